/*
 * Loads and shows one full-screen video ad through the ad SDK, keeping the held ad, loader and
 * slot in static fields that every caller shares. setFullScreen reads the stored code id and
 * starts a load; when the load succeeds, its callback keeps the ad and attaches an interaction
 * listener. startFullScreen shows a held ad, clears the fields and starts the next load, so each
 * show also preloads the next ad. Completion or skip writes 1 or 2 to steta and to the stored
 * callback_status, and close passes steta to the registered OnListener.
 */
package cn.selmedor.interest.tool.ad;

import android.app.Activity;

import cn.selmedor.interest.app.MyApp123;
import cn.selmedor.interest.tool.SpUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * @explain 穿山甲
 */
public class AdFullScreenTool {
    /**
     * Filled only by onFullScreenVideoAdLoad and set to null by startFullScreen after showing, so
     * a later start does not show the same ad again.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;
    private static TTAdNative mTTAdNative;
    private static AdSlot adSlot;
    /**
     * Holds one listener: setOnListener replaces the previous one, and close notifications are
     * skipped while it is null.
     */
    public  static OnListener mListener;

    /**
     * Status passed to the listener on close. It is 4 until a video completes (1) or is skipped
     * (2). startFullScreen sets it back to 4, so an ad closed without either reports 4.
     */
    private static int steta=4;

    public interface OnListener{
        void onClick(int stet);
    }

    /**
     * Creates a new loader and slot on each call and starts one load. The return value is whatever
     * mttFullVideoAd holds at this moment, because the ad requested here is stored only when
     * onFullScreenVideoAdLoad runs later.
     */
    public static TTFullScreenVideoAd setFullScreen() {
            // 创建TTAdNative对象
            mTTAdNative =
                        AdManagerHolder.get().createAdNative(MyApp123.Companion.getInstance());
              // The code id is read on every call, so an id stored after an earlier load is used
              // by the next one.
              String full_screen_codeid= SpUtils.Companion.getData("full_screen_codeid","","key_csj");
            //创建广告请求参数AdSlot
            adSlot = new AdSlot.Builder()
                    .setCodeId(full_screen_codeid)
                    .setAdLoadType(TTAdLoadType.LOAD)//标注此次的广告请求用途为预加载（当做缓存）还是实时加载
                    .setExpressViewAcceptedSize(500, 500)
                    .build();
            SpUtils.Companion.logE(full_screen_codeid+"---------2","12345");
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load is only logged: mttFullVideoAd keeps its old value, nothing is
                // stored and the listener is not called.
                SpUtils.Companion.logE(code+message,"12345");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                SpUtils.Companion.logE("FullVideoAd loaded  广告类型：", "12345");
                // Holding the ad here is what lets the next startFullScreen show it; a newer load
                // replaces an ad that was never shown.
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
                        // Reports steta as this ad's complete or skip left it. Close itself does
                        // not change it.
                        if (mListener!=null){
                            mListener.onClick(steta);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        SpUtils.Companion.logE("FullVideoAd 完成", "12345");
                        // Complete and skip both overwrite steta, so if both fire, close reports
                        // whichever came last.
                        setSp(1);
                    }

                    @Override
                    public void onSkippedVideo() {
                        SpUtils.Companion.logE("FullVideoAd 跳过", "12345");
                       setSp(2);

                    }
                });


            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                SpUtils.Companion.logE("---------onFullScreenVideoCached","12345");
            }

            @Override
            public void onFullScreenVideoCached() {

            }


        });

        return  mttFullVideoAd;
    }
    public static void setOnListener(OnListener listener){
        mListener=listener;
    }


    private static void setSp(int stet) {
        steta=stet;
        SpUtils.Companion.putData("callback_status",stet,MyApp123.Companion.getInstance().getPackageName());
    }

    /**
     * A new load is started at the end of both branches. With no ad held, this method only logs
     * and loads, and the listener is not called for this start.
     */
    public static void startFullScreen(Activity activity){

        // Stored status becomes 0 and steta 4 before showing. They stay so until a complete or skip
        // writes 1 or 2.
        SpUtils.Companion.putData("callback_status",0,MyApp123.Companion.getInstance().getPackageName());
        steta=4;
        if (mttFullVideoAd != null) {
            //展示广告
            mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            // The fields are cleared before setFullScreen rebuilds them. The ad already passed to
            // show keeps its own interaction listener, so its close still reaches mListener.
            mttFullVideoAd = null;
            mTTAdNative=null;
            adSlot=null;
                    setFullScreen();
        } else {
            SpUtils.Companion.logE("请先加载广告", "12345");
            setFullScreen();
        }
    }


}
