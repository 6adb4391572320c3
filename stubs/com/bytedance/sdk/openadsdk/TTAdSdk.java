// Stand-in for the Pangle (穿山甲) ad SDK (not served): init always succeeds; callbacks come later on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();
    private static boolean initSuccess;
    /** Switches a test may set (normally all false): loads fail, a splash load times out, a shown video is skipped, fails or is closed before it ends. */
    public static boolean failLoads, splashTimeout, skipVideo, videoError, closeEarly;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * The context and config are ignored here; Pangle starts its SDK from them and can call fail,
     * which this stub never does.
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        post(() -> {
            initSuccess = true;
            callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The plain ad every express and splash ad shows: "广告" on a light background. */
    static View adView(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF666666);
        view.setBackgroundColor(0xFFF2F2F2);
        view.setPadding(0, 48, 0, 48);
        return view;
    }
}
