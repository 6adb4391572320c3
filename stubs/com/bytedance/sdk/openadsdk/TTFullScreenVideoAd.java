// Stand-in for the Pangle (穿山甲) ad SDK (not served): a full-screen video that plays through (or, if a test says so, is skipped or closed early) and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** 0: an ordinary full-screen video. */
    public int getFullVideoAdType() {
        return 0;
    }

    /**
     * Nothing is shown on the activity in this stub; Pangle opens its own video screen.
     */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scenes) {
        boolean skip = TTAdSdk.skipVideo, close = TTAdSdk.closeEarly;
        TTAdSdk.post(() -> {
            listener.onAdShow();
            if (skip) listener.onSkippedVideo();
            else if (!close) listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}
