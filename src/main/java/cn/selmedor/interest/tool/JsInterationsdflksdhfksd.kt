package cn.selmedor.interest.tool

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebView

import cn.selmedor.interest.app.MyApp123
import cn.selmedor.interest.base.Activitysdjfjshd
import cn.selmedor.interest.tool.ad.AdFulljkdfljgksfdTool
import cn.selmedor.interest.tool.ad.AdHalfdkjfgkljsdfTool
import cn.selmedor.interest.tool.ad.RewardTooljklfdjgkldfjg
import cn.selmedor.interest.view.MainActivity
import cn.selmedor.interest.view.Web1jlksdfActivity
import cn.selmedor.interest.view.Web3jgfkdjgdActivity

import org.jetbrains.anko.internals.AnkoInternals

class JsInterationsdflksdhfksd(val activitysjdhfjsd: Activitysdjfjshd, val viewdsfhjdskfsd: WebView) {

    @JavascriptInterface
    fun goWalletActivity() {
    }


    @JavascriptInterface
    fun getPackageName(): String {
        return "cn.selmedor.interest"
    }

    @JavascriptInterface
    fun getVersionCode(): String {
        return MyApp123.getInstance().getVersionCode(MyApp123.getInstance())
    }

    @JavascriptInterface
    fun getChannel(): String {
        return ChannelTool.getChannelName12sdbfkjs(activitysjdhfjsd)
    }

    @JavascriptInterface
    fun goProduct333() {
        ProductUtilsdjshflkshdfs.setViewsjhfkds(activitysjdhfjsd)
    }

    @JavascriptInterface
    fun startH5(url: String) {
        AnkoInternals.internalStartActivity(
            activitysjdhfjsd, Web3jgfkdjgdActivity::class.java, arrayOf(Web3jgfkdjgdActivity.fetchUrlKey() to url)
        )
    }

    @JavascriptInterface
    fun finishActivity() {
        Handler(Looper.getMainLooper()).post {
            if (activitysjdhfjsd is MainActivity) {
                activitysjdhfjsd.onKeyDown(KeyEvent.KEYCODE_BACK, null)
            } else {
                activitysjdhfjsd.finish()
            }
        }
    }

    @JavascriptInterface
    fun loginActivity() {
        Handler(Looper.getMainLooper()).post {
            GetPhoneTool().startLogin(activitysjdhfjsd)
            SPdjslhfkdshflkjshdfhjsdhfUtils.clearDatasdfhdjk()
            activitysjdhfjsd.finish()
        }
    }

    @JavascriptInterface
    fun addStepNumber(num: String) {

    }

    @JavascriptInterface
    fun startFullScreenAd(tt: String) {
        Handler(Looper.getMainLooper()).post {
            SPdjslhfkdshflkjshdfhjsdhfUtils.logEdshflds("============$tt")
            if (SPdjslhfkdshflkjshdfhjsdhfUtils.getDatajhkfsdh("csj_switch", 1, "key") == 1) {

                when (tt.toInt()) {
                    1 -> {
                        SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("callback_status", 0)
                        AdFulljkdfljgksfdTool.startFullScreen(activitysjdhfjsd)
                        AdFulljkdfljgksfdTool.setOnListener(object : AdFulljkdfljgksfdTool.OnListener {
                            override fun onClick(i: Int) {
                                if (i == 4) {
                                    viewdsfhjdskfsd.loadUrl("javascript:getStatus('4')")
                                    SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("callback_status", 0)
                                }
                            }
                        })
                    }
                    2 -> {
                        SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("callback_status", 0)
                        AdHalfdkjfgkljsdfTool.startHalfScreen(activitysjdhfjsd)
                        AdHalfdkjfgkljsdfTool.setOnListener(object : AdHalfdkjfgkljsdfTool.OnListener {
                            override fun onClick(i: Int) {
                                if (i == 4) {
                                    viewdsfhjdskfsd.loadUrl("javascript:getStatus('4')")
                                    SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("callback_status", 0)
                                }
                            }
                        })
                    }
                    3 -> {
                        SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("callback_status", 0)
                        RewardTooljklfdjgkldfjg.startReward(activitysjdhfjsd)
                        RewardTooljklfdjgkldfjg.setOnListener(object : RewardTooljklfdjgkldfjg.OnListenersjdhfjksd {
                            override fun onClick(i: Int) {
                                if (i == 4) {
                                    viewdsfhjdskfsd.loadUrl("javascript:getStatus('4')")
                                    SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("callback_status", 0)
                                }
                            }
                        })
                    }
                    4 -> {
                        SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("callback_status", 0)
                    }
                    else -> {
                        SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("callback_status", 0)
                        AdFulljkdfljgksfdTool.startFullScreen(activitysjdhfjsd)
                        AdFulljkdfljgksfdTool.setOnListener(object : AdFulljkdfljgksfdTool.OnListener {
                            override fun onClick(i: Int) {
                                if (i == 4) {
                                    viewdsfhjdskfsd.loadUrl("javascript:getStatus('4')")
                                    SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("callback_status", 0)
                                }
                            }
                        })

                    }
                }
            } else {
                viewdsfhjdskfsd.loadUrl("javascript:getStatus('1')")
            }
        }
    }

    @JavascriptInterface
    fun startH5Activity(url: String) {
        var link = url + "?phone=" + SPdjslhfkdshflkjshdfhjsdhfUtils.getDatajhkfsdh("phone",
            "") + "&token=" + SPdjslhfkdshflkjshdfhjsdhfUtils.getDatajhkfsdh("token", "")
        AnkoInternals.internalStartActivity(
            activitysjdhfjsd, Web1jlksdfActivity::class.java, arrayOf(
                Web1jlksdfActivity.getUrlKey() to link,
                Web1jlksdfActivity.getIsGgKey() to true,
                Web1jlksdfActivity.getIsHideKey() to true
            )
        )
    }

    @JavascriptInterface
    fun startH5(url: String, title: String) {
        AnkoInternals.internalStartActivity(
            activitysjdhfjsd, Web3jgfkdjgdActivity::class.java, arrayOf(
                Web3jgfkdjgdActivity.fetchUrlKey() to url,
                Web3jgfkdjgdActivity.fetchTitleKey() to title
            )
        )
    }

}
