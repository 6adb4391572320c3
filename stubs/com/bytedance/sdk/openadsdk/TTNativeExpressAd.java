// Stand-in for the Pangle (穿山甲) ad SDK (not served): an express (banner/feed) ad that renders the plain ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    private final View adView;
    private final AdSlot adSlot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.adView = TTAdSdk.adView(context);
        this.adSlot = adSlot;
        // Rendered at the size asked for (dp), as a real express ad is; the tag leads a test to the ad.
        float density = context.getResources().getDisplayMetrics().density;
        adView.setMinimumWidth(Math.round(adSlot.expressWidth * density));
        adView.setMinimumHeight(Math.round(adSlot.expressHeight * density));
        adView.setTag(this);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTAdSdk.post(() -> {
            listener.onRenderSuccess(adView, adSlot.expressWidth, adSlot.expressHeight);
            // onAdShow follows render at once here, even for a view never attached; Pangle waits
            // until the ad is on screen.
            listener.onAdShow(adView, getInteractionType());
        });
    }

    public View getExpressAdView() {
        return adView;
    }

    /** 2: the ad opens a page; it is never a download ad. */
    public int getInteractionType() {
        return 2;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /**
     * Kept but never shown in this stub; Pangle shows it in place of its own dislike dialog.
     */
    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    /** For a test: the user picks the first reason in the SDK's dislike dialog. */
    public void pickDislike() {
        dislikeCallback.onSelected(0, "不感兴趣", false);
    }
}
