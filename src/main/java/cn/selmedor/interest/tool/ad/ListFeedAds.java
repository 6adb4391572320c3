/*
 * Fetches one template feed ad and shows it inside an FFL123 layout, sizing the ad from the screen
 * width stored in SpUtils. A setFeedRecycler overload creates the loader and requests permissions.
 * loadListAd turns a width of 0 or 170 into a screen-based dp width and requests one ad. On load,
 * bindAdListener attaches the render, dislike and download callbacks before render() runs. A
 * successful render places the ad view in the frame, and a load error or render failure hides the
 * row around it.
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
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Loads one template feed ad into a DismissibleLayout's frame. The fields are static, so every
 * load through this class shares the start time and download flag.
 */
public class ListFeedAds {
    /**
     * Time of the most recent render() start across all ads from this class, read by onRenderFail
     * to log elapsed milliseconds.
     */
    private static long startTime = 0;
    /**
     * Flips to true on the first active-download callback and is never cleared here, so that log
     * line is written once per process.
     */
    private static boolean mHasShowDownloadActive = false;

    //设置监听
    private static void bindAdListener(TTNativeExpressAd ad, final FrameLayout container, final Activity activity) {
        // Bound before loadListAd calls render(), so the render success or failure callbacks are
        // in place to update the frame.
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
                SpUtils.Companion.logE("render fail:" + (System.currentTimeMillis() - startTime), "12345");
                // Hides the row the frame sits in, as a load error does, so no blank slot stays.
                ((View) container.getParent()).setVisibility(View.GONE);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                SpUtils.Companion.logE("渲染成功", "12345");
                // Clears whatever the frame held before, so only the newly rendered ad view
                // remains.
                container.removeAllViews();
                container.addView(view);
            }
        });
        //dialog样式设置
        bindDislike(ad, false, container, activity);
        // 仅下载类广告需要下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                SpUtils.Companion.logE("点击开始下载", "12345");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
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
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    /**
     * 设置广告的不喜欢
     *
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private static void bindDislike(TTNativeExpressAd ad, boolean customStyle, final FrameLayout container, final Activity activity) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo info = ad.getDislikeInfo();
            if (info == null || info.getFilterWords() == null || info.getFilterWords().isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(activity, info);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    SpUtils.Companion.logE("点击 " + filterWord.getName(), "12345");
                    //用户选择不喜欢原因后，移除广告展示
                    container.removeAllViews();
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
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                SpUtils.Companion.logE("点击 " + value, "12345");
                //用户选择不喜欢原因后，移除广告展示
                container.removeAllViews();
                if (enforce) {
                    SpUtils.Companion.logE("模版信息流 sdk强制移除View", "12345");
                }
            }

            @Override
            public void onCancel() {
                SpUtils.Companion.logE("点击取消", "12345");
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * A width of 0 or 170 is a request for a screen-based width; any other width, and every
     * height, is sent to the slot as dp unchanged.
     */
    private static void loadListAd(final FFL123 layout, TTAdNative mTTAdNative, final Activity activity, int exDpWidth, int exDpHeight) {
        //根据屏幕宽度计算广告宽度
        if (exDpWidth == 0) {
            // Converts the stored screen width from px to dp and leaves a 30 dp margin. For
            // example, 1080 px at density 3.0 gives 360 dp, so the slot width is 330 dp. With no
            // stored width, the default 0 gives 0 dp, so the result is -30.
            exDpWidth = px2dip(SpUtils.Companion.getData("screen_width", 0, "key"), activity) - 30;
        } else if (exDpWidth == 170) {
            // Uses the same conversion with a 40 dp margin, so 1080 px at density 3.0 gives 320
            // dp.
            exDpWidth = px2dip(SpUtils.Companion.getData("screen_width", 0, "key"), activity) - 40;
        }
        if (exDpHeight == 0) {
            exDpHeight = 0;
        }
        // One ad is requested, so only the first entry of the loaded list is ever used.
        mTTAdNative.loadNativeExpressAd(new AdSlot.Builder()
                .setCodeId("YOUR_FEED_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(exDpWidth, exDpHeight)
                .build(), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String msg) {
                SpUtils.Companion.logE("load error : " + code + ", " + msg, "12345");
                // Empties the frame and hides the row, so a failed load leaves no blank slot.
                layout.getFrameLayout().removeAllViews();
                layout.setLinearLayoutVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns with visibility unchanged; the row keeps its
                // earlier state.
                if (ads == null || ads.size() == 0) return;
                // Kept in no field, so nothing holds the ad or its Activity once the screen is gone.
                TTNativeExpressAd mTTAd = ads.get(0);
                // The row is made visible before rendering, so the view that onRenderSuccess adds
                // shows at once.
                layout.setLinearLayoutVisibility(View.VISIBLE);
                bindAdListener(mTTAd, layout.getFrameLayout(), activity);
                // Set just before render(), so a render failure logs the rendering time alone.
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    private static int px2dip(int pxValue, Context context) {
        // Divides px by the display density and adds 0.5 before the int cast, which rounds to the
        // nearest dp: 1080 / 3.0 = 360, plus 0.5 gives 360.5, which truncates to 360.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static void setFeedRecycler(final FFL123 layout, final Activity activity) {
        // Each call creates a new TTAdNative for this Activity and requests permissions before
        // starting the load. Results come back through the listener set in loadListAd.
        TTAdNative mTTAdNative = AdManagerHolder.get().createAdNative(activity);
        AdManagerHolder.get().requestPermissionIfNecessary(activity);
        loadListAd(layout, mTTAdNative, activity, 0, 0);
    }

    /**
     * Passing 0 or 170 as the width still gets the screen-based width from loadListAd; any other
     * size is used as given.
     */
    public static void setFeedRecycler(final FFL123 layout, final Activity activity, int exDpWidth, int exDpHeight) {
        TTAdNative mTTAdNative = AdManagerHolder.get().createAdNative(activity);
        AdManagerHolder.get().requestPermissionIfNecessary(activity);
        loadListAd(layout, mTTAdNative, activity, exDpWidth, exDpHeight);
    }
}
