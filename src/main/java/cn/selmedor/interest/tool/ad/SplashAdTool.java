/*
 * Loads a splash ad into the given container and moves on to MainActivity on error, timeout, skip,
 * time-over, a skip-button click or an expired countdown. loadSplashAd sizes the request from the
 * screen metrics. On load it swaps layout visibility, inserts the ad view and adds a custom skip
 * button with its own five-second countdown. It also starts a six-second auto-skip timer. Every
 * exit path goes through goToMain, which navigates only while MyApp123's isSdkReady() returns
 * false, and several timers and callbacks can reach it for the same activity.
 */
package cn.selmedor.interest.tool.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selmedor.interest.R;
import cn.selmedor.interest.app.MyApp123;
import cn.selmedor.interest.tool.SpUtils;
import cn.selmedor.interest.view.MainActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.WeakReference;

public class SplashAdTool {

      /**
       * Timeout in milliseconds handed to loadSplashAd. Once it passes, the SDK reports onTimeout.
       */
      private static final int AD_TIME_OUT = 5000;
      /**
       * Shared static flag. Each SplashAdInteractionListener constructor overwrites it with the
       * value it was given.
       */
      private static boolean mIsSplashClickEye;   // 是否开启点睛效果

      public static boolean isGo = false;

    // 计时器
    private static void startAutoSkipTimer(final Activity activity, int time) {
        new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                // The cast binds before the division, so this is integer division on whole
                // milliseconds. A tick with 999 ms left gives i = 0, so navigation can happen on
                // that tick and again in onFinish.
                int i=(int) millisUntilFinished / 1000;
                if (i == 0) {
                    goToMain(activity);
                }

            }

            public void onFinish() {
                goToMain(activity);
            }
        }.start();
    }


     // 如果sdk没准备好直接跳转了main界面
    private static void goToMain(Activity activity) {
        // Navigation happens only when isSdkReady() is false. When it returns true, every caller
        // of this method does nothing.
        if (!MyApp123.Companion.getInstance().isSdkReady()) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            // Finishing the splash activity keeps it out of the back stack.
            activity.finish();
        }
    }


    /**
     * 加载开屏广告
     */
    public static void loadSplashAd(Activity activity, LinearLayout splashAdLayout, FrameLayout splashContainer, FrameLayout splashLayout, View bottom) {

        //step1:获取TTAdManager
        TTAdManager ttAdManager = AdManagerHolder.get();
        //step2:创建TTAdNative对象
        TTAdNative mTTAdNative = ttAdManager.createAdNative(MyApp123.Companion.getInstance());

        //step3:创建广告请求参数AdSlot
        final MyApp123 mApp = MyApp123.Companion.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        //注意,要使用setExpressViewAcceptedSize,单位是dp
        float mSplashContainerWidth = UIUtils.getScreenWidthDp(mApp);
        int realWidth = UIUtils.getScreenWidthInPx(mApp);  // 求出正常设备上的像素个数
        // UIUtils.getScreenHeight adds the status bar height to the display height, so this is
        // taller than heightPixels alone.
        int mSplashContainerHeight = UIUtils.getScreenHeight(mApp); // 设备总高
        float all_height_dp = UIUtils.px2dip(mApp,mSplashContainerHeight);  //换算成dp的个数
        // Example: a 2340 px screen with a 90 px status bar at density 3 gives 2430 px. px2dip
        // rounds that to 810 dp, and four fifths of it, 648 dp, is requested as the express view
        // height.
        float mSplashContainerHeight_dp = all_height_dp * 4 / 5f; //占总屏幕高度的4/5

        SpUtils.Companion mSpUtil = SpUtils.Companion;
        String splash_codeid = mSpUtil.getData("splash_codeid", "" , "key_csj");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splash_codeid)
                .setExpressViewAcceptedSize(mSplashContainerWidth, mSplashContainerHeight_dp)//期望模板广告view的size,单位dp
                .setImageAcceptedSize(realWidth, (int) (mSplashContainerHeight*4/5f))  //这个参数设置即可，不影响模板广告的size
                .build();

        //step4:开屏广告交互监听
        TTSplashAd.AdInteractionListener interactionListener = new SplashAdInteractionListener(activity,mIsSplashClickEye, splashLayout);

        //step5:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        SpUtils.Companion.logE("================onError" ,"12345");
                        goToMain(activity);
                    }

                    @Override
                    public void onTimeout() {
                        SpUtils.Companion.logE("================onTimeout", "12345");
                        goToMain(activity);
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {

                        SpUtils.Companion.logE("================onSplashAdLoad", "12345");
                        // A null ad starts no timer and does not call goToMain here, so the screen
                        // stays as it is.
                        if (ad == null) {
                            return;
                        }
                        // 广告加载后,如果到达一定时间直接显示主界面
                        startAutoSkipTimer(activity, 6000);

                        //获取SplashView
                        View splashView = ad.getSplashView();


                        // The ad is shown only when the container exists and the activity is not
                        // finishing. Otherwise the user is sent to goToMain instead.
                        if (splashView != null && splashContainer != null && !activity.isFinishing()) {
                            splashAdLayout.setVisibility(View.VISIBLE);
                            splashContainer.setVisibility(View.VISIBLE);
                            if (splashLayout != null){
                                // bottom is hidden only together with a non-null splashLayout, and
                                // it must itself be non-null in that case.
                                splashLayout.setVisibility(View.GONE);
                                bottom.setVisibility(View.GONE);
                            }
                            //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                            splashContainer.removeAllViews();
                            splashContainer.addView(splashView);
                        } else {
                            goToMain(activity);
                        }

                        if (ad != null) {
                            // The skip button and its countdown are set up even when the ad view
                            // was not inserted. The button is only left out of the layout when the
                            // container is null.
                            useCustomCountdownButton(activity, ad,splashContainer);
                        }

                        //设置SplashView的交互监听器
                        ad.setSplashInteractionListener(interactionListener);

                    }
                }, AD_TIME_OUT);
    }


    public static int sp2px(int spValue, Activity activity) {
        float fontScale = activity.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to the nearest pixel: 45 sp at a scale of 3.0 gives
        // 135.5, which becomes 135.
        return (int) (spValue * fontScale + 0.5f);
    }
    /**
     * 使用自定义跳过按钮，必须调用ad.setNotAllowSdkCountdown()
     */
    private static void useCustomCountdownButton(final Activity activity, TTSplashAd ad, FrameLayout mSplashContainer) {
        //如果要使用自定义的跳过按钮，设置如下代码
        ad.setNotAllowSdkCountdown();
        // The SDK countdown was switched off just above, so this TextView and startSkipCountdown
        // supply the only visible countdown.
        TextView textView = new TextView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP|Gravity.END;
        // Margins and padding go through sp2px, so they scale with the user's font scale and not
        // just the screen density.
        layoutParams.topMargin = sp2px(45, activity);
        layoutParams.rightMargin = sp2px(20  ,activity);
        // TextView设置padding
        int left_right_padding = sp2px(20, activity);
        int top_down_padding = sp2px(4, activity);
        textView.setPadding(left_right_padding,top_down_padding,left_right_padding,top_down_padding);
        textView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        textView.setTextSize(14);
        textView.setText("跳过");
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.release_info_counter_flag);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain(activity);
            }
        });
        if (mSplashContainer != null) {
            mSplashContainer.addView(textView);
        }
        //开始倒计时
        startSkipCountdown(activity, textView);
    }

    /**
     * 跳过按钮的倒计时
     */
    public static void startSkipCountdown(final Activity activity, final TextView skipTV) {
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows whole seconds left: 4600 ms remaining gives i = 4 and the text
                // "跳过(4s)".
                int i=(int) millisUntilFinished / 1000;
                if (i == 0) {
                    goToMain(activity);
                } else {
                    //设置跳过按钮文案
                    skipTV.setText("跳过(" + i + "s)");
                }

            }

            public void onFinish() {
                goToMain(activity);
            }
        }.start();
    }

    /**
     * 开屏广告点击监听器
     */
    public static class SplashAdInteractionListener implements TTSplashAd.AdInteractionListener {

        /**
         * This weak reference is public and points to the same activity that mac holds strongly.
         * The callbacks navigate using mac.
         */
        public WeakReference<Activity> mContextRef;
        private Activity mac;

        public SplashAdInteractionListener(Activity activity, boolean mIsSplashClickEye, ViewGroup splashContainer) {
            mac = activity;
            mContextRef = new WeakReference<>(activity);
            SplashAdTool.mIsSplashClickEye = mIsSplashClickEye;
        }

        private void showToast(Context context,String msg) {
            if (context != null && TextUtils.isEmpty(msg)) {
            }
        }

        @Override
        public void onAdClicked(View view, int type) {
            SpUtils.Companion.logE("开屏广告点击", "12345");
        }

        @Override
        public void onAdShow(View view, int type) {
            SpUtils.Companion.logE("开屏广告展示", "12345");
        }

        @Override
        public void onAdSkip() {
            SpUtils.Companion.logE("开屏广告跳过", "12345");
            // Skip and time-over both go through goToMain, so they also navigate only while
            // isSdkReady() is false.
            goToMain(mac);
        }

        @Override
        public void onAdTimeOver() {
            SpUtils.Companion.logE("开屏广告倒计时结束", "12345");
            goToMain(mac);
        }
    }

}
