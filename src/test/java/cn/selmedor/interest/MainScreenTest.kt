/*
 * Checks MainActivity's own flows: the first-run agreement dialog and its two links, and bottom
 * tabs that show and hide fragments or open other screens. It also covers the redirect to
 * EmptyActivity when offline and back, and leaving by pressing back twice. Started activities are
 * read from Robolectric's list, either per activity or, through lastStarted, for the whole app.
 * While first stays 0 in SpUtils, the agreement dialog comes back on each start.
 */
package cn.selmedor.interest

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    /** The last activity started so far (drains Robolectric's list). */
    private fun lastStarted(): String? {
        var last: Intent? = null
        // Reads the application's list, so starts from any activity count; returns null when
        // nothing was started.
        while (true) last = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
        return last?.component?.className
    }

    private fun startMain(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    @Test
    fun agreementLinksOpenPagesAndRefusingAsksAgain() {
        // The dialog links to the stored agreement addresses, so the test waits until startup has
        // stored them.
        waitUntil { (SpUtils.getData("privacy_agreement", "", "key") as String).isNotEmpty() }
        val main = startMain()
        val dialog = latestDialog()!!
        val tvC = dialog.findViewById<TextView>(R.id.tv_c)
        val spans = (tvC.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // The spans follow the text's order, user agreement first and then privacy agreement; each
        // opens Web2hghdfgActivity loading that stored address.
        for ((span, key) in spans.zip(listOf("user_agreement", "privacy_agreement"))) {
            span.onClick(tvC)
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(Web2hghdfgActivity::class.java.name, intent.component!!.className)
            val web = Robolectric.buildActivity(Web2hghdfgActivity::class.java, intent).setup().get()
            assertEquals(SpUtils.getData(key, "", "key"), shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }

        // Refusing closes the dialog and shows the home fragment but leaves first at 0, so the
        // next start asks again.
        dialog.findViewById<TextView>(R.id.tv_per_2).performClick()
        idleFor(100)
        assertFalse(dialog.isShowing)
        assertTrue(main.supportFragmentManager.fragments.single().let { it is MainFragment && it.isVisible })
        assertEquals(0, SpUtils.getData("first", 0, "key"))
        startMain()
        assertTrue(latestDialog() !== dialog && latestDialog()!!.isShowing)
    }

    @Test
    fun tabsSwitchFragmentsMiddleOpensDrinkOtherTabNeedsLogin() {
        SpUtils.putData("first", 1, "key")
        val main = startMain()
        val fm = main.supportFragmentManager
        val home = fm.fragments.single() as MainFragment
        // Switching tabs adds MeFragment once and hides home rather than removing it.
        main.findViewById<TextView>(R.id.tv_me).performClick()
        idleFor(100)
        val me = fm.fragments.filterIsInstance<MeFragment>().single()
        assertTrue(me.isVisible && home.isHidden)
        main.findViewById<TextView>(R.id.tv_main).performClick()
        idleFor(100)
        // Going back reuses both fragments; no new ones are added.
        assertEquals(listOf(home, me), fm.fragments)
        assertTrue(home.isVisible && me.isHidden)

        // Clears earlier starts so that only the tab's own start is read.
        lastStarted()
        // The middle tab opens the drink screen without a login.
        main.findViewById<TextView>(R.id.tv_mid).performClick()
        assertEquals(DrinkActivity::class.java.name, lastStarted())
        // Asking for tab 1 with no token sends the user to log in.
        startMain(Intent(main, MainActivity::class.java).putExtra("key_to_item", 1))
        assertEquals(LoginPhoneActivity::class.java.name, lastStarted())
        SpUtils.putData("token", "t-item1")                     // logged in: tab 1 has no page, home opens
        val tab1 = startMain(Intent(main, MainActivity::class.java).putExtra("key_to_item", 1))
        idleFor(100)
        assertTrue(tab1.supportFragmentManager.fragments.single().isVisible)
    }

    @Test
    fun offlineOpensEmptyScreenWhoseButtonReturnsOnceOnline() {
        SpUtils.putData("first", 1, "key")
        val cm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        // With a null active network, the main screen finishes and opens the empty screen.
        cm.setActiveNetworkInfo(null)
        val main = startMain()
        assertTrue(main.isFinishing)
        assertEquals(EmptyActivity::class.java.name, lastStarted())

        val empty = Robolectric.buildActivity(EmptyActivity::class.java).setup().get()
        val button = empty.findViewById<TextView>(R.id.tv_to_m)
        button.performClick()
        idleFor(900) // past its own 800 ms check, still offline
        assertEquals("网络不在线", ShadowToast.getTextOfLatestToast())
        // Still offline, so the screen stays.
        assertFalse(empty.isFinishing)

        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        Thread.sleep(600) // the button ignores clicks within 600 ms (wall clock) of the last
        // Once online, a tap finishes the screen and starts the main screen at once, without the
        // looper being run.
        button.performClick()
        assertTrue(empty.isFinishing)
        assertEquals(MainActivity::class.java.name, lastStarted())
    }

    @Test
    fun backTwiceWithinASecondLeaves() {
        SpUtils.putData("first", 1, "key")
        val main = startMain()
        main.onBackPressed()
        idleFor(100)
        assertEquals("再次点击关闭应用", ShadowToast.getTextOfLatestToast())
        val toasts = ShadowToast.shownToastCount()
        Thread.sleep(1001) // the app reads the wall clock
        main.onBackPressed() // more than a second later: asks again
        idleFor(100)
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertFalse(main.isFinishing)
        // Pressed within a second of the last press, so this one finishes.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
