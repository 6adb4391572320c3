/*
 * Loads and shows a full-screen video ad for the stored half-screen code id, keeping the held ad,
 * listener, status and flags in static fields that every caller shares. setHalfScreen asks for
 * permissions if needed, starts a load and, on success, keeps the ad and attaches interaction and
 * download listeners. startHalfScreen resets status to 4, then either shows a held ad and preloads
 * the next, or reports 4 at once and starts a load. On close the listener receives 2 after a skip
 * and 1 otherwise; a load error reports 4 only if the last start showed nothing.
 */
package cn.selmedor.interest.tool.ad;

import android.app.Activity;

import cn.selmedor.interest.app.MyApp123;
import cn.selmedor.interest.tool.SpUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * @explain 穿山甲
 */
public class AdHalfScreenTool {
    /**
     * Set by onFullScreenVideoAdLoad and set to null by startHalfScreen right after showing it, so
     * the same ad is not shown by two starts.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;
    /**
     * One listener slot: setOnListener replaces any earlier listener, and every notification is
     * skipped while it is null.
     */
    public static OnListener mListener;
    /**
     * Status passed to the listener: 4 after a load error or when start shows nothing, and on close
     * 2 after a skip, else 1. startHalfScreen sets it back to 4.
     */
    private static int status=4;

    /**
     * Whether the last start showed an ad. That ad's close answers the start, so a failure of the
     * load started with it is not reported.
     */
    private static boolean shown = false;

    /**
     * Receives 1, 2 or 4 as described on status.
     */
    public interface OnListener{
        void onClick(int stet);
    }

    /**
     * Creates a new loader and slot on each call. It returns the field as it is now, because the
     * ad requested here is stored only when onFullScreenVideoAdLoad runs.
     */
    public static TTFullScreenVideoAd setHalfScreen() {
        TTAdManager ttAdManager = AdManagerHolder.get();
        TTAdManager ttAdManager1 = AdManagerHolder.get();
        ttAdManager1.requestPermissionIfNecessary(MyApp123.Companion.getInstance());
            // 创建TTAdNative对象
        TTAdNative ttAdNative = ttAdManager.createAdNative(MyApp123.Companion.getInstance());
              // Read on every call, so a newly stored code id applies to the next load.
              String full_screen_codeid= SpUtils.Companion.getData("half_screen_codeid","","key_csj");
            //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .setCodeId(full_screen_codeid)
                    .build();
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load sets status 4 and notifies at once, so callers learn of it without
                // anything being shown. A shown ad's close answers instead.
                if (shown) return;
                // Also writes 4 to the stored callback_status, replacing the 0 written by
                // startHalfScreen.
                setSp(4);
                if (mListener!=null){
                    mListener.onClick(status);
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                SpUtils.Companion.logE("FullVideoAd loaded  广告类型："+getAdType(ad.getFullVideoAdType()), "12345");
                // Storing the ad lets the next startHalfScreen show it; an unshown ad is replaced
                // by a newer one.
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        SpUtils.Companion.logE("FullVideoAd 显示", "12345");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SpUtils.Companion.logE("FullVideoAd bar click","12345");
                    }

                    @Override
                    public void onAdClose() {
                        SpUtils.Companion.logE("FullVideoAd 关闭", "12345");
                        // Set before notifying, so the listener receives 1 on close unless the
                        // video was skipped, which keeps 2.
                        if (status != 2) setSp(1);
                        if (mListener!=null){
                            // Example: start sets 4, the video plays and the user closes without a
                            // skip, so close sets 1 and the listener gets 1. A skip sets 2 first,
                            // and close keeps it.
                            mListener.onClick(status);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        SpUtils.Companion.logE("FullVideoAd 完成", "12345");
                        // Close would set 1 anyway unless a skip came first, so completion matters
                        // here only for the stored value before close.
                        setSp(1);
                    }

                    @Override
                    public void onSkippedVideo() {
                        SpUtils.Companion.logE("FullVideoAd 跳过", "12345");
                        // A skip after completion still wins, because close keeps 2.
                        setSp(2);

                    }
                });

                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Lowers the flag so the next onDownloadActive raises it again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Raised once per download; later progress calls leave it as it is.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }


        });

        return  mttFullVideoAd;
    }
    public static void setOnListener(OnListener listener){
        mListener=listener;
    }


    /**
     * Keeps status and the stored callback_status equal for every value this class sets.
     */
    private static void setSp(int stet) {
        status=stet;
        SpUtils.Companion.putData("callback_status",stet,MyApp123.Companion.getInstance().getPackageName());
    }

    /**
     * A load is started in both branches, so a later call can find an ad ready. Only the else
     * branch notifies immediately; after a show, the notification waits for close.
     */
    public static void startHalfScreen(Activity activity){

        // Stored callback_status becomes 0 here and the status field 4, which the listener in the
        // else branch receives.
        SpUtils.Companion.putData("callback_status",0,MyApp123.Companion.getInstance().getPackageName());
        status=4;
        // Taken before the field is cleared, so onError of the load started below sees whether
        // this start showed an ad and stays silent if it did.
        shown = mttFullVideoAd != null;
        if (mttFullVideoAd != null) {
            //展示广告
            mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            mttFullVideoAd = null;
                    // Reloads right after showing; the shown ad keeps its own interaction
                    // listener, so its close still reports.
                    setHalfScreen();
        } else {
            SpUtils.Companion.logE("请先加载广告", "12345");
            setHalfScreen();
            if (mListener!=null){
                mListener.onClick(status);
            }
        }
    }

    /**
     * Turned on by onDownloadActive and off by onIdle; no other code here reads it.
     */
    private static boolean mHasShowDownloadActive = false;


    /**
     * Maps SDK types 0 to 3 to fixed labels and other values to a fallback label. The number is
     * appended in every case, and the result is used only for logging.
     */
    private static String getAdType(int type) {
        switch (type) {
            case 0:
                return "普通全屏视频，type=" + type;
            case 1:
                return "Playable全屏视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            case 3:
                return "直播流，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

}
