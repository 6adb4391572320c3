/*
 * Robolectric tests of three web screens, each reached from the one before. A click on the first
 * ClickableSpan in the login screen's tv_check opens Web2hghdfgActivity. That page's "android"
 * JavaScript interface then starts Web1jlksdfActivity or Web3jgfkdjgdActivity. The tests drive
 * each WebView by hand through the shadow's chrome and view clients, then check the title,
 * progress bar and loading dialog the screen shows. SpUtils carries state between test and app:
 * the agreement URL is read from it and callback_status is written to it. The product test also
 * installs FakeMedia as the "media" provider, so gallery and camera results resolve to a real
 * file.
 */
package cn.selmedor.interest

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import cn.selmedor.interest.tool.JsInteraction
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.view.LoginPhoneActivity
import cn.selmedor.interest.view.Web1jlksdfActivity
import cn.selmedor.interest.view.Web2hghdfgActivity
import cn.selmedor.interest.view.Web3jgfkdjgdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebPagesTest : AppTest() {

    /** Stands in for the phone's media store: every image it knows is [photo]. */
    class FakeMedia : ContentProvider() {
        /**
         * A real, empty temp file created once per JVM, so the path served in the _data column
         * exists on disk; it is removed when the JVM exits.
         */
        companion object { val photo: File = File.createTempFile("photo", ".jpg").apply { deleteOnExit() } }
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?) = Uri.withAppendedPath(uri, "7")
        /**
         * Projection and selection are ignored: every query, for row 3, row 7 or any other, yields
         * one row whose _data is photo's path. So gallery and camera results both end as the same
         * file.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(photo.path)) }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Must run after the call that starts the screen. nextStartedActivity takes that intent off
     * the from activity's queue, so a second call for the same start no longer finds it.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>) =
        Robolectric.buildActivity(cls, shadowOf(from).nextStartedActivity).setup()

    /** The user agreement, opened from its link on the login screen. */
    private fun openAgreement(): ActivityController<Web2hghdfgActivity> {
        // The agreement URL must be stored before the login screen is built, since the span opens
        // it and the check at 87 compares the loaded URL with this same stored value.
        waitUntil { (SpUtils.getData("user_agreement", "", "key") as String).isNotEmpty() }
        val login = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()
        val check = login.findViewById<TextView>(R.id.tv_check)
        (check.text as Spanned).getSpans(0, check.length(), ClickableSpan::class.java)[0].onClick(check)
        return next(login, Web2hghdfgActivity::class.java)
    }

    private fun page(a: Activity) = a.findViewById<WebView>(R.id.webView)

    /** A stored callback_status reaches the page when the screen comes back, and is reset. */
    private fun assertReportsStatus(c: ActivityController<out Activity>) {
        // With 2 stored, the pause/resume must load javascript:getStatus('2') and put 0 back.
        // Reading with default 9 makes a removed key fail the check rather than pass as 0.
        SpUtils.putData("callback_status", 2)
        c.pause().resume()
        assertEquals("javascript:getStatus('2')", shadowOf(page(c.get())).lastLoadedUrl)
        assertEquals(0, SpUtils.getData("callback_status", 9))
    }

    /** A volume key leaves the page open; a link no app handles neither crashes nor loads. */
    private fun assertKeepsPageOpen(a: Activity) {
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        shadowOf(a.application).checkActivities(true)
        // A true return means the view client took the link itself, so the WebView does not load
        // it; Web3jgfkdjgdActivity is checked only for the key and for staying open.
        if (a !is Web3jgfkdjgdActivity) assertTrue(shadowOf(page(a)).webViewClient.shouldOverrideUrlLoading(page(a), "weixin://pay"))
        shadowOf(a.application).checkActivities(false)
        assertFalse(a.isFinishing)
    }

    @Test
    fun agreementAndMemberPagesShowTitleProgressAndStatus() {
        val web2 = openAgreement()
        val page2 = page(web2.get())
        // The agreement screen loads exactly the URL stored under user_agreement.
        assertEquals(SpUtils.getData("user_agreement", "", "key"), shadowOf(page2).lastLoadedUrl)
        shadowOf(page2).webChromeClient!!.onReceivedTitle(page2, "用户协议")
        assertEquals("用户协议", web2.get().findViewById<TextView>(R.id.tv_title).text.toString())
        assertReportsStatus(web2)
        assertKeepsPageOpen(web2.get())

        (shadowOf(page2).getJavascriptInterface("android") as JsInteraction).startH5Activity("http://h5/vip")
        val web1 = next(web2.get(), Web1jlksdfActivity::class.java)
        val a = web1.get()
        val loading = latestDialog()!!
        assertTrue(loading.isShowing && loading.findViewById<View>(R.id.wv_loading) != null)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_top).visibility)
        val chrome = shadowOf(page(a)).webChromeClient!!
        // Progress 40 must show as 40 on pb_p; at 100 the bar goes GONE and the loading dialog is
        // already closed, with no idle step in between.
        chrome.onProgressChanged(page(a), 40)
        assertEquals(40, a.findViewById<ProgressBar>(R.id.pb_p).progress)
        chrome.onProgressChanged(page(a), 100)
        assertEquals(View.GONE, a.findViewById<View>(R.id.pb_p).visibility)
        assertFalse(loading.isShowing)
        chrome.onReceivedTitle(page(a), "会员中心")
        assertEquals("会员中心", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertReportsStatus(web1)
        assertKeepsPageOpen(a)
    }

    @Test
    fun productPageGoesBackAndHandsGalleryAndCameraPhotosToThePage() {
        val web2 = openAgreement()
        (shadowOf(page(web2.get())).getJavascriptInterface("android") as JsInteraction)
            .startH5("http://h5/product/1", "健康食谱")
        // startH5 passes both URL and title, so tv_title shows "健康食谱" before the page reports any
        // title of its own.
        val c = next(web2.get(), Web3jgfkdjgdActivity::class.java)
        val a = c.get()
        val loading = latestDialog()!!
        assertTrue(loading.isShowing)
        assertEquals("健康食谱", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("http://h5/product/1", shadowOf(page(a)).lastLoadedUrl)
        shadowOf(page(a)).webChromeClient!!.onProgressChanged(page(a), 100)
        // Here the dialog is checked only after idleFor(100), whereas the member page checks it at
        // once.
        idleFor(100)
        assertFalse(loading.isShowing)
        assertReportsStatus(c)

        assertKeepsPageOpen(a)

        // Without the permissions, and with a picked file that is gone, the page's chooser is answered.
        var answered = false
        // The chooser must be answered with null; answered shows that it was answered at all.
        val chooser = ValueCallback<Array<Uri>?> { assertEquals(null, it); answered = true }
        // No permission has been granted yet, yet the chooser is answered before this call
        // returns.
        shadowOf(page(a)).webChromeClient!!.onShowFileChooser(page(a), chooser, null)
        assertTrue(answered)
        shadowOf(a.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(FakeMedia::class.java, "media")
        // Item 0 answers with a data uri for row 3; item 1 answers with no data. Both must give
        // photo, which FakeMedia's query serves for any row.
        for (item in 0..1) { // 相册, 拍照
            var got: Array<Uri>? = null
            assertTrue(shadowOf(page(a)).webChromeClient!!.onShowFileChooser(page(a), ValueCallback { got = it }, null))
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
            // The intent the screen started for a result; receiveResult matches it to its request
            // and delivers RESULT_OK to the activity.
            val asked = shadowOf(a).nextStartedActivityForResult.intent
            val data = if (item == 0) Intent().setData(Uri.parse("content://media/external/images/media/3")) else null
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data)
            // single() also fails if more or fewer than one uri reaches the page.
            assertEquals(Uri.fromFile(FakeMedia.photo), got!!.single())
        }
        answered = false
        shadowOf(page(a)).webChromeClient!!.onShowFileChooser(page(a), chooser, null)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("file:///gone/photo.jpg")))
        assertTrue(answered)

        // While the page can go back, the back icon calls goBack once and the screen stays; once
        // it cannot, KEYCODE_BACK finishes it.
        shadowOf(page(a)).setCanGoBack(true)
        a.findViewById<View>(R.id.iv_back111).performClick()
        assertEquals(1, shadowOf(page(a)).goBackInvocations)
        assertFalse(a.isFinishing)
        shadowOf(page(a)).setCanGoBack(false)
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertTrue(a.isFinishing)
    }
}
