/*
 * Bridge object whose @JavascriptInterface methods a page loaded in viewdsfhjdskfsd can call.
 * WebView runs these methods on a background thread, so the methods that finish the screen, start
 * login or run ads first post their work to the main looper. Ad results go back to the page by
 * loading javascript:getStatus('…') into the same WebView. The shared preference callback_status
 * is reset to 0 around each ad. Which ad runs depends on the numeric code the page passes and on
 * the stored csj_switch.
 */
package cn.selmedor.interest.tool

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebView

import cn.selmedor.interest.app.MyApp123
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.net.Constant
import cn.selmedor.interest.tool.ad.AdFullScreenTool
import cn.selmedor.interest.tool.ad.AdHalfScreenTool
import cn.selmedor.interest.tool.ad.RewardVideoTool
import cn.selmedor.interest.view.MainActivity
import cn.selmedor.interest.view.Web1jlksdfActivity
import cn.selmedor.interest.view.Web3jgfkdjgdActivity

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Holds the host screen for starting activities and finishing, and the WebView for calling back
 * into the page.
 */
class JsInteraction(val activitysjdhfjsd: BaseActivity, val viewdsfhjdskfsd: WebView) {

    /**
     * Exposed to the page but has an empty body, so calling it has no effect.
     */
    @JavascriptInterface
    fun goWalletActivity() {
    }


    @JavascriptInterface
    fun getPackageName(): String {
        // Returns a fixed string rather than the package name read at runtime.
        return "cn.selmedor.interest"
    }

    @JavascriptInterface
    fun getVersionCode(): String {
        // Gives the same value that MyApp123 sends with the config request.
        return MyApp123.instance.getVersionCode(MyApp123.instance)
    }

    @JavascriptInterface
    fun getChannel(): String {
        return ChannelTool.getChannelName(activitysjdhfjsd)
    }

    @JavascriptInterface
    fun goProduct333() {
        // Delegates to ProductUtils.setViews, which shows its ads only while csj_switch is 1.
        ProductUtils.setViews(activitysjdhfjsd)
    }

    @JavascriptInterface
    fun startH5(url: String) {
        // Opens url in Web3jgfkdjgdActivity with only the URL extra. The two-argument startH5
        // below also passes a title.
        AnkoInternals.internalStartActivity(
            activitysjdhfjsd, Web3jgfkdjgdActivity::class.java, arrayOf(Web3jgfkdjgdActivity.URL_KEY to url)
        )
    }

    @JavascriptInterface
    fun finishActivity() {
        // Posted to the main looper because this method is entered on the bridge thread.
        Handler(Looper.getMainLooper()).post {
            if (activitysjdhfjsd is MainActivity) {
                // MainActivity receives a synthetic back press with a null event, so its own back
                // handling decides what happens. Any other screen simply closes.
                activitysjdhfjsd.onKeyDown(KeyEvent.KEYCODE_BACK, null)
            } else {
                activitysjdhfjsd.finish()
            }
        }
    }

    @JavascriptInterface
    fun loginActivity() {
        Handler(Looper.getMainLooper()).post {
            // Starts the login screen, then clears stored data through SpUtils.clearData, then
            // closes this screen, in that order.
            GetPhoneTool().startLogin(activitysjdhfjsd)
            SpUtils.clearData()
            activitysjdhfjsd.finish()
        }
    }

    /**
     * Exposed to the page but has an empty body, so num is ignored.
     */
    @JavascriptInterface
    fun addStepNumber(num: String) {

    }

    @JavascriptInterface
    fun startFullScreenAd(tt: String) {
        Handler(Looper.getMainLooper()).post {
            SpUtils.logE("============$tt")
            // The default 1 means ads are on until config has been stored. Any other stored value
            // skips the ad and answers the page with getStatus('1') straight away.
            if (SpUtils.getData("csj_switch", 1, "key") == 1) {

                // tt must be decimal text. For example, "3" picks the reward video, "2" the
                // half-screen ad, and "7" falls to else and shows a full-screen ad.
                when (tt.toInt()) {
                    1 -> {
                        // callback_status is set to 0 before the ad starts and again when the ad
                        // reports event 4.
                        SpUtils.putData("callback_status", 0)
                        AdFullScreenTool.startFullScreen(activitysjdhfjsd)
                        // The listener is attached after the ad has been started. Only event 4 is
                        // passed on, as getStatus('4') in this same WebView.
                        AdFullScreenTool.setOnListener(object : AdFullScreenTool.OnListener {
                            override fun onClick(i: Int) {
                                if (i == 4) {
                                    viewdsfhjdskfsd.loadUrl("javascript:getStatus('4')")
                                    SpUtils.putData("callback_status", 0)
                                }
                            }
                        })
                    }
                    2 -> {
                        SpUtils.putData("callback_status", 0)
                        AdHalfScreenTool.startHalfScreen(activitysjdhfjsd)
                        AdHalfScreenTool.setOnListener(object : AdHalfScreenTool.OnListener {
                            override fun onClick(i: Int) {
                                if (i == 4) {
                                    viewdsfhjdskfsd.loadUrl("javascript:getStatus('4')")
                                    SpUtils.putData("callback_status", 0)
                                }
                            }
                        })
                    }
                    3 -> {
                        SpUtils.putData("callback_status", 0)
                        RewardVideoTool.startReward(activitysjdhfjsd)
                        RewardVideoTool.setOnListener(object : RewardVideoTool.OnRewardListener {
                            override fun onClick(i: Int) {
                                if (i == 4) {
                                    viewdsfhjdskfsd.loadUrl("javascript:getStatus('4')")
                                    SpUtils.putData("callback_status", 0)
                                }
                            }
                        })
                    }
                    // Code 4 starts no ad and only resets callback_status, so the page gets no
                    // getStatus call.
                    4 -> {
                        SpUtils.putData("callback_status", 0)
                    }
                    else -> {
                        SpUtils.putData("callback_status", 0)
                        AdFullScreenTool.startFullScreen(activitysjdhfjsd)
                        AdFullScreenTool.setOnListener(object : AdFullScreenTool.OnListener {
                            override fun onClick(i: Int) {
                                if (i == 4) {
                                    viewdsfhjdskfsd.loadUrl("javascript:getStatus('4')")
                                    SpUtils.putData("callback_status", 0)
                                }
                            }
                        })

                    }
                }
            } else {
                // Ads are off, so status 1 is reported at once instead of after an ad.
                viewdsfhjdskfsd.loadUrl("javascript:getStatus('1')")
            }
        }
    }

    @JavascriptInterface
    fun startH5Activity(url: String) {
        // 手机号和token只带给本应用服务器的页面
        var link = if (Uri.parse(url).host != Uri.parse(Constant.base_url).host) url else url + "?phone=" + SpUtils.getData("phone",
            "") + "&token=" + SpUtils.getData("token", "")
        AnkoInternals.internalStartActivity(
            activitysjdhfjsd, Web1jlksdfActivity::class.java, arrayOf(
                Web1jlksdfActivity.URL_EXTRA to link,
                Web1jlksdfActivity.IS_GG_EXTRA to true,
                Web1jlksdfActivity.IS_HIDE_EXTRA to true
            )
        )
    }

    @JavascriptInterface
    fun startH5(url: String, title: String) {
        // The two-argument form also passes title, for Web3jgfkdjgdActivity to show.
        AnkoInternals.internalStartActivity(
            activitysjdhfjsd, Web3jgfkdjgdActivity::class.java, arrayOf(
                Web3jgfkdjgdActivity.URL_KEY to url,
                Web3jgfkdjgdActivity.TITLE_KEY to title
            )
        )
    }

}
