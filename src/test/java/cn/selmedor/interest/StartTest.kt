/*
 * Checks the launch path: the splash moving on to MainActivity by itself, the consent dialog and
 * the home tab, the configuration stored from the server at app start, a second launch in the same
 * process, and start-up when the server cannot be reached. launchSplash idles between create and
 * start, so the ad posted in onCreate arrives before the first frame and the splash timers line up
 * on whole seconds. Stored settings are read through pref, and the expected values come from the
 * config object in the server's data.json.
 */
package cn.selmedor.interest

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.selmedor.interest.app.MyApp123
import cn.selmedor.interest.net.Constant
import cn.selmedor.interest.net.ApiClient
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.view.MainActivity
import cn.selmedor.interest.view.MainFragment
import cn.selmedor.interest.view.SplashActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import unnamed.ApiService
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /**
     * Reads a string preference, with "" as the default when it is missing.
     */
    private fun pref(name: String, file: String) = SpUtils.getData(name, "", file)

    /** Runs what onCreate posted (the ad's arrival) before the first frame, so the timers tick on exact seconds. */
    private fun launchSplash() = Robolectric.buildActivity(SplashActivity::class.java).create().apply { idleFor(0) }.start().resume().visible().get()

    @Test
    fun launcherLeadsToMainAndAgreeingShowsHome() {
        // Left alone, the splash goes on by itself when its skip countdown ends (5 s after the ad).
        val splash = launchSplash()
        idleFor(5000)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idleFor(1000) // the 6 s timer finds MainActivity started
        // The splash started nothing more, so its later timer did not open a second MainActivity.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        // Agreeing stores first as 1 and closes the dialog, which leaves MainFragment as the only
        // fragment.
        dialog.findViewById<TextView>(R.id.tv_per_1).performClick()
        idleFor(100)

        assertEquals(1, SpUtils.getData("first", 0, "key"))
        assertTrue(!dialog.isShowing)
        val home = (main as FragmentActivity).supportFragmentManager.fragments.single()
        assertTrue(home is MainFragment && home.isVisible)

        // The app's start (MyApp123.initConfig) stored the server's settings.
        val config = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject["config"].asJsonObject
        // The config request runs alongside the test, so the wait gives it time to store its
        // values, which are split across the key and key_csj files.
        waitUntil { pref("splash_codeid", "key_csj") == config["splash_codeid"].asString }
        assertEquals(config["csj_switch"].asInt, SpUtils.getData("csj_switch", 0, "key"))
        assertEquals(config["user_agreement"].asString, pref("user_agreement", "key"))
        assertEquals(config["reward_codeid"].asString, pref("reward_codeid", "key_csj"))

        // Back twice leaves; launched again in the same process, the splash goes on once more.
        main.onBackPressed()
        main.onBackPressed()
        assertTrue(main.isFinishing)
        val again = launchSplash()
        idleFor(5000)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun serverNotAnsweringLeavesDefaultsAndAppStarts() {
        waitUntil { pref("csj_appid", "key_csj")!!.isNotEmpty() } // the start's own request is done
        // Both files are cleared, so any value found afterwards could only have come from the
        // failed request.
        SpUtils.clearData("key")
        SpUtils.clearData("key_csj")
        ApiClient.retrofitService = ApiClient.getService("http://127.0.0.1:1/", ApiService::class.java)
        try {
            MyApp123.instance.initConfig()
            // The initConfig: log line under this tag marks that the request has finished,
            // whatever its outcome.
            waitUntil { ShadowLog.getLogsForTag("12345").any { it.msg.startsWith("initConfig:") } }
        } finally {
            ApiClient.retrofitService = ApiClient.getService(Constant.base_url, ApiService::class.java)
        }
        // Only the defaults remain: csj_switch 0 and empty strings.
        assertEquals(0, SpUtils.getData("csj_switch", 0, "key"))
        assertEquals("", pref("user_agreement", "key"))
        assertEquals("", pref("splash_codeid", "key_csj"))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Even without any config, MainActivity starts and shows its consent dialog.
        assertTrue(!main.isFinishing && latestDialog()!!.isShowing)
    }
}
