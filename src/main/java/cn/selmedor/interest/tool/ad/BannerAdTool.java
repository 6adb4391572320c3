/*
 * Loads one template banner ad and shows it inside a caller-supplied FrameLayout. setBanner works
 * out the accepted size in dp from the stored screen width, then requests banners with the code id
 * read from SpUtils. When the load succeeds, bindAdListener takes over for the first ad: it
 * attaches the interaction listener and the dislike handler, starts rendering, and adds a download
 * listener for download-type ads. The class keeps no fields, so the frame and the Activity reach
 * each callback only through captured parameters. A render success swaps the ad view into the
 * frame, while a load error or a dislike choice empties it.
 */
package cn.selmedor.interest.tool.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.selmedor.interest.app.MyApp123;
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
 * 穿山甲模板 Banner 广告
 */
public class BannerAdTool {

    /**
     * Wires every callback for one loaded banner and then renders it, so the frame is filled only
     * from onRenderSuccess.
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
                SpUtils.Companion.logE(msg + " code:" + code, "12345");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                SpUtils.Companion.logE("渲染成功", "12345");
                // Clears the frame before adding, so it holds only the newly rendered view and not
                // anything left from earlier.
                frameLayout.removeAllViews();
                frameLayout.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, frameLayout, context, false);
        // The listeners above are attached before rendering starts.
        ad.render();
        //可选，下载回调接口
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Ads of other interaction types get no download listener.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                SpUtils.Companion.logE("点击开始下载", "12345");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                SpUtils.Companion.logE("下载中，点击暂停", "12345");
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
                SpUtils.Companion.logE("点击安装", "12345");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                SpUtils.Companion.logE("安装完成，点击图片打开", "12345");
            }
        });
    }

    /**
     * 设置广告的不喜欢处理。
     *
     * @param customizeDislike 是否使用自定义dislike弹窗
     */
    private static void bindDislike(TTNativeExpressAd ad, FrameLayout frameLayout, Activity context, boolean customizeDislike) {
        // bindAdListener always passes false, so in practice the default SDK dialog branch below
        // is the one that runs.
        if (customizeDislike) {
            //自定义dislike弹窗，使用app自身的dialog
            final DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // With no filter words the method returns before either dialog is set, so the ad gets
            // no dislike handling at all.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(context, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    frameLayout.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹窗
        ad.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any chosen dislike reason removes the banner and leaves the frame empty.
                frameLayout.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest dp. For example, 1080
     * px at density 3.0 gives 360.5, which becomes 360.
     */
    private static int px2dip(int pxValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 加载模板Banner广告，width 为 0 时按屏幕宽度计算，height 为 0 时按 4:1 比例计算，单位 dp
     */
    public static void setBanner(FrameLayout frameLayout, Activity activity, int width, int height) {
        // Creates the ad loader from the application instance rather than from the Activity passed
        // in.
        TTAdNative mTTAdNative = AdManagerHolder.get().createAdNative(MyApp123.Companion.getInstance());
        AdManagerHolder.get().requestPermissionIfNecessary(MyApp123.Companion.getInstance());

        // Clears the frame before the request, so an old banner is gone while the new one loads
        // and stays gone if nothing arrives.
        frameLayout.removeAllViews();
        // Reads the stored screen width in px, which defaults to 0 when nothing has been saved.
        int screenWidth = SpUtils.Companion.getData("screen_width", 0, "key");
        //宽为 0 时使用屏幕宽度
        if (width == 0) {
            // For example, a 1080 px screen at density 3.0 gives 360 dp minus 30, which is 330 dp.
            width = px2dip(screenWidth, activity) - 30;
            // If screen_width was never stored, the width becomes 0 − 30 = −30, which this
            // fallback replaces with 400 dp.
            if (width < 100) width = 400;
        }
        //默认高度按 4:1 比例
        int heightT = width / 4;
        // The default height comes from the final width. For example, 330 gives 82 by integer
        // division, and 400 gives 100.
        if (height == 0) height = heightT;
        String codeId = SpUtils.Companion.getData("banner_codeid", "", "key_csj");
        // The slot asks for two ads, but only the first one in the list is ever used.
        mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(2)
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                frameLayout.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the frame as it was cleared at the start.
                if (ads == null || ads.size() == 0) {
                    return;
                } else {
                    // Kept in no field, so nothing holds the banner or its Activity once the
                    // screen is gone.
                    TTNativeExpressAd mTTAd = ads.get(0);
                    // Sets the carousel interval to 30 seconds, given in milliseconds.
                    mTTAd.setSlideIntervalTime(30 * 1000);
                    bindAdListener(mTTAd, frameLayout, activity);
                }
            }
        });
    }
    /**
     * Uses the same rounding as the private overload but takes a float px value, with the Context
     * as the first argument.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
