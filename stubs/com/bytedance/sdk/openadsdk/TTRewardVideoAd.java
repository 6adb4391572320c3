// Stand-in for the Pangle (穿山甲) ad SDK (not served): a reward video that plays through, verifies the reward and closes (a test may make it skip, fail or close early first).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** No play-again is offered, so this listener is never called. */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scenes) {
        boolean skip = TTAdSdk.skipVideo, error = TTAdSdk.videoError, close = TTAdSdk.closeEarly;
        TTAdSdk.post(() -> {
            listener.onAdShow();
            if (error) listener.onVideoError();
            else if (skip) listener.onSkippedVideo();
            else if (!close) {
                listener.onVideoComplete();
                // The amount 1 and the empty name are fixed here; Pangle reports the reward set
                // for the ad's slot.
                listener.onRewardVerify(true, 1, "", 0, "");
            }
            listener.onAdClose();
        });
    }
}
