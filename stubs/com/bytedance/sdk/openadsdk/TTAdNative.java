// Stand-in for the Pangle (穿山甲) ad SDK (not served): every load succeeds with a plain ad (unless a test sets a TTAdSdk switch).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * The timeout argument is ignored here. Pangle calls onTimeout when the load outlasts it,
     * while this stub does so only when TTAdSdk.splashTimeout is set.
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeOut) {
        boolean fail = TTAdSdk.failLoads, timeout = TTAdSdk.splashTimeout;
        TTAdSdk.post(() -> {
            if (timeout) listener.onTimeout();
            else if (fail) listener.onError(-1, "load failed");
            else listener.onSplashAdLoad(new TTSplashAd(context));
        });
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadNativeExpressAd(adSlot, listener);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        if (TTAdSdk.failLoads) { TTAdSdk.post(() -> listener.onError(-1, "load failed")); return; }
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < adSlot.adCount; i++) {
            ads.add(new TTNativeExpressAd(context, adSlot));
        }
        TTAdSdk.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    /**
     * Load and cached come in one posted task here; Pangle reports cached once the video has
     * downloaded.
     */
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        if (TTAdSdk.failLoads) { TTAdSdk.post(() -> listener.onError(-1, "load failed")); return; }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        TTAdSdk.post(() -> {
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (TTAdSdk.failLoads) { TTAdSdk.post(() -> listener.onError(-1, "load failed")); return; }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        TTAdSdk.post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }
}
