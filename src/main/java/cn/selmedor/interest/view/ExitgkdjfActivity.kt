/*
 * Runs the account-cancellation screen. initViews fills the ad slots when the stored csj_switch
 * flag is 1, starts a 10-second countdown that keeps the submit label disabled, and fetches the
 * product list in the background. Each click on the label goes through handleExitClick. With the
 * flag on, that opens the step dialog until stepCount reaches 3; with it off, it asks for a second
 * click. The dialog's reward callback raises stepCount and calls handleExitClick again, so steps
 * chain without further taps until postUnsubscribe calls the cancel endpoint.
 */
package cn.selmedor.interest.view

import android.os.CountDownTimer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.selmedor.interest.R
import cn.selmedor.interest.app.MyApp123
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.dhjksd.Bean
import cn.selmedor.interest.dhjksd.ProductBean
import cn.selmedor.interest.net.ApiClient
import cn.selmedor.interest.self_view.FFL123
import cn.selmedor.interest.tool.ActivityStack
import cn.selmedor.interest.tool.ChannelTool
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.ad.AdHalfScreenTool
import cn.selmedor.interest.tool.ad.BannerAdTool
import cn.selmedor.interest.tool.ad.FeedAdTool
import cn.selmedor.interest.tool.ad.ListFeedAds
import cn.selmedor.interest.tool.ad.RewardVideoTool
import framework.base.ui.dialog.BaseDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import unnamed.ResultObserver

class ExitgkdjfActivity : BaseActivity() {
    // 退出业务相关
    lateinit var products: List<ProductBean.DataBean>
    /**
     * Counts reward callbacks of type 1 or 4. With the flag on, three are needed before
     * postUnsubscribe runs, and this class never resets it.
     */
    private var stepCount = 0
    /**
     * Used only when the flag is off: the first click sets it to 1 and shows a toast, and the next
     * click cancels the account.
     */
    private var retryCount = 0

    override fun getLayoutId(): Int = 2131427359

    override fun initViews() {
        super.initViews()
        // The flag defaults to 1 when nothing is stored, so the ad path is taken unless another
        // value was saved.
        if (SpUtils.getData("csj_switch", 1, "key") == 1) {
            BannerAdTool.setBanner(findViewById(R.id.fl_can_ad1), this, 0, 0)
            BannerAdTool.setBanner(findViewById(R.id.fl_can_ad2), this, 0, 0)
            BannerAdTool.setBanner(findViewById(R.id.fl_can_ad3), this, 0, 0)
            BannerAdTool.setBanner(findViewById(R.id.fl_can_ad4), this, 0, 0)
            ListFeedAds.setFeedRecycler(findViewById(R.id.ffl_can_ad1), currentActivity, 170, 180)
            ListFeedAds.setFeedRecycler(findViewById(R.id.ffl_can_ad2), currentActivity, 170, 180)
            FeedAdTool.setFeedRecycler(findViewById(R.id.ffl_can_ad3), currentActivity)
            ListFeedAds.setFeedRecycler(findViewById(R.id.ffl_can_ad4), currentActivity, 170, 180)
            ListFeedAds.setFeedRecycler(findViewById(R.id.ffl_can_ad5), currentActivity, 170, 180)
            FeedAdTool.setFeedRecycler(findViewById(R.id.ffl_can_ad6), currentActivity)
            FeedAdTool.setFeedRecycler(findViewById(R.id.ffl_can_ad7), currentActivity)
            // 开启半屏广告
            AdHalfScreenTool.setOnListener(object : AdHalfScreenTool.OnListener {
                override fun onClick(type: Int) {
                    val tv = findViewById<TextView>(R.id.tv_sub)
                    // The label holds an 's' only in its ticking form '(Ns)'. Once onFinish has
                    // set the plain text, later callbacks leave the enabled button alone instead
                    // of restarting the wait.
                    if (tv.text.contains("s")) {
                        // 重新开启倒计时
                        startCountdown()
                    }
                    // 恢复回调状态
                    SpUtils.putData("callback_status", 0)
                }
            })
            AdHalfScreenTool.startHalfScreen(this) // after the listener: with no ad loaded it reports at once
            RewardVideoTool.setupRewardAd()
        } else {
            // 开启界面倒计时10s
            startCountdown()
        }
        // 加载产品列表
        loadProducts()
        // 设置退出点击
        val tvSub = findViewById<TextView>(R.id.tv_sub)
        // Starts disabled so it can be used only after a countdown reaches onFinish. On the ad
        // path, that countdown is started from the half-screen callback, not here.
        tvSub.isEnabled = false
        tvSub.clickWithTrigger { handleExitClick() }
    }

    /**
     * Held so a restart or onDestroy can cancel the running timer. startCountdown cancels first,
     * so at most one timer updates the label.
     */
    private var countdown: CountDownTimer? = null

    fun startCountdown() {
        countdown?.cancel()
        countdown = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val tv = findViewById<TextView>(R.id.tv_sub)
                tv.isEnabled = false
                tv.isSelected = false
                // Integer division truncates, e.g. 9500 ms left shows 9s.
                tv.text = "我同意以上条款，并申请注销(${millisUntilFinished / 1000}s)"
            }

            override fun onFinish() {
                val tv = findViewById<TextView>(R.id.tv_sub)
                tv.isEnabled = true
                tv.isSelected = true
                tv.text = "我同意以上条款，并申请注销"
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks from touching the label of a destroyed activity.
        countdown?.cancel()
    }

    fun showStepDialog(step: Int) {
        BaseDialog(this, 2131427407) { bbb: BaseDialog ->
            val ivClose: ImageView = bbb.findViewById(R.id.iv_close)
            val tvTip: TextView = bbb.findViewById(R.id.tv_tip)
            val tvTc: TextView = bbb.findViewById(R.id.tv_tc)
            val ivPro1: ImageView = bbb.findViewById(R.id.iv_pro1)
            val ivPro2: ImageView = bbb.findViewById(R.id.iv_pro2)
            val ivPro3: ImageView = bbb.findViewById(R.id.iv_pro3)
            val ffl: FFL123 = bbb.findViewById(R.id.ffl_can_ad1)
            val fl: FrameLayout = bbb.findViewById(R.id.fl_ad1)
            if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                FeedAdTool.setFeedRecycler(ffl, currentActivity, 300, 200)
                BannerAdTool.setBanner(fl, currentActivity, 300, 60)
            }
            tvTc.text = "继续注销"
            // Marks as many progress icons as steps done: step 2 selects the first two icons and
            // the tip reads 还差1.
            ivPro1.isSelected = step > 0
            ivPro2.isSelected = step > 1
            ivPro3.isSelected = step > 2
            tvTip.text = "还差${3 - step}个视频步数就退出了"
            ivClose.clickWithTrigger {
                bbb.dismiss()
            }
            tvTc.clickWithTrigger {
                RewardVideoTool.startReward(currentActivity)
                RewardVideoTool.setOnListener(object : RewardVideoTool.OnRewardListener {
                    override fun onClick(type: Int) {
                        // Only types 1 and 4 count as a finished step. stepCount moves 0→1→2→3,
                        // and handleExitClick reopens this dialog until it reaches 3, then calls
                        // postUnsubscribe.
                        if (type == 1 || type == 4) {
                            stepCount += 1
                            handleExitClick()
                        }
                        // 恢复回调状态
                        SpUtils.putData("callback_status", 0)
                    }
                })
                // The dialog closes as soon as the video is requested; progress shows again only
                // when handleExitClick reopens it.
                bbb.dismiss()
            }
        }.show()
    }

    fun loadProducts() {
        val channel = ChannelTool.getChannelName(MyApp123.instance)
        ApiClient.retrofitService.getProductList("cn.selmedor.interest", channel, MyApp123.instance.getVersionCode(MyApp123.instance))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<ProductBean> { bean ->
                    if (bean.msg == "ok") {
                        // products is lateinit and set only on an 'ok' reply. On other replies or
                        // errors it stays unset, and reading it would throw
                        // UninitializedPropertyAccessException.
                        products = bean.data
                    }
                },
                Consumer<Throwable> { }
            )
    }

    fun postUnsubscribe() {
        // A failure is only logged and leaves stepCount and retryCount as they are, so the next
        // click calls this again.
        ApiClient.retrofitService.cancelAccount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultObserver(
                { _: Bean ->
                    // 退出成功
                    ActivityStack.getInstance().clearAllActivity()
                    // Stored data is cleared only after the server confirms, and before
                    // MainActivity starts with getLoginKey() set.
                    SpUtils.clearData()
                    startActivity<MainActivity>(MainActivity.getLoginKey() to true)
                },
                { it: String ->
                    SpUtils.logE(it)
                }
            ))
    }

    private fun handleExitClick() {
        if (stepCount == 0) {
            if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                showStepDialog(stepCount)
            } else {
                if (retryCount == 0) {
                    retryCount += 1
                    SpUtils.toastShort("再次点击注销用户")
                } else {
                    postUnsubscribe()
                }
            }
        } else {
            // If the flag was switched off after a step was earned, this goes straight to
            // postUnsubscribe without the retry click.
            if (SpUtils.getData("csj_switch", 1, "key") == 1 && stepCount < 3) {
                showStepDialog(stepCount)
            } else {
                postUnsubscribe()
            }
        }
    }
}
