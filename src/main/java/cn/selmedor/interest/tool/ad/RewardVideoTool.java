/*
 * Preloads one rewarded video ad and plays it on demand, reporting the outcome through a single
 * static listener. setupRewardAd requests an ad and, once it loads, stores it in rewardVideoAd and
 * attaches the play callbacks. startReward shows the stored ad, drops it and immediately requests
 * the next one. Play callbacks write an outcome code both to the static status field and to
 * preferences under callback_status: 1 on complete, 2 on skip, 4 on error. onAdClose passes status
 * to the listener. All state is static, so there is one pending ad and one listener per process.
 */
package cn.selmedor.interest.tool.ad;

import android.app.Activity;
import android.os.Bundle;

import cn.selmedor.interest.app.MyApp123;
import cn.selmedor.interest.tool.SpUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoTool {

    /**
     * Holds at most one loaded ad. It is null before the first load completes and right after
     * startReward has used it.
     */
    private static TTRewardVideoAd rewardVideoAd;
    /**
     * startReward sets it back to 10, so onAdClose reports only what this play's complete, skip or
     * error callback set.
     */
    private static int status = 10;
    /**
     * Each setOnListener call replaces the previous listener. Every call site checks for null, so
     * setting null turns notifications off.
     */
    public static RewardVideoTool.OnRewardListener mListener;

    public static void setOnListener(RewardVideoTool.OnRewardListener listener) {
        mListener = listener;
    }

    public static void setupRewardAd() {
        TTAdManager ttAdManager = AdManagerHolder.get();
        TTAdManager ttAdManager1 = AdManagerHolder.get();
        ttAdManager1.requestPermissionIfNecessary(MyApp123.Companion.getInstance());

        TTAdNative mTTAdNative = ttAdManager.createAdNative(MyApp123.Companion.getInstance());//创建TTAdNative对象，用于调用广告请求接口

        SpUtils.Companion mSpUtil = SpUtils.Companion;
        // An empty code ID is used when none is stored, and the request is still sent. Any failure
        // then surfaces only through onError logging.
        String ad_codeId = mSpUtil.getData("reward_codeid", "" , "key_csj");
        AdSlot adSlot = new AdSlot.Builder()
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次的广告请求用途为预加载还是实时加载
                .setCodeId(ad_codeId)
                .build();

        // Loading is asynchronous. rewardVideoAd stays unchanged until onRewardVideoAdLoad fires,
        // so a startReward call made before then takes the no-ad branch.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Load errors are only logged. The listener is not called and no retry happens
                // until the next setupRewardAd call.
                mSpUtil.logE("onError---code="+code + "--message="+message, "12345" );
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                mSpUtil.logE("Callback --> onRewardVideoCached", "12345" );
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                mSpUtil.logE("Callback --> onRewardVideoCached", "12345" );

            }

            //视频广告素材加载到，如title,视频url等，不包括视频文件
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mSpUtil.logE("Callback --> onRewardVideoAdLoad", "12345" );

                // This replaces any earlier unshown ad, so a second completed load before
                // startReward discards the first.
                rewardVideoAd = ad; //保存 当前广告
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        mSpUtil.logE("Callback --> rewardVideoAd show", "12345" );
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        mSpUtil.logE("rewardVideoAd bar click", "12345" );
                    }

                    @Override
                    public void onAdClose() {
                        mSpUtil.logE("rewardVideoAd close", "12345" );
                        // With no listener set, the outcome is still kept in status and in
                        // preferences, but nobody is notified.
                        if (mListener != null){
                            mSpUtil.logE("rewardVideoAd close" + status, "12345" );
                            // For example, a user who watches to the end gets onVideoComplete,
                            // which sets status to 1, and on closing the listener receives 1.
                            // Closing after none of the complete, skip or error callbacks delivers
                            // 10.
                            mListener.onClick(status);
                        }
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        mSpUtil.logE("rewardVideoAd complete", "12345" );
                        setSp(1);
                        status = 1;
                    }

                    @Override
                    public void onVideoError() {
                        mSpUtil.logE("rewardVideoAd error", "12345" );
                        setSp(4);
                        status = 4;
                        // The toast comes in addition to code 4, so the listener still receives 4
                        // when the ad closes.
                        mSpUtil.toastLong("当前广告加载失败，请重试！");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        mSpUtil.logE("onRewardVerify", "12345" );
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    }

                    @Override
                    public void onSkippedVideo() {
                        mSpUtil.logE("rewardVideoAd has 跳过", "12345" );
                        setSp(2);
                        status = 2;
                    }
                });

                // The play-again callbacks only log and toast. They never touch status,
                // preferences or the listener, so a replay does not change what the first
                // onAdClose reported.
                rewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        mSpUtil.logE("rewardVideoAd  显示", "12345" );
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        mSpUtil.logE("rewardVideoAd  click", "12345" );
                    }

                    @Override
                    public void onAdClose() {
                        mSpUtil.logE("rewardVideoAd  close", "12345" );
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        mSpUtil.logE("rewardVideoAd  complete", "12345" );
                    }

                    @Override
                    public void onVideoError() {
                        mSpUtil.logE("rewardVideoAd  error", "12345" );
                        mSpUtil.toastLong("当前广告加载失败，请重试！");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                        mSpUtil.logE("rewardVideoAd  error", "12345" );
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        mSpUtil.logE("rewardVideoAd  onSkippedVideo", "12345" );
                    }
                });
            }
        });
    }


    // 设置结束回调状态
    private static void setSp(int  status) {

        SpUtils.Companion mSpUtil = SpUtils.Companion;
        // Outcomes are stored in a preferences file named after the app package, not key_csj.
        // Readers of callback_status must use that same name.
        mSpUtil.putData("callback_status", status , MyApp123.Companion.getInstance().getPackageName());

    }

    // 使用完了每一次展示都需要在此时此刻去请求新的奖励视频广告
    //直接展示激励视频广告
    public static void startReward(Activity context) {

        SpUtils.Companion mSpUtil = SpUtils.Companion;
        // Both stores are reset before showing, so nothing from the previous play can leak into
        // this one. A value of 0 in preferences and 10 in status mean no result has arrived yet.
        mSpUtil.putData("callback_status", 0 ,MyApp123.Companion.getInstance().getPackageName());
        status = 10;

        if (rewardVideoAd != null){
            rewardVideoAd.showRewardVideoAd(context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // The ad is cleared right after showing so the same object is never shown twice.
            // setupRewardAd then loads the next ad asynchronously while this one plays.
            rewardVideoAd = null;
            setupRewardAd();
        }else {
            mSpUtil.logE("请先加载广告1234", "12345" );
            setupRewardAd();
            if (mListener != null){
                // Reports 4, the same code as a video error, even though nothing was shown. A
                // fresh load has just been started, so a later call can succeed.
                mListener.onClick(4);
            }
        }

    }


    // 奖励监听
    public interface OnRewardListener {
        /**
         * Receives 1, 2 or 4 from the play callbacks, 10 when the ad closed with none of them, or
         * 4 when no ad was ready.
         */
        void onClick(int status);
    }

}
