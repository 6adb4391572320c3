/*
 * Runs a phone-number login screen where the user enters a number, ticks the agreement box,
 * requests an SMS code and then submits it. Change listeners on the two inputs and the checkbox
 * store `phone` and `code` and call `updateLoginButton`, which sets the login button's selected
 * state. `sendCode` saves the server's verification key and message and starts a 60-second
 * countdown; `checkCode` sends that key back with the code, so it has to run after `sendCode`. A
 * successful login saves the phone and token, replaces the shared Retrofit service and closes the
 * screen after 300 ms.
 */
package cn.selmedor.interest.view

import android.os.CountDownTimer
import android.os.Handler

import cn.selmedor.interest.R
import cn.selmedor.interest.app.MyApp123
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.dhjksd.LoginBean
import cn.selmedor.interest.dhjksd.PhoneCodeBean
import cn.selmedor.interest.net.Constant
import cn.selmedor.interest.net.ApiClient
import cn.selmedor.interest.tool.ChannelTool
import cn.selmedor.interest.tool.PopLoginUtils
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.setChangeListener
import cn.selmedor.interest.tool.setSpannableStr
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_loginphone.*
import org.jetbrains.anko.startActivity
import unnamed.ApiService
import unnamed.ResultObserver

class LoginPhoneActivity : BaseActivity() {
    var phone = ""
    var code = ""
    var smsMsg = ""
    /**
     * Stays empty until `sendCode` succeeds, and is sent unchanged by `checkCode` before that.
     */
    var verificationKey = ""
    /**
     * Kept so that `onDestroy` can cancel the running timer.
     */
    private var countDown: CountDownTimer? = null

    override fun getLayoutId(): Int = R.layout.activity_loginphone

    override fun initViews() {
        super.initViews()
        tv_check.setSpannableStr("《注册协议》", "#1D58FA") {
            startActivity<Web2hghdfgActivity>(Web2hghdfgActivity.URL_EXTRA to
                SpUtils.getData("user_agreement","","key"))
        }
        tv_check.setSpannableStr("、", "#BFBFBF")
        tv_check.setSpannableStr("《用户隐私政策协议》", "#1D58FA") {
            startActivity<Web2hghdfgActivity>(Web2hghdfgActivity.URL_EXTRA to
                SpUtils.getData("privacy_agreement","","key"))
        }
        // The agreement state is one of the button conditions, so toggling it re-evaluates the
        // button.
        iv_check.clickWithTrigger {
            iv_check.isSelected = !iv_check.isSelected
            updateLoginButton()
        }
        ed_phone.setChangeListener {
            phone = it
            updateLoginButton()
        }
        ed_code.setChangeListener {
            code = it
            updateLoginButton()
        }
        tv_code.clickWithTrigger {
            sendCode()
        }
        // Runs whatever the button's selected state; `checkCode` re-checks only the agreement box,
        // not the phone or code format.
        tv_login.clickWithTrigger {
            checkCode()
        }
    }

    fun checkCode(){
        if (!iv_check.isSelected){
            SpUtils.toastShort("请先阅读并同意相关协议")
            return
        }

        val channel = ChannelTool.getChannelName(MyApp123.instance)

        ApiClient.retrofitService.loginByPhone(verificationKey,code,phone,"cn.selmedor.interest", channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultObserver<LoginBean>({
                // Success is judged by an exact match on the message text, and any other message
                // is reported as a wrong code.
                if (it.msg == "登录成功"){
                    smsMsg = ""
                    SpUtils.toastShort(it.msg)
                    SpUtils.putData("phone",phone)
                    SpUtils.putData("token",it.token)
                    MyApp123.instance.initConfig()

                    // The service is recreated after the token is saved and `initConfig` has run,
                    // and it replaces the instance that later requests go through.
                    val retrofitService = ApiClient.getService(Constant.base_url, ApiService::class.java)
                    ApiClient.retrofitService = retrofitService

                    // Stores 1 on the first login only; later logins leave the flag at 1.
                    if (SpUtils.getData("first",0,"key") == 0){
                        SpUtils.putData("first",1,"key")
                    }
                    Handler().postDelayed(Runnable {
                        finish()
                    }, 300)

                }else{
                    SpUtils.toastShort("验证码错误，请重新输入")
                }
            },{
                SpUtils.logE(it)
            }))

    }

    fun sendCode(){
        // A 10-digit input such as "1380000000" fails the length check, while an 11-digit number
        // starting with 1 passes to the agreement check.
        if ((phone == "") || (phone.length!=11) || (!phone.startsWith("1"))){
            SpUtils.toastLong("请输入正确的手机号")
        }else if (!iv_check.isSelected){
            SpUtils.toastShort("请先阅读并同意相关协议")
        }else{
            ApiClient.retrofitService.sendPhoneCode(phone,SpUtils.getData("unionid", "") as String)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultObserver<PhoneCodeBean>({
                    if (it.msg == "ok"){
                        verificationKey = it.data.verification_key
                        smsMsg = it.data.smsMsg
                        startCountDown()
                    } else {
                        SpUtils.toastShort("获取失败")
                    }
                },{
                    SpUtils.logE(it)
                }))
        }
    }

    fun updateLoginButton() {
        // An 11-digit number starting with 1, the code "1234" and a ticked box select the button,
        // while the code "123" leaves it unselected.
        tv_login.isSelected = phone.isNotEmpty() && phone.startsWith("1") && phone.length == 11  && code.isNotEmpty() && code.length == 4 && (iv_check.isSelected)
    }

    fun showPopup(content: String) {
        PopLoginUtils().showPopwindow(this, tv_login, content)
    }

    fun startCountDown() {
        showPopup(smsMsg)

        // Runs for 60 seconds and ticks once a second, and the code button stays disabled until
        // `onFinish`.
        countDown = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59,400 ms left shows as 59.
                val seconds = millisUntilFinished / 1000
                tv_code.isEnabled = false
                tv_code.text = "$seconds s后重新获取"
                // While no phone is stored yet, show the code popup again every 10 seconds
                if ((SpUtils.getData("phone","") as CharSequence?).isNullOrEmpty()){
                    // While no phone is stored, the popup reappears on ticks where seconds reads
                    // 50, 40, 30, 20 or 10.
                    if (seconds.toInt() % 10 == 0)
                        showPopup(smsMsg)
                }
            }

            override fun onFinish() {
                tv_code.isEnabled = true
                tv_code.text = "重新获取"
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks from touching the views after the activity is gone.
        countDown?.cancel()
    }
}
