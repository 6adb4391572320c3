/*
 * Loads one template feed ad into the frame of an FFL123 layout and shows or hides that layout's
 * outer part to match. setFeedRecycler creates an ad loader through AdManagerHolder and calls
 * loadListAd, which resolves the width and requests a single ad. On load it makes the layout
 * visible, binds the listeners through bindAdListener and bindDislike, stamps startTime and calls
 * render. A render success places the view in the frame. A load error hides the layout, and a
 * render failure hides the frame's parent. Two static fields are shared by every load in the
 * process.
 */
package cn.selmedor.interest.tool.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.selmedor.interest.self_view.FFL123;
import cn.selmedor.interest.tool.SpUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * 穿山甲模板信息流广告
 */
public class FeedAdTool {

    /**
     * Only ever set to true, so the "downloading" log appears once per process across all feed
     * ads, not once per ad.
     */
    private static boolean mHasShowDownloadActive = false;
    /**
     * Overwritten by each load just before render. When several loads are in flight, the elapsed
     * time logged on render failure is measured from the most recent render call.
     */
    private static long startTime;

    /**
     * Unlike the banner version, this does not render; loadListAd calls render only after binding
     * finishes.
     */
    private static void bindAdListener(final TTNativeExpressAd ad,
                                       final FrameLayout frameLayout,
                                       final Activity context) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                SpUtils.Companion.logE("广告被点击", "12345");
            }

            @Override
            public void onAdShow(View view, int type) {
                SpUtils.Companion.logE("广告展示", "12345");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Logs the milliseconds between the render call and the failure.
                SpUtils.Companion.logE("render fail:" + (System.currentTimeMillis() - startTime), "12345");
                // Hides the area the frame sits in, as a load error does, so no blank slot stays.
                ((View) frameLayout.getParent()).setVisibility(View.GONE);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                SpUtils.Companion.logE("渲染成功", "12345");
                frameLayout.removeAllViews();
                frameLayout.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false, frameLayout, context);
        // Only download-type ads receive a download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                SpUtils.Companion.logE("点击开始下载", "12345");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Guards the log so that repeated progress callbacks do not flood it.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    SpUtils.Companion.logE("下载中，点击暂停", "12345");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                SpUtils.Companion.logE("下载暂停，点击继续", "12345");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                SpUtils.Companion.logE("下载失败，点击重新下载", "12345");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * 设置广告的不喜欢处理。
     * customizeDislike 是否使用自定义dislike弹窗
     */
    private static void bindDislike(TTNativeExpressAd ad, boolean customizeDislike,
                                    FrameLayout frameLayout, Activity context) {
        // bindAdListener passes false here, so the default SDK dialog branch is the one that runs.
        if (customizeDislike) {
            //使用自定义定义dislike弹窗，使用app自身的dialog
            final DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // With no filter words the method returns before either dialog is set, so the ad gets
            // no dislike handling.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(context, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    SpUtils.Companion.logE("点击 " + filterWord.getName(), "12345");
                    frameLayout.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    SpUtils.Companion.logE("点击了为什么看到此广告", "12345");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹窗
        ad.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                SpUtils.Companion.logE("点击 " + value, "12345");
                frameLayout.removeAllViews();
                // The enforce flag is only logged, because the view has already been removed
                // either way.
                if (enforce) {
                    SpUtils.Companion.logE("模版信息流 sdk强制移除View", "12345");
                }
            }

            @Override
            public void onCancel() {
                SpUtils.Companion.logE("点击取消", "12345");
            }
        });
    }


    /**
     * Loads one feed ad into the DismissibleLayout's frame. The outer layout is hidden on a load or
     * render error and shown once an ad arrives.
     */
    private static void loadListAd(FFL123 mDismissibleLayout, TTAdNative mTTAdNative,
                                   Activity context, int width, int height) {
        String codeId = SpUtils.Companion.getData("feed_codeid", "", "key_csj");
        // Width 0 becomes the screen width in dp minus 30, and width 170 becomes the screen width
        // in dp minus 40; any other value is used as given. For example, 1080 px at density 3.0
        // gives 330 or 320.
        switch (width) {
            case 0: //使用屏幕宽度
                width = px2dip(SpUtils.Companion.getData("screen_width", 0, "key"), context) - 30;
                break;
            case 170:
                width = px2dip(SpUtils.Companion.getData("screen_width", 0, "key"), context) - 40;
                break;
        }
        if (height == 0) height = 0;
        // Only one ad is requested, and the height is passed through unchanged, including 0.
        mTTAdNative.loadNativeExpressAd(new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                SpUtils.Companion.logE("load error : " + code + ", " + message, "12345");
                // Empties the frame and hides the outer layout, so a failed load leaves no visible
                // blank slot.
                mDismissibleLayout.getFrameLayout().removeAllViews();
                mDismissibleLayout.setLinearLayoutVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the layout's visibility unchanged.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Kept in no field, so nothing holds the ad or its Activity once the screen is gone.
                TTNativeExpressAd mTTAd = ads.get(0);
                // Shows the layout before rendering, so it is already visible when onRenderSuccess
                // adds the view.
                mDismissibleLayout.setLinearLayoutVisibility(View.VISIBLE);
                bindAdListener(mTTAd, mDismissibleLayout.getFrameLayout(), context);
                // Stamped immediately before render, so onRenderFail measures only the render
                // time.
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest dp. For example, 1080 px at density 2.75
     * gives 392.7 + 0.5, which becomes 393.
     */
    private static int px2dip(int pxValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * Passes 0 for both sizes, so the width comes from the stored screen width minus 30 and the
     * height is sent as 0.
     */
    public static void setFeedRecycler(FFL123 mDismissibleLayout,Activity context) {
        TTAdNative mTTAdNative = AdManagerHolder.get().createAdNative(context);
        AdManagerHolder.get().requestPermissionIfNecessary(context);
        loadListAd(mDismissibleLayout, mTTAdNative,context, 0, 0);
    }

    /**
     * width 为 0 时使用屏幕宽度，单位 dp
     */
    public static void setFeedRecycler(FFL123 mDismissibleLayout,Activity context, int width, int height) {
        // Uses the Activity as the Context for the ad loader, whereas the banner uses the
        // application instance.
        TTAdNative mTTAdNative = AdManagerHolder.get().createAdNative(context);
        AdManagerHolder.get().requestPermissionIfNecessary(context);
        loadListAd(mDismissibleLayout, mTTAdNative,context, width, height);
    }

}
