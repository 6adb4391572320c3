/*
 * Loads and shows a full-screen video ad for the stored half-screen code id, with the held ad,
 * listener, status and flags kept in static fields that all callers share. setHalfScreen asks for
 * permissions if needed, builds a slot and starts a load; on success it keeps the ad and attaches
 * interaction and download listeners. startHalfScreen resets the status, then either shows a held
 * ad and preloads the next one, or reports 4 at once and starts a load. Complete and skip store 1
 * or 2, close passes steta unchanged, and a load error reports 4 only when the last start showed
 * nothing.
 */
package cn.selmedor.interest.tool.ad;

import android.app.Activity;
import android.util.Log;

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
public class AdHalfScreenLogTool {
    /**
     * Set by onFullScreenVideoAdLoad and set to null by startHalfScreen right after showing, so
     * each loaded ad is shown at most once by this class.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;
    public static OnListener mListener;
    /**
     * Turns true on the first onDownloadActive and back to false on onIdle; no other code here
     * reads or changes it.
     */
    private static boolean mHasShowDownloadActive = false;

    /**
     * Close does not overwrite this value. The listener gets 1 after completion, 2 after a skip,
     * and 4 after an error or when neither has happened yet. startHalfScreen sets it back to 4, so
     * a close without complete or skip reports 4.
     */
    private static int steta = 4;

    /**
     * Whether the last start showed an ad. That ad's close answers the start, so a failure of the
     * load started with it is not reported.
     */
    private static boolean shown = false;


    /**
     * Called with 1, 2 or 4, from close, from a load error or directly from startHalfScreen.
     */
    public interface OnListener {
        void onClick(int stet);
    }

    /**
     * Both manager references come from AdManagerHolder.get(): one asks for permissions and the
     * other creates the loader. The return value is the field as it stands now, since this
     * request's ad arrives later through onFullScreenVideoAdLoad.
     */
    public static TTFullScreenVideoAd setHalfScreen() {
        TTAdManager ttAdManager = AdManagerHolder.get();
        TTAdManager ttAdManager1 = AdManagerHolder.get();
        ttAdManager1.requestPermissionIfNecessary(MyApp123.Companion.getInstance());
        // 创建TTAdNative对象
        TTAdNative ttAdNative = ttAdManager.createAdNative(MyApp123.Companion.getInstance());
        // The id is read on every call, so a newly stored half-screen code id applies to the next
        // load.
        String full_screen_codeid = SpUtils.Companion.getData("half_screen_codeid", "", "key_csj");
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setAdLoadType(TTAdLoadType.LOAD)
                .setCodeId(full_screen_codeid)
                .build();
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load sets 4 and notifies at once, unless a shown ad is to answer.
                if (shown) return;
                // Writes 4 both to steta and to the stored callback_status before notifying, so
                // both agree with what the listener gets.
                setSp(4);
                if (mListener != null) {
                    mListener.onClick(steta);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // getAdType feeds only this log line; the ad type does not change how the ad is
                // handled.
                SpUtils.Companion.logE("FullVideoAd loaded  广告类型：" + getAdType(ad.getFullVideoAdType()), "12345");
                // A newer successful load replaces an ad that has not yet been shown.
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        SpUtils.Companion.logE("FullVideoAd 显示", "12345");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SpUtils.Companion.logE("FullVideoAd bar click", "12345");
                    }

                    @Override
                    public void onAdClose() {
                        SpUtils.Companion.logE("FullVideoAd 关闭", "12345");
                        if (mListener != null) {
                            // steta is passed as complete or skip left it. After a start with
                            // neither event, for example when the user closes early, the listener
                            // receives 4.
                            mListener.onClick(steta);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        SpUtils.Companion.logE("FullVideoAd 完成", "12345");
                        // If both complete and skip fire, the later one wins, because each
                        // overwrites steta.
                        setSp(1);
                    }

                    @Override
                    public void onSkippedVideo() {
                        SpUtils.Companion.logE("FullVideoAd 跳过", "12345");
                        setSp(2);

                    }
                });
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            // The flag is raised once per download; later progress calls leave it
                            // alone until onIdle lowers it.
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + (fileName) + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + (fileName) + ",appName=" + (appName));
                    }

                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

            @Override
            public void onFullScreenVideoCached() {

            }


        });

        return mttFullVideoAd;
    }

    public static void setOnListener(OnListener listener) {
        mListener = listener;
    }


    /**
     * Keeps steta and the stored callback_status equal for every status this class sets.
     */
    private static void setSp(int stet) {
        steta = stet;
        SpUtils.Companion.putData("callback_status", stet, MyApp123.Companion.getInstance().getPackageName());
    }

    /**
     * Works in two steps: reset the status, then either show and preload, or notify and load. A
     * load is started in both branches, so the next call can find an ad ready.
     */
    public static void startHalfScreen(Activity activity) {

        // Stored status becomes 0 and steta 4.
        SpUtils.Companion.putData("callback_status", 0, MyApp123.Companion.getInstance().getPackageName());
        steta = 4;
        // Computed before the field is cleared, so that onError of the load started below knows
        // whether to stay silent. With an ad held, shown is true and a failed reload is ignored.
        // With none held, the listener gets 4 here, and a failed load may call it again with 4.
        shown = mttFullVideoAd != null;
        if (mttFullVideoAd != null) {
            //展示广告
            mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            mttFullVideoAd = null;
            setHalfScreen();
        } else {
            SpUtils.Companion.logE("请先加载广告", "12345");
            setHalfScreen();
            if (mListener != null) {
                // The literal 4 matches the steta just reset; the stored callback_status stays 0
                // unless a later load error writes 4.
                mListener.onClick(4);
            }
        }
    }


    /**
     * Maps SDK types 0 to 3 to fixed labels and any other value to a fallback label. The number is
     * appended in every case, so the log always shows the raw type.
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
