/*
 * Covers the settings screen reached from the me tab: its entries, the full-screen ad that holds
 * them back while ads are on, the ad management page, the agreement links and cache clearing.
 * openSettings prepares a signed-in home with a single 2048-byte cache file, opens the me tab and
 * then settings, and returns the built activity. started drains the started intents and keeps the
 * last one with a component, and open builds whatever activity that intent names, so each step
 * follows the app's own navigation. While ads are on, clearing the cache waits for a reward video
 * and is refused when the video is skipped.
 */
package cn.selmedor.interest

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.view.*
import com.bytedance.sdk.openadsdk.TTAdSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {

    /** Settings opened from the me tab, with ads on (the stub's setting) and 2 KB in the cache. */
    private fun openSettings(): SettinggdfjgkdActivity {
        waitUntil { (SpUtils.getData("customer_service", "", "key") as String).isNotEmpty() }
        SpUtils.putData("first", 1, "key")
        SpUtils.putData("token", "tok-t6a-set")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Emptying the cache first makes the shown size exactly one file: 2048 / 1024 = 2.0KB.
        main.cacheDir.listFiles()!!.forEach { it.deleteRecursively() }
        File(main.cacheDir, "c").writeBytes(ByteArray(2048))
        main.findViewById<TextView>(R.id.tv_me).performClick()
        idleFor(100)
        main.findViewById<android.view.View>(R.id.tv_setting_me3).performClick()
        return open(main) as SettinggdfjgkdActivity
    }

    private fun started(a: Activity): Intent? = generateSequence { shadowOf(a).nextStartedActivity }.lastOrNull { it.component != null }

    private fun open(from: Activity): Activity {
        val i = started(from)!!
        // The class named in the intent is loaded by reflection, so any target is built with the
        // very intent it was started with.
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get()
    }

    private fun Activity.click(id: Int) = findViewById<android.view.View>(id).performClick()

    @Test
    fun settingsEntriesOpenAfterTheFullScreenAd() {
        val s = openSettings()
        assertEquals("2.0KB", s.findViewById<TextView>(R.id.tv_hc).text.toString())
        idleFor(100)
        // Draining here drops whatever settings started by itself, so the next check sees only
        // what the about tap starts.
        started(s)

        s.click(R.id.tv_about)
        assertEquals(null, started(s)) // waits for the ad's close
        // After 100 ms the ad has closed and the about screen has been started.
        idleFor(100)
        val about = open(s)
        assertEquals("趣味健康", about.findViewById<TextView>(R.id.tv_us).text.toString())
        assertEquals("v1.0", about.findViewById<TextView>(R.id.tv_us2).text.toString())

        s.click(R.id.tv_yxgl)
        idleFor(100)
        val yxgl = open(s)
        idleFor(100)
        assertTrue(yxgl.findViewById<FrameLayout>(R.id.fl_yxgl_1).childCount > 0)
        yxgl.click(R.id.tv_p)
        // Tapping tv_p stores yxgl as true in the default preferences file.
        assertEquals(true, SpUtils.getData("yxgl", false))
        val again = Robolectric.buildActivity(YxglgkljgdfActivity::class.java).setup().get()
        idleFor(100)
        assertTrue(again.findViewById<TextView>(R.id.tv_p).isSelected)
        // A new ad management screen reads yxgl back as selected and adds nothing to fl_yxgl_1.
        assertEquals(0, again.findViewById<FrameLayout>(R.id.fl_yxgl_1).childCount)

        for ((id, key) in listOf(R.id.tv_user_agreement to "user_agreement", R.id.tv_privacy_agreement to "privacy_agreement")) {
            s.click(id)
            idleFor(100)
            val web = started(s)!!
            assertEquals(Web2hghdfgActivity::class.java.name, web.component!!.className)
            // Each agreement entry passes the address stored under its own key at start-up.
            assertEquals(SpUtils.getData(key, "", "key"), web.getStringExtra(Web2hghdfgActivity.URL_EXTRA))
        }

        s.click(R.id.tv_hc)
        val dialog = latestDialog()!!
        assertEquals("当前缓存 2.0KB，建议清理缓存", dialog.findViewById<TextView>(R.id.tv_con).text.toString())
        idleFor(100)
        dialog.findViewById<TextView>(R.id.tv_clear).performClick()
        idleFor(100)
        // After the reward, the cache directory is emptied and its size shows as 0.0B.
        assertEquals("0.0B", s.findViewById<TextView>(R.id.tv_hc).text.toString())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cacheStaysAfterASkippedRewardAndAdsOffOpenAtOnce() {
        val s = openSettings()
        s.click(R.id.tv_hc)
        idleFor(100)
        // skipVideo makes the ad SDK report the reward video as skipped; finally resets it so a
        // failure cannot carry it into other tests.
        TTAdSdk.skipVideo = true
        try {
            latestDialog()!!.findViewById<TextView>(R.id.tv_clear).performClick()
            idleFor(100)
        } finally {
            TTAdSdk.skipVideo = false
        }
        assertFalse(latestDialog()!!.isShowing)
        // A skipped reward closes the dialog but leaves the 2.0KB in place.
        assertEquals("2.0KB", s.findViewById<TextView>(R.id.tv_hc).text.toString())

        // With csj_switch at 0 ads are off, so about opens at once and clearing needs no idle.
        SpUtils.putData("csj_switch", 0, "key")
        val off = Robolectric.buildActivity(SettinggdfjgkdActivity::class.java).setup().get()
        off.click(R.id.tv_about)
        assertEquals(UskgjdlfgActivity::class.java.name, started(off)!!.component!!.className)
        off.click(R.id.tv_hc)
        latestDialog()!!.findViewById<TextView>(R.id.tv_clear).performClick()
        assertEquals("0.0B", off.findViewById<TextView>(R.id.tv_hc).text.toString())
    }
}
