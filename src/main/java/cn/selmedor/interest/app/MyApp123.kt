/*
 * Starts the process-wide setup. onCreate stores the instance in the companion, so code without a
 * Context can reach the application, then starts the ad SDK, registers the screen listener and
 * asks the backend for config. The config call runs on an io thread. Its result is written on the
 * main thread into two preferences files, which the ad and web code later read by key.
 */
package cn.selmedor.interest.app

import android.app.Application
import android.content.Context
import cn.selmedor.interest.dhjksd.ConfigBean
import cn.selmedor.interest.net.ApiClient
import cn.selmedor.interest.tool.ChannelTool
import cn.selmedor.interest.tool.ScreenUtils
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.ad.AdManagerHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.ResultObserver

class MyApp123 : Application() {

    companion object {
        /**
         * Assigned first thing in onCreate. Because it is lateinit, reading it before the
         * Application has been created throws UninitializedPropertyAccessException.
         */
        lateinit var instance: MyApp123
    }

    // Counts step updates in MainFragment (reset at 10).
    var counter: Int = 0

    // Set by MainActivity, cleared by SplashActivity; while false the splash screen may still go on to MainActivity.
    var isSdkReady: Boolean = false

    override fun onCreate() {
        super.onCreate()
        // Set before the other startup calls, so any code they run that reaches instance finds it
        // already assigned.
        instance = this
        AdManagerHolder.initSdk(this)
        ScreenUtils.registerScreenListener()
        // The request is asynchronous, so onCreate returns before any config has been stored.
        initConfig()
    }

    fun getVersionCode(context: Context): String {
        // Reads the int versionCode of the context's own package and returns it as decimal text,
        // e.g. 12 becomes "12". It is sent with the config request and handed to web pages.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
    }

    /**
     * Loads the app's remote settings into the prefs files "key" and "key_csj". On an error the
     * stored (or default) values stay.
     */
    fun initConfig() {
        // The query carries the package name, the channel and the version code. subscribeOn keeps
        // the network call off the main thread, and observeOn delivers the reply back to it.
        ApiClient.retrofitService.getConfig(packageName, ChannelTool.getChannelName(this), getVersionCode(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultObserver<ConfigBean>({
                val data = it.data
                // The switch goes to "key" next to the page links, while the app id and the slot
                // ids go to "key_csj". Readers such as ProductUtils look up csj_switch in "key"
                // with a default of 1.
                SpUtils.putData("csj_switch", data.csj_switch, "key")
                SpUtils.putData("user_agreement", data.user_agreement, "key")
                SpUtils.putData("privacy_agreement", data.privacy_agreement, "key")
                SpUtils.putData("customer_service", data.customer_service, "key")
                SpUtils.putData("csj_appid", data.csj_appid, "key_csj")
                SpUtils.putData("splash_codeid", data.splash_codeid, "key_csj")
                SpUtils.putData("banner_codeid", data.banner_codeid, "key_csj")
                SpUtils.putData("feed_codeid", data.feed_codeid, "key_csj")
                SpUtils.putData("full_screen_codeid", data.full_screen_codeid, "key_csj")
                SpUtils.putData("half_screen_codeid", data.half_screen_codeid, "key_csj")
                SpUtils.putData("reward_codeid", data.reward_codeid, "key_csj")
            }, {
                // A failure is only logged and no retry is made here.
                SpUtils.logE("initConfig: $it")
            }))
    }
}
