/*
 * Restarts the app when it returns after more than five minutes away, which is checked in two
 * ways: screen off and on callbacks through a ScreenListener, and checkForegroundTimeout, which
 * samples the foreground state on each call. Each path keeps its own start timestamp,
 * screenOffTime or backgroundStartTime. Each timestamp is set only while it is zero, and is
 * cleared once the app has been seen in the foreground. restartApp starts the package's launch
 * intent, calls ActivityStack's clearAllActivity, and then ends the process.
 */
package cn.selmedor.interest.tool

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import cn.selmedor.interest.app.MyApp123
import kotlin.system.exitProcess

object ScreenUtils {

    var state: Int = 0

    /**
     * Desc:注册屏幕状态监听，分别在屏幕点亮和熄灭时候进行回调对应的处理，可以根据需要在对应的回调中添加业务逻辑
     */
    fun registerScreenListener() {

        val screenListener = ScreenListener(MyApp123.instance)
        screenListener.begin(ScreenStateHandler())
    }

    private class ScreenStateHandler : ScreenListener.ScreenStateListener {

        override fun onScreenOn() {
            if (isRunningForeground(MyApp123.instance)) {
                // The threshold is 5 * 60 * 1000 = 300000 ms. If the screen goes off at t=0 and
                // comes on at t=300001, the app restarts; at t=300000 it does not. A zero
                // screenOffTime means no off time was recorded, so nothing restarts.
                if (screenOffTime != 0L && System.currentTimeMillis() - screenOffTime > 5 * 60 * 1000) {
                    screenOffTime = 0L
                    restartApp()
                }
                screenOffTime = 0L
            }
            // This is cleared whether or not the app is in the foreground, so a screen-on while in
            // the background discards the off time instead of keeping it for the next screen-on.
            screenOffTime = 0L

        }

        override fun onScreenOff() {
            // Only the first off event is kept, so repeated off callbacks before the next on do
            // not move the start time later.
            if (screenOffTime == 0L) {
                screenOffTime = System.currentTimeMillis()
            }
        }

        override fun onUserPresent() {

        }
    }

    var backgroundStartTime: Long = 0L

    var screenOffTime: Long = 0L

    /**
     * Meant to be called repeatedly. The first call that sees the app in the background records
     * the time. The first later call that sees it in the foreground restarts the app if more than
     * 300000 ms have passed, and always clears the mark.
     */
    fun checkForegroundTimeout() {
        if (isRunningForeground(MyApp123.instance)) {
            if (backgroundStartTime != 0L) {
               val bt = System.currentTimeMillis() - backgroundStartTime
                if (bt > 5 * 60 * 1000) {
                    backgroundStartTime = 0L
                    restartApp()
                }
            }
            backgroundStartTime = 0L
        } else {
            if (backgroundStartTime == 0L) {
                backgroundStartTime = System.currentTimeMillis()
            }
        }
    }

    fun restartApp() {
        val app = MyApp123.instance
        val packageManager = app.packageManager
        val intent: Intent =
            packageManager.getLaunchIntentForPackage(app.packageName)!!
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        app.startActivity(intent)
        ActivityStack.getInstance().clearAllActivity()
        exitProcess(0)
    }

    /**
     * 判断App是否是运行状态
     *
     * @param context 上下文
     * @return true: 在前台<br></br>false: 在后台
     */
    fun isRunningForeground(context: Context): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // This can be null; the loop is then skipped and the method returns false.
        val appProcessInfoList = activityManager.runningAppProcesses
        if (appProcessInfoList != null) {
            val packageName = context.applicationInfo.packageName
            for (appProcessInfo in appProcessInfoList) {
                // A process counts only if its name equals the package name, ignoring case, and
                // its importance is IMPORTANCE_FOREGROUND.
                if (packageName.equals(
                        appProcessInfo.processName,
                        ignoreCase = true
                    ) && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                ) {
                    return true
                }
            }
        }
        return false
    }

}
