/*
 * Opens the agreement page the way a user does, by tapping the first link in the login screen's
 * check text. It then calls the page's "android" JsInteraction directly and checks the app info it
 * returns, the pages it starts, and how full-screen ad requests end up in callback_status or in a
 * getStatus call on the page.
 */
package cn.selmedor.interest

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import cn.selmedor.interest.tool.JsInteraction
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.view.LoginPhoneActivity
import cn.selmedor.interest.view.Web1jlksdfActivity
import cn.selmedor.interest.view.Web2hghdfgActivity
import cn.selmedor.interest.view.Web3jgfkdjgdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Calls the page bridge ("android") as the agreement page's script would. */
@RunWith(RobolectricTestRunner::class)
class JsBridgeTest : AppTest() {

    private fun openPage(): Pair<Web2hghdfgActivity, JsInteraction> {
        // The link opens the stored user_agreement address, so this waits until startup has stored
        // it.
        waitUntil { (SpUtils.getData("user_agreement", "", "key") as String).isNotEmpty() }
        val login = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()
        val check = login.findViewById<TextView>(R.id.tv_check)
        (check.text as Spanned).getSpans(0, check.length(), ClickableSpan::class.java)[0].onClick(check)
        // Built from the intent the link started, so the page gets the same extras it would in
        // use.
        val a = Robolectric.buildActivity(Web2hghdfgActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        return a to shadowOf(a.findViewById<WebView>(R.id.webView)).getJavascriptInterface("android") as JsInteraction
    }

    @Test
    fun pageReadsAppInfoOpensPagesFinishesAndLogsOut() {
        val (a, js) = openPage()
        assertEquals("cn.selmedor.interest", js.getPackageName())
        // Version and channel come back as strings.
        assertEquals("1", js.getVersionCode())
        assertEquals("selmedor", js.getChannel())

        // Without a title, the page opens Web3jgfkdjgdActivity with only the address.
        js.startH5("http://h5/a")
        var next = shadowOf(a).nextStartedActivity
        assertEquals(Web3jgfkdjgdActivity::class.java.name, next.component!!.className)
        assertEquals("http://h5/a", next.getStringExtra(Web3jgfkdjgdActivity.URL_KEY))
        js.startH5("http://h5/b", "运动课程")
        next = shadowOf(a).nextStartedActivity
        assertEquals("运动课程", next.getStringExtra(Web3jgfkdjgdActivity.TITLE_KEY))
        SpUtils.putData("phone", "13800000621")
        SpUtils.putData("token", "tk621")
        // For this host, the stored phone and token are appended as query parameters.
        js.startH5Activity("http://127.0.0.1/vip")
        next = shadowOf(a).nextStartedActivity
        assertEquals(Web1jlksdfActivity::class.java.name, next.component!!.className)
        assertEquals("http://127.0.0.1/vip?phone=13800000621&token=tk621", next.getStringExtra(Web1jlksdfActivity.URL_EXTRA))
        js.startH5Activity("http://h5/vip") // another server's page gets no phone or token
        assertEquals("http://h5/vip", shadowOf(a).nextStartedActivity.getStringExtra(Web1jlksdfActivity.URL_EXTRA))

        // The finish takes effect once the looper runs, hence the idle.
        js.finishActivity()
        idleFor(10)
        assertTrue(a.isFinishing)

        val (b, js2) = openPage()
        // Logging out clears the token, opens the login screen and finishes the page.
        js2.loginActivity()
        idleFor(10)
        assertEquals(LoginPhoneActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
        assertEquals("", SpUtils.getData("token", ""))
        assertTrue(b.isFinishing)
    }

    @Test
    fun fullScreenAdTypesReportToThePage() {
        val (a, js) = openPage()
        val page = shadowOf(a.findViewById<WebView>(R.id.webView))
        // 1 full-screen, 2 half-screen, 3 reward video, 5 (any other) full-screen. A first call may
        // only load the ad; the second shows it, and a video watched to the end stores status 1,
        // which the page gets when the screen comes back.
        for (type in listOf("1", "2", "3", "5")) {
            js.startFullScreenAd(type)
            idleFor(10)
            js.startFullScreenAd(type)
            idleFor(10)
            assertEquals(type, 1, SpUtils.getData("callback_status", 0))
            SpUtils.putData("callback_status", 0)
        }
        SpUtils.putData("callback_status", 2)
        // Type 4 resets a stored status to 0.
        js.startFullScreenAd("4")
        idleFor(10)
        assertEquals(0, SpUtils.getData("callback_status", 9))
        SpUtils.putData("callback_status", 2)
        js.goProduct333() // shows the half-screen ad, whose close resets the status
        idleFor(10)
        assertEquals(0, SpUtils.getData("callback_status", 9))

        // With ads switched off, no ad is shown and the page is told status 1 at once.
        SpUtils.putData("csj_switch", 0, "key")
        js.startFullScreenAd("1")
        idleFor(10)
        assertEquals("javascript:getStatus('1')", page.lastLoadedUrl)
    }
}
