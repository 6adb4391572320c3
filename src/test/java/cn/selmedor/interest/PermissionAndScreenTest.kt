/*
 * Checks two app-wide behaviours: the step permission prompt on the home tab, and the relaunch
 * that follows a long screen-off or background spell. In the relaunch tests a Guard activity sits
 * at the bottom of ActivityStack. Its throwing finish is the signal that restartApp reached the
 * end, and relaunches turns that signal into true. ScreenUtils' static timestamps are moved back
 * by hand to fake elapsed time. clear resets those timestamps and the stack after every test.
 */
package cn.selmedor.interest

import android.app.*
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Intent
import android.provider.Settings
import android.view.View
import cn.selmedor.interest.app.MyApp123
import cn.selmedor.interest.tool.*
import cn.selmedor.interest.view.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionAndScreenTest : AppTest() {

    @Test
    fun stepPermissionAskedBeforeAndRefusedOpensAppSettings() {
        SpUtils.putData("first", 1, "key")
        val main = buildActivity(MainActivity::class.java).setup().get()
        idleFor(100) // the home tab asked for it at start; it stays refused
        // The step permission stays refused, so tapping the step total shows the dialog that leads
        // to the app's settings.
        main.findViewById<View>(R.id.tv_step_all_main3).performClick()
        val dialog = latestDialog() as AlertDialog
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("请至应用管理中心查看相应权限并允许", "前去")))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleFor(0)
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent names this app by a package: URI.
        assertEquals("package:cn.selmedor.interest", settings.dataString)
    }

    /** Put under the screens: restartApp finishes it last, after the relaunch, which stops it before exitProcess. */
    private class Relaunched : RuntimeException()
    private class Guard : Activity() { override fun finish() = throw Relaunched() }

    /**
     * The result is true only if Relaunched escaped the block; any other exception still
     * propagates.
     */
    private fun relaunches(block: () -> Unit) = try { block(); false } catch (e: Relaunched) { true }

    @After
    fun clear() {
        // These timestamps are static and outlive a test, so they are zeroed to keep one test's
        // screen-off or background time from tripping the next.
        ScreenUtils.screenOffTime = 0L; ScreenUtils.backgroundStartTime = 0L
        ActivityStack.getInstance().clearAllActivity()
    }

    @Test
    fun screenOffOrAwayOverFiveMinutesRelaunches() {
        val app = MyApp123.instance
        val stack = ActivityStack.getInstance()
        // Clearing first puts Guard at the bottom, so it is finished after every screen above it.
        stack.clearAllActivity()
        stack.pushActivity(Guard())
        val run = buildActivity(RunOrWalkActivity::class.java).setup()
        fun screenOff(ms: Long) = relaunches {
            app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF)); idleFor(0)
            ScreenUtils.screenOffTime -= ms // the screen stays off this long
            app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON)); idleFor(0)
        }
        // Four minutes does not relaunch but five minutes plus 1 ms does, so the limit lies
        // between 240000 and 300001 ms.
        assertFalse(screenOff(4 * 60_000))
        assertTrue(screenOff(5 * 60_000 + 1))
        val relaunch = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, relaunch.component!!.className)
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // The relaunch also finished the RunOrWalkActivity screen that was on the stack.
        assertTrue(run.get().isFinishing)

        // A new Guard is pushed for the background case.
        stack.pushActivity(Guard())
        val am = shadowOf(app.getSystemService(ActivityManager::class.java))
        // The process importance reported by ActivityManager decides foreground or background, so
        // it is set before the stop and again before the restart.
        fun proc(importance: Int) = am.setProcesses(listOf(RunningAppProcessInfo(app.packageName, 1, null).also { it.importance = importance }))
        fun away(ms: Long) = relaunches {
            val c = buildActivity(RunOrWalkActivity::class.java).setup()
            proc(RunningAppProcessInfo.IMPORTANCE_CACHED)
            c.pause().stop()
            ScreenUtils.backgroundStartTime -= ms // the app stays away this long
            proc(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            c.restart().start().resume()
        }
        assertFalse(away(4 * 60_000))
        assertTrue(away(5 * 60_000 + 1))
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
