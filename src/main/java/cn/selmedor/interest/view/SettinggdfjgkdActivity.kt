/*
 * Drives the settings screen: when the stored csj_switch flag equals 1, it fills the layout's
 * banner and feed slots and starts a half-screen ad. With that flag on, a full-screen ad is also
 * put in front of each navigation, and the target screen opens from the ad listener's callback.
 * Login-dependent rows first check the stored token and send an empty one to GetPhoneTool's login.
 * The cache row shows CacheTool's size and clears it through a dialog, gated by a reward video
 * when ads are on. Logging out is a small state machine: handleExitStep and showStepDialog share
 * the step counter, which reward videos advance until the session data is wiped and MainActivity
 * restarts.
 */
package cn.selmedor.interest.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.selmedor.interest.R
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.self_view.FFL123
import cn.selmedor.interest.tool.ActivityStack
import cn.selmedor.interest.tool.CacheTool
import cn.selmedor.interest.tool.GetPhoneTool
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.ad.AdFullScreenTool
import cn.selmedor.interest.tool.ad.AdHalfScreenLogTool
import cn.selmedor.interest.tool.ad.BannerAdTool
import cn.selmedor.interest.tool.ad.FeedAdTool
import cn.selmedor.interest.tool.ad.ListFeedAds
import cn.selmedor.interest.tool.ad.ConfiguredFeedAds
import cn.selmedor.interest.tool.ad.RewardVideoTool

import framework.base.ui.dialog.BaseDialog

import org.jetbrains.anko.startActivity

//设置页面
class SettinggdfjgkdActivity : BaseActivity() {

    private val tabLabel = ArrayList<String>()

    /**
     * Count of reward videos counted toward logout; showStepDialog's listener raises it, and with
     * ads on handleExitStep logs out once it reaches 2.
     */
    private var step = 0
    /**
     * Raised from 0 to 1 on the first exitApp call and never reset while this activity lives.
     */
    private var exitCount = 0//退出第几次
    /**
     * Logout taps seen while ads are off; the first only shows a toast and the second logs out.
     */
    private var backCount = 0

    override fun initViews() {
        super.initViews()
        // csj_switch is read with default 1, so ads run unless some other value is stored; every
        // ad branch in this class repeats this same check.
        if (SpUtils.getData("csj_switch", 1, "key") == 1) {
            BannerAdTool.setBanner(findViewById(R.id.fl_setting_1), this, 0, 0)
            BannerAdTool.setBanner(findViewById(R.id.fl_setting_2), this, 0, 0)
            BannerAdTool.setBanner(findViewById(R.id.fl_setting_3), this, 0, 0)
            BannerAdTool.setBanner(findViewById(R.id.fl_setting_4), this, 0, 0)
            BannerAdTool.setBanner(findViewById(R.id.fl_setting_5), this, 0, 0)

            // The arguments 170 and 180 go to ListFeedAds unchanged for each list slot; slots 3, 6
            // and 9 use FeedAdTool instead.
            ListFeedAds.setFeedRecycler(
                findViewById<FFL123>(R.id.ffl_seting_ad1),
                currentActivity,
                170,
                180
            )
            ListFeedAds.setFeedRecycler(
                findViewById<FFL123>(R.id.ffl_seting_ad2),
                currentActivity,
                170,
                180
            )
            FeedAdTool.setFeedRecycler(findViewById<FFL123>(R.id.ffl_seting_ad3), currentActivity)
            ListFeedAds.setFeedRecycler(
                findViewById<FFL123>(R.id.ffl_seting_ad4),
                currentActivity,
                170,
                180
            )
            ListFeedAds.setFeedRecycler(
                findViewById<FFL123>(R.id.ffl_seting_ad5),
                currentActivity,
                170,
                180
            )
            FeedAdTool.setFeedRecycler(findViewById<FFL123>(R.id.ffl_seting_ad6), currentActivity)
            ListFeedAds.setFeedRecycler(
                findViewById<FFL123>(R.id.ffl_seting_ad7),
                currentActivity,
                170,
                180
            )
            ListFeedAds.setFeedRecycler(
                findViewById<FFL123>(R.id.ffl_seting_ad8),
                currentActivity,
                170,
                180
            )
            FeedAdTool.setFeedRecycler(findViewById<FFL123>(R.id.ffl_seting_ad9), currentActivity)
            //半屏
            AdHalfScreenLogTool.startHalfScreen(this)
            // Whatever status the half-screen ad reports, callback_status is reset to 0.
            AdHalfScreenLogTool.setOnListener(object : AdHalfScreenLogTool.OnListener {
                override fun onClick(status: Int) {
                    SpUtils.putData("callback_status", 0)
                }
            })
        }

        //登录
        findViewById<TextView>(R.id.tv_user).clickWithTrigger {
            // A missing token is read as an empty string, so both an absent and an empty token
            // route to login.
            var token = SpUtils.getData("token", "") as String
            if (token.isNullOrEmpty()) {
                GetPhoneTool().startLogin(this)
            } else {
                //全屏
                if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                    // The account screen opens only from the ad listener's callback, whatever
                    // status it carries, so it does not appear until the ad reports back.
                    AdFullScreenTool.startFullScreen(this)
                    AdFullScreenTool.setOnListener(object : AdFullScreenTool.OnListener {
                        override fun onClick(status: Int) {
                            startActivity<AccountjgdskfjActivity>()
                            SpUtils.putData("callback_status", 0)
                        }
                    })
                } else {
                    startActivity<AccountjgdskfjActivity>()
                }
            }
        }

        //关于
        findViewById<TextView>(R.id.tv_about).clickWithTrigger {
            var token = SpUtils.getData("token", "") as String
            if (token.isNullOrEmpty()) {
                GetPhoneTool().startLogin(this)
            } else {
                //全屏
                if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                    AdFullScreenTool.startFullScreen(this)
                    AdFullScreenTool.setOnListener(object : AdFullScreenTool.OnListener {
                        override fun onClick(status: Int) {
                            startActivity<UskgjdlfgActivity>()
                            SpUtils.putData("callback_status", 0)
                        }
                    })
                } else {
                    startActivity<UskgjdlfgActivity>()
                }
            }
        }

        // Unlike the two rows above, this entry needs no login.
        findViewById<TextView>(R.id.tv_yxgl).clickWithTrigger {
            //全屏
            if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                AdFullScreenTool.startFullScreen(this)
                AdFullScreenTool.setOnListener(object : AdFullScreenTool.OnListener {
                    override fun onClick(status: Int) {
                        startActivity<YxglgkljgdfActivity>()
                        SpUtils.putData("callback_status", 0)
                    }
                })
            } else {
                startActivity<YxglgkljgdfActivity>()
            }


        }
        //用户协议
        findViewById<TextView>(R.id.tv_user_agreement).clickWithTrigger {
            if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                AdFullScreenTool.startFullScreen(this)
                AdFullScreenTool.setOnListener(object : AdFullScreenTool.OnListener {
                    override fun onClick(status: Int) {
                        // The agreement URL is read from storage at click time, so a newly stored
                        // value applies without recreating the screen; an unset key yields an
                        // empty URL.
                        val url = SpUtils.getData("user_agreement", "", "key") as String
                        startActivity<Web2hghdfgActivity>(Web2hghdfgActivity.URL_EXTRA to url)
                        SpUtils.putData("callback_status", 0)
                    }
                })
            } else {
                val url = SpUtils.getData("user_agreement", "", "key") as String
                startActivity<Web2hghdfgActivity>(Web2hghdfgActivity.URL_EXTRA to url)
            }
        }
        //隐私协议
        findViewById<TextView>(R.id.tv_privacy_agreement).clickWithTrigger {
            if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                AdFullScreenTool.startFullScreen(this)
                AdFullScreenTool.setOnListener(object : AdFullScreenTool.OnListener {
                    override fun onClick(status: Int) {
                        val url = SpUtils.getData("privacy_agreement", "", "key") as String
                        startActivity<Web2hghdfgActivity>(Web2hghdfgActivity.URL_EXTRA to url)
                        SpUtils.putData("callback_status", 0)
                    }
                })
            } else {
                val url = SpUtils.getData("privacy_agreement", "", "key") as String
                startActivity<Web2hghdfgActivity>(Web2hghdfgActivity.URL_EXTRA to url)
            }
        }
        //缓存
        var tv = findViewById<TextView>(R.id.tv_hc)
        // The size text is computed once here and refreshed only after a clear; onResume does not
        // recompute it.
        tv.text = CacheTool().getTotalCacheSize(this)

        tv.clickWithTrigger {
            clearCache()
        }

    }

    /**
     * Prepares a reward video, then shows the clear-cache dialog with its own ad slots. With ads
     * on, clearing happens only if the reward listener reports status 1, while any other status
     * just closes the dialog. With ads off, the clear button clears at once.
     */
    fun clearCache() {
        //加载激励视频
        RewardVideoTool.setupRewardAd()

        //清除缓存弹窗
        BaseDialog(this, R.layout.aldkjalskdj) { dialog ->
            val v: ImageView = dialog.findViewById(R.id.iv_close)
            val tv_clear: TextView = dialog.findViewById(R.id.tv_clear)
            val tv_con: TextView = dialog.findViewById(R.id.tv_con)
            val feedAdLayout = dialog.findViewById<FFL123>(R.id.fl_ad)
            val bannerLayout = dialog.findViewById<FrameLayout>(R.id.fl_banner_ad)


            if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                //信息流广告
                ConfiguredFeedAds.setFeedRecycler(feedAdLayout, currentActivity, 300, 200)
                //Banner
                BannerAdTool.setBanner(bannerLayout, this, 0, 0)
            }

            v.clickWithTrigger {
                dialog.dismiss()
            }

            // The dialog quotes the size currently shown in the settings row rather than computing
            // it again.
            tv_con.text = "当前缓存 ${findViewById<TextView>(R.id.tv_hc).text}，建议清理缓存"
            tv_clear.clickWithTrigger {

                //是否开关
                if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                    //加载激励视频
                    RewardVideoTool.startReward(currentActivity)
                    //激励视频监听
                    RewardVideoTool.setOnListener(object : RewardVideoTool.OnRewardListener {
                        override fun onClick(status: Int) {
                            if (status == 1) {
                                // After clearing, the row is refreshed by asking CacheTool for the
                                // total size again.
                                CacheTool().clearAllCache(this@SettinggdfjgkdActivity)
                                findViewById<TextView>(R.id.tv_hc).text =
                                    CacheTool().getTotalCacheSize(
                                        this@SettinggdfjgkdActivity
                                    )
                            }

                            // Reset for every status, whether or not the cache was cleared.
                            SpUtils.putData("callback_status", 0)

                            dialog.dismiss()
                        }

                    })
                } else {
                    CacheTool().clearAllCache(this@SettinggdfjgkdActivity)
                    findViewById<TextView>(R.id.tv_hc).text =
                        CacheTool().getTotalCacheSize(
                            this@SettinggdfjgkdActivity
                        )
                    dialog.dismiss()

                }


            }
        }.show()
    }

    /**
     * With ads on, steps 0 and 1 each show the step dialog and step 2 logs out, so two counted
     * videos are needed: 0, dialog, video, 1, dialog, video, 2, logout. With ads off, step stays 0
     * and backCount gives a two-tap confirmation instead.
     */
    fun handleExitStep() {
        if (step == 0) {
            if (SpUtils.getData("csj_switch", 1, "key") == 1) {

                showStepDialog(step)
            } else {
                if (backCount == 0) {
                    backCount++
                    SpUtils.toastShort("再次点击退出登录")
                } else {
                    // Logout wipes all stored data, including the token and csj_switch. It then
                    // closes every activity ActivityStack tracks and starts MainActivity with the
                    // login key flag set.
                    SpUtils.clearData()
                    ActivityStack.getInstance().clearAllActivity()

                    startActivity<MainActivity>(MainActivity.getLoginKey() to true)
                }

            }
        } else {

            // If ads are switched off after step has advanced, any step above 0 goes straight to
            // logout.
            if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                if (step < 2) {
                    showStepDialog(step)
                    return
                }
            }
            SpUtils.clearData()
            ActivityStack.getInstance().clearAllActivity()

            startActivity<MainActivity>(MainActivity.getLoginKey() to true)
        }
    }

    /**
     * Both branches open ExitgkdjfActivity and finish this screen, so the result does not depend
     * on exitCount.
     */
    fun exitApp() {
        if (exitCount == 0) {
            exitCount = exitCount + 1
            startActivity<ExitgkdjfActivity>()
            finish()
        } else {

            startActivity<ExitgkdjfActivity>()
            finish()
        }
    }

    /**
     * selpo is the current step. For example, selpo 1 marks the first progress image, leaves the
     * second unmarked, and the tip shows 2 - 1 = 1 video remaining.
     */
    fun showStepDialog(selpo: Int) {
        BaseDialog(this, R.layout.aldksd) { dialog ->
            val iv_close: ImageView = dialog.findViewById(R.id.iv_close)
            val tv_tip: TextView = dialog.findViewById(R.id.tv_tip)
            val tv_proceed: TextView = dialog.findViewById(R.id.tv_proceed)
            val iv_pro1: ImageView = dialog.findViewById(R.id.iv_pro1)
            val iv_pro2: ImageView = dialog.findViewById(R.id.iv_pro2)
            val iv_pro3: ImageView = dialog.findViewById(R.id.iv_pro3)
            val feedAdLayout = dialog.findViewById<FFL123>(R.id.fl_ad)
            val bannerLayout = dialog.findViewById<FrameLayout>(R.id.fl_banner_ad)

            if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                //信息流广告
                ConfiguredFeedAds.setFeedRecycler(feedAdLayout, currentActivity, 300, 200)
                //Banner
                BannerAdTool.setBanner(bannerLayout, currentActivity, 300, 60)
            }


            iv_pro1.isSelected = selpo > 0
            iv_pro2.isSelected = selpo > 1
            // Only two progress images are used, matching the two videos that handleExitStep
            // requires.
            iv_pro3.visibility = View.GONE
            tv_tip.text = "还差${2 - selpo}个视频步数就退出了"
            iv_close.clickWithTrigger {
                dialog.dismiss()
            }

            tv_proceed.clickWithTrigger {
                //加载激励视频
                RewardVideoTool.startReward(currentActivity)
                //激励视频监听
                RewardVideoTool.setOnListener(object : RewardVideoTool.OnRewardListener {
                    override fun onClick(status: Int) {

                        // Statuses 1 and 4 both count as a finished video; the handleExitStep call
                        // then opens the next dialog or logs out.
                        if (status == 1 || status == 4) {
                            step++
                            handleExitStep()
                        }
                        SpUtils.putData("callback_status", 0)
                    }

                })


                // The dialog closes as soon as the video is requested, before the listener
                // reports; progress is kept in step, not in the dialog.
                dialog.dismiss()
            }
        }.show()
    }

    override fun onResume() {
        super.onResume()


        // Visibility and click handlers are set on every resume, so the rows follow a token gained
        // or cleared on another screen, for example after returning from login.
        var token = SpUtils.getData("token", "") as String
        if (token.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_exit).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cancellation).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.tv_exit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cancellation).visibility = View.VISIBLE

            //退出登录
            findViewById<TextView>(R.id.tv_exit).clickWithTrigger {
                handleExitStep()
            }
            //注销账号
            findViewById<TextView>(R.id.tv_cancellation).clickWithTrigger {
                exitApp()
            }
        }
    }

    /**
     * BaseActivity inflates this layout, so every id looked up above must exist in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.sdkjahdkj
    }

}
