/*
 * Opens the login screen from any Activity. JsInteraction.loginActivity calls it before finishing
 * its own screen.
 */
package cn.selmedor.interest.tool

import android.app.Activity
import android.content.Intent
import cn.selmedor.interest.view.LoginPhoneActivity

/**
 * Sign-in entry. One-tap carrier login is a sign-in service and is not part of this app, so this
 * opens the phone-number login screen.
 */
class GetPhoneTool {
    fun startLogin(activity: Activity) {
        activity.startActivity(Intent(activity, LoginPhoneActivity::class.java))
    }
}
