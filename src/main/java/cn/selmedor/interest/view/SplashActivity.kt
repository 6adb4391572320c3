/*
 * Clears the app-wide isSdkReady flag and passes four views of activity_splash to
 * SplashAdTool.loadSplashAd, which does all further work; the activity keeps no state of its own
 * and does not finish itself here.
 */
package cn.selmedor.interest.view

import cn.selmedor.interest.R
import cn.selmedor.interest.app.MyApp123
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.tool.ad.SplashAdTool

/**
 * Launcher: shows the app's own splash while the splash ad loads; SplashAdTool goes on to
 * MainActivity.
 */
class SplashActivity : BaseActivity() {

    override fun initViews() {
        super.initViews()
        // A relaunch in the same process: MainActivity set this last time.
        MyApp123.instance.isSdkReady = false
        SplashAdTool.loadSplashAd(
            this, findViewById(R.id.ll_splash_ad), findViewById(R.id.fl_splash_container),
            findViewById(R.id.fl_splash), findViewById(R.id.v_splash_bottom)
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }
}
