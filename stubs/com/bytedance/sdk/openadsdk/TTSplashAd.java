// Stand-in for the Pangle (穿山甲) ad SDK (not served): a splash ad whose view is the plain ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final View splashView;

    TTSplashAd(Context context) {
        splashView = TTAdSdk.adView(context);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return splashView;
    }

    public void setNotAllowSdkCountdown() {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        TTAdSdk.post(() -> listener.onAdShow(splashView, 2));
    }
}
