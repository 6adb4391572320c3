/*
 * Drives the me tab of MainActivity under Robolectric, with a phone and token stored before launch
 * and the tab opened by a click. The test then checks the masked phone, the RecyclerView menu, the
 * shortcuts and the progress view as server data and preferences change. The menu is read from the
 * RecyclerView's attached children, so each check waits or idles until the rebuilt list has laid
 * out. Tab entries are judged by the last Intent with a component that MainActivity started. The
 * single test runs in a fixed order: menu entries, reloads with changed settings, shortcuts, the
 * periodic refresh, and a teardown after which the refresh must stop.
 */
package cn.selmedor.interest

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.selmedor.interest.self_view.Main3fjksdhflView
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.google.gson.JsonArray
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MeTabTest : AppTest() {

    @Test
    fun meTabShowsPhoneMenuAndEntries() {
        // The customer service address is stored by the app's start-up request; waiting for it
        // lets that entry appear when the menu is first built.
        waitUntil { (SpUtils.getData("customer_service", "", "key") as String).isNotEmpty() }
        // With first set to 1 in the key file, the consent dialog is not shown, so it cannot cover
        // the tabs.
        SpUtils.putData("first", 1, "key")
        SpUtils.putData("phone", "13812345678")
        SpUtils.putData("token", "tok-t6a-me")
        val ctrl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = ctrl.get()
        main.findViewById<TextView>(R.id.tv_me).performClick()
        idleFor(100)
        val v = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single().requireView()
        // The phone is masked by keeping its first three and last four digits, so 13812345678
        // becomes 138****5678.
        assertEquals("138****5678", v.findViewById<TextView>(R.id.tv_phone_me3).text.toString())

        val rv = v.findViewById<RecyclerView>(R.id.rv_me3)
        // items re-reads the children on every call, so each check sees the list as it is after
        // the latest rebuild.
        val items = { (0 until rv.childCount).map { rv.getChildAt(it) } }
        val title = { i: View -> i.findViewById<TextView>(R.id.tv_menu3_title).text.toString() }
        val item = { t: String -> items().single { title(it) == t } }
        // The products arrive after the first resume: 精品推荐 joins the menu when they do.
        waitUntil { items().size == 5 }
        assertEquals(listOf("微信公众号", "在线客服", "BMI计算", "8杯水", "精品推荐"), items().map(title))
        item("在线客服").performClick()
        // The service entry loads the stored address into the fragment's WebView instead of
        // starting an activity.
        assertEquals(SpUtils.getData("customer_service", "", "key"), shadowOf(v.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        item("微信公众号").performClick()
        waitUntil { latestDialog()?.isShowing == true }
        // With checkActivities on, intents that no activity resolves fail, so the dialog's copy
        // action takes the not-installed branch: the name is copied and a toast is shown.
        shadowOf(main.application).checkActivities(true) // WeChat is not installed
        latestDialog()!!.findViewById<TextView>(R.id.cope_image).performClick()
        idleFor(100)
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("每日计步助手", clip.getItemAt(0).text)
        assertTrue(ShadowToast.showedToast("检查到您手机没有安装微信，请安装后使用该功能"))
        assertFalse(latestDialog()!!.isShowing)

        // Counting the uv records before the click lets the new record be found; the product id is
        // the last path segment of the URL handed to the web activity.
        val uvs = server!!.statistic("uv").size
        item("精品推荐").performClick()
        val web = lastStarted(main)!!
        assertEquals(Web3jgfkdjgdActivity::class.java.name, web.component!!.className)
        val id = web.getStringExtra(Web3jgfkdjgdActivity.URL_KEY)!!.substringAfterLast('/')
        waitUntil { server!!.statistic("uv").size > uvs }
        assertEquals(id, server!!.statistic("uv").last())

        // Emptying the address and reloading on resume drops the service entry, which leaves four.
        SpUtils.putData("customer_service", "", "key")
        ctrl.pause().resume()
        idleFor(100)
        assertEquals(listOf("微信公众号", "BMI计算", "8杯水", "精品推荐"), items().map(title))
        // The products are saved here and put back afterwards so later checks and tests see the
        // original list; an empty array removes the recommended entry.
        val products = server!!.data.get("products")
        server!!.data.add("products", JsonArray())                 // a later reply with no products
        ctrl.pause().resume()
        waitUntil { items().size == 3 }
        server!!.data.add("products", products)

        v.findViewById<View>(R.id.tv_setting_me3).performClick()
        assertEquals(SettinggdfjgkdActivity::class.java.name, lastStarted(main)!!.component!!.className)
        v.findViewById<View>(R.id.tv_me3_run).performClick()
        assertEquals(0, lastStarted(main)!!.getIntExtra(RunOrWalkActivity.TYPE_KEY, -1))
        v.findViewById<View>(R.id.tv_me3_walk).performClick()
        assertEquals(1, lastStarted(main)!!.getIntExtra(RunOrWalkActivity.TYPE_KEY, -1))

        // The home tab's step time, shown here on the next 2-second refresh.
        main.tabIndex = 12
        // Idling one full 2-second period makes sure one refresh pass reads 12 and shows it
        // against the target of 60.
        idleFor(2000)
        assertEquals("12/60", v.findViewById<TextView>(R.id.tv_me3_12).text.toString())
        assertEquals(12, v.findViewById<Main3fjksdhflView>(R.id.pcv_me3_pro).currentAmount)

        // Back twice leaves; the refresh that comes after finds the fragment detached and goes on.
        main.onBackPressed()
        main.onBackPressed()
        // After the back presses the activity is destroyed, and idling 2100 ms lets one pending
        // refresh run against the detached fragment.
        ctrl.pause().stop().destroy()
        idleFor(2100)
        // No task is left on the main looper, so the refresh did not post itself again.
        assertFalse(shadowOf(Looper.getMainLooper()).nextScheduledTaskTime > Duration.ZERO) // the refresh stopped
    }

    /**
     * Each nextStartedActivity call pops the next started intent; the sequence drains them all and
     * keeps the last one that names a component.
     */
    private fun lastStarted(a: MainActivity): Intent? = generateSequence { shadowOf(a).nextStartedActivity }.lastOrNull { it.component != null } // not the permission requests
}
