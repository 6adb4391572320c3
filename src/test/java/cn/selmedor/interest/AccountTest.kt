/*
 * Drives the login, account, logout and cancellation screens under Robolectric against the test's
 * server, checking preferences stored through SpUtils. settings waits for csj_switch to be stored,
 * optionally logs in through the ApiService calls and stores token and phone, sets the ad switch,
 * builds MainActivity when ads are on, and returns a started settings screen. Tests then click
 * views by id, follow started activities with next and read dialogs and toasts. The After hook
 * resets both TTAdSdk flags so forced skips or video errors stay within one test.
 */
package cn.selmedor.interest

import android.Manifest.permission.*
import android.app.Activity
import android.content.*
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.WindowManagerImpl
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.selmedor.interest.net.ApiClient
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.view.*
import com.bumptech.glide.request.Request
import com.bytedance.sdk.openadsdk.TTAdSdk
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {

    @After
    fun adsPlayNormally() { TTAdSdk.skipVideo = false; TTAdSdk.videoError = false }

    /** Settings with ads [csj], logged in as [phone] (stored as the login screen stores it) or logged out. */
    private fun settings(csj: Int, phone: String? = null): SettinggdfjgkdActivity {
        waitUntil { SpUtils.getData("csj_switch", -1, "key") != -1 } // the app's config has landed
        if (phone != null) {
            val api = ApiClient.retrofitService
            // The reply's verification_key ties the login below to this code request.
            val key = api.sendPhoneCode(phone, "").blockingFirst().data.verification_key
            // codeOf supplies the code the server just issued, so no screen is involved; "p" and
            // "c" fill the package name and channel fields.
            SpUtils.putData("token", api.loginByPhone(key, server!!.codeOf(phone), phone, "p", "c").blockingFirst().token)
            SpUtils.putData("phone", phone)
        }
        SpUtils.putData("first", 1, "key")
        SpUtils.putData("csj_switch", csj, "key")
        if (csj == 1) Robolectric.buildActivity(MainActivity::class.java).setup() // loads the ads
        return Robolectric.buildActivity(SettinggdfjgkdActivity::class.java).setup().get()
    }

    /**
     * Takes the intent the previous activity last started from its shadow, so tests follow real
     * navigation instead of building the target by hand.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T =
        Robolectric.buildActivity(cls, shadowOf(from).nextStartedActivity).setup().get()

    private fun Activity.v(id: Int): View = findViewById(id)
    private fun Activity.t(id: Int): TextView = findViewById(id)
    private fun tap(id: Int) = latestDialog()!!.findViewById<View>(id).performClick()
    private fun tip() = latestDialog()!!.findViewById<TextView>(R.id.tv_tip).text
    /**
     * Reads after idleFor(10) so a toast posted just after a click is included; the text is null
     * when no toast has been shown.
     */
    private fun toast(): String? { idleFor(10); return ShadowToast.getTextOfLatestToast() }
    private fun guard() = Thread.sleep(600) // clickWithTrigger ignores a second tap within 600 ms

    /**
     * Logout and cancellation both end by starting MainActivity with the login extra true, and
     * with token and phone read back as empty.
     */
    private fun assertLoggedOut(from: Activity) {
        val main = shadowOf(from).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra(MainActivity.getLoginKey(), false))
        assertEquals("" to "", SpUtils.getData("token", "") to SpUtils.getData("phone", ""))
    }

    @Test
    fun loginWithCodeFromServer() {
        val s = settings(0)
        s.v(R.id.tv_user).performClick() // no token: GetPhoneTool().startLogin
        val login = next(s, LoginPhoneActivity::class.java)
        val phone = "13800000001"
        login.findViewById<EditText>(R.id.ed_phone).setText(phone)
        // Ticking iv_check accepts the agreement; without it the login button refuses, as the next
        // test checks.
        login.v(R.id.iv_check).performClick()
        val getCode = login.t(R.id.tv_code)
        getCode.performClick()
        waitUntil { getCode.text == "60 s后重新获取" }
        val code = server!!.codeOf(phone)
        // The code appears in views added to the activity's window manager, not in its layout, so
        // they are read from the shadow window manager.
        val popup = Shadow.extract<ShadowWindowManagerImpl>(login.windowManager as WindowManagerImpl).views
        assertTrue(popup.flatMap { texts(it) }.contains("验证码：$code"))

        val ed = login.findViewById<EditText>(R.id.ed_code)
        val button = login.v(R.id.tv_login)
        // Any four digits other than the real code are wrong: 0001 if the code is 0000, else 0000.
        ed.setText(if (code == "0000") "0001" else "0000")
        button.performClick()
        waitUntil { toast() == "验证码错误，请重新输入" }

        // Clearing user_agreement makes its reappearance below a sign that the settings were
        // fetched again after login.
        SpUtils.putData("user_agreement", "", "key")
        val service = ApiClient.retrofitService
        ed.setText(code)
        // The wrong-code tap on this button was recent, so waiting past the 600 ms guard makes
        // this tap count.
        guard()
        button.performClick()
        waitUntil { SpUtils.getData("token", "")!!.isNotEmpty() }
        assertTrue(server!!.hasUser(phone) && SpUtils.getData("phone", "") == phone)
        assertNotSame(service, ApiClient.retrofitService)
        waitUntil { SpUtils.getData("user_agreement", "", "key")!!.isNotEmpty() } // settings reloaded
        idleFor(300)
        assertTrue(login.isFinishing)
        // The countdown outlives the finished screen: the code button stays disabled until 60 s
        // pass, then shows its resend text and is enabled.
        assertFalse(getCode.isEnabled)
        idleFor(60_000)
        assertTrue(getCode.isEnabled && getCode.text == "重新获取")

        val left = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup() // leaving stops the countdown
        left.get().findViewById<EditText>(R.id.ed_phone).setText(phone)
        left.get().v(R.id.iv_check).performClick()
        val getCode2 = left.get().t(R.id.tv_code).apply { performClick() }
        waitUntil { getCode2.text == "60 s后重新获取" }
        left.pause().stop().destroy()
        // After the destroy, ten more seconds leave the label at its first countdown value.
        idleFor(10_000)
        assertEquals("60 s后重新获取", getCode2.text)
    }

    @Test
    fun loginPhoneAgreementAndButtonRules() {
        val login = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()
        val (ph, ed) = listOf(R.id.ed_phone, R.id.ed_code).map { login.findViewById<EditText>(it) }
        val button = login.v(R.id.tv_login)
        ph.setText("23800000001")
        login.v(R.id.tv_code).performClick()
        assertEquals("请输入正确的手机号", toast())
        button.performClick()
        assertEquals("请先阅读并同意相关协议", toast())
        fun selected(phone: String, code: String): Boolean { ph.setText(phone); ed.setText(code); return button.isSelected }
        assertFalse(selected("13800000001", "1234")) // agreement unchecked
        login.v(R.id.iv_check).performClick()
        // Only an 11-digit number starting with 1 plus a 4-digit code selects the button; a
        // leading 2, ten digits or a 3-digit code each leave it unselected.
        assertEquals(listOf(true, false, false, false), listOf(selected("13800000001", "1234"),
            selected("23800000001", "1234"), selected("1380000000", "1234"), selected("13800000001", "123")))
    }

    /** The media store, as camera and crop use it. */
    class Media : ContentProvider() {
        override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, 8)
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        /**
         * Every opened file is the same drawable from the source tree, so reads of picked or
         * captured images get real PNG bytes.
         */
        override fun openFile(uri: Uri, mode: String) = ParcelFileDescriptor.open(File("src/main/res/drawable/ic_my6.png"), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    @Test
    fun accountShowsServerUserAndKeepsEditsPerPhone() {
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val phone = "13900000002"
        val s = settings(0, phone)
        s.v(R.id.tv_user).performClick()
        val acc = next(s, AccountjgdskfjActivity::class.java)
        val name = acc.t(R.id.tv_name)
        // The name shows the phone with its middle four digits masked once the user-info request
        // returns.
        waitUntil { name.text == "139****0002" }
        assertTrue(acc.t(R.id.tv_id).text.startsWith("1"))
        assertEquals("男", acc.t(R.id.tv_sex).text)
        name.performClick()
        latestDialog()!!.findViewById<EditText>(R.id.edt_name).setText("小明")
        tap(R.id.tv_save)
        acc.v(R.id.tv_sex).performClick()
        tap(R.id.tv_woman)

        // Gallery: pick (11), then crop (13), whose output file becomes the stored head.
        acc.v(R.id.ll_head).performClick()
        tap(R.id.tv_pic_wx)
        val pick = shadowOf(acc).nextStartedActivityForResult
        assertEquals(11, pick.requestCode)
        val picked = Uri.parse("content://media/external/images/media/7")
        shadowOf(acc).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        val crop = shadowOf(acc).nextStartedActivityForResult
        assertEquals(listOf(13, "com.android.camera.action.CROP", picked), listOf(crop.requestCode, crop.intent.action, crop.intent.data))
        shadowOf(acc).receiveResult(crop.intent, Activity.RESULT_CANCELED, null) // cancelled: no local head
        assertEquals("", SpUtils.getData("${phone}head", "", "key"))

        // A fresh instance shows the edited name and sex, so both were stored rather than held
        // only in views.
        val again = Robolectric.buildActivity(AccountjgdskfjActivity::class.java).setup().get()
        val name2 = again.t(R.id.tv_name)
        waitUntil { name2.text == "小明" }
        assertEquals("女", again.t(R.id.tv_sex).text)
        name2.performClick()
        latestDialog()!!.findViewById<EditText>(R.id.edt_name).apply { setText("x"); setText("") }
        tap(R.id.tv_save)
        assertEquals("小明", name2.text) // an empty name keeps the old one

        // Camera (10) into a new media-store row, then crop (13) of it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // With the permissions granted above, tv_picture starts the camera request directly, as
        // the next assertion checks.
        again.v(R.id.ll_head).performClick()
        tap(R.id.tv_picture)
        val camera = shadowOf(again).nextStartedActivityForResult
        val shot = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        // The camera result carries no data; the crop still receives the EXTRA_OUTPUT URI chosen
        // for the shot.
        shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val crop2 = shadowOf(again).nextStartedActivityForResult
        assertEquals(listOf(10, 13, shot), listOf(camera.requestCode, crop2.requestCode, crop2.intent.data))
        // The crop's output becomes the round avatar.
        shadowOf(again).receiveResult(crop2.intent, Activity.RESULT_OK, null)
        val head = again.findViewById<ImageView>(R.id.iv_head)
        // Glide keeps its request in the view's tag, so a complete request means the cropped image
        // has loaded.
        waitUntil { (head.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request).isComplete }
        assertTrue(SpUtils.getData("${phone}head", "", "key")!!.endsWith(".jpg"))
    }

    @Test
    fun logoutAfterTwoRewardVideos() {
        val s = settings(1, "13900000003")
        s.v(R.id.tv_exit).performClick()
        assertEquals("还差2个视频步数就退出了", tip())
        tap(R.id.tv_proceed)
        idleFor(10)
        assertEquals("还差1个视频步数就退出了", tip())
        TTAdSdk.videoError = true // status 4 advances too
        tap(R.id.tv_proceed)
        idleFor(10)
        // A failed video counts as well, so the second proceed completes the logout.
        assertLoggedOut(s)
    }

    @Test
    fun cancellationAfterCountdownAndThreeRewardVideos() {
        val phone = "13900000005"
        val s = settings(1, phone)
        s.v(R.id.tv_cancellation).performClick()
        val sub = next(s, ExitgkdjfActivity::class.java).v(R.id.tv_sub)
        // The submit button unlocks at ten seconds: still disabled at 9 s, enabled at 10 s.
        idleFor(9_000)
        assertFalse(sub.isEnabled)
        idleFor(1_000)
        assertTrue(sub.isEnabled)
        sub.performClick()
        // Each pair is the count expected and whether the next video is skipped; the skipped third
        // attempt leaves one left, so four taps give three counted videos.
        for ((left, skip) in listOf(3 to false, 2 to false, 1 to true, 1 to false)) {
            assertEquals("还差${left}个视频步数就退出了", tip())
            TTAdSdk.skipVideo = skip // a skipped video (status 2) does not count
            tap(R.id.tv_tc)
            idleFor(10)
            if (skip) {
                // A skip closes the dialog, so submit is tapped again after the guard to reopen it
                // with the same count.
                assertFalse(latestDialog()!!.isShowing)
                guard()
                sub.performClick()
            }
        }
        // Cancellation removes the user from the server and clears the stored token.
        waitUntil { !server!!.hasUser(phone) && SpUtils.getData("token", "") == "" }
        assertLoggedOut(sub.context as Activity)
    }

    @Test
    fun withoutAdsASecondTapLogsOutOrCancels() {
        val s = settings(0, "13900000004")
        val exit = s.v(R.id.tv_exit)
        // Without ads the first tap only warns and keeps the phone stored; a second tap after the
        // guard logs out.
        exit.performClick()
        assertEquals("再次点击退出登录" to "13900000004", toast() to SpUtils.getData("phone", ""))
        guard()
        exit.performClick()
        assertLoggedOut(s)

        val phone = "13900000006"
        val s2 = settings(0, phone)
        s2.v(R.id.tv_cancellation).performClick()
        val sub = next(s2, ExitgkdjfActivity::class.java).v(R.id.tv_sub)
        idleFor(10_000)
        assertTrue(sub.isEnabled)
        sub.performClick()
        // As with logout, the first tap only warns and the user still exists on the server.
        assertTrue(toast() == "再次点击注销用户" && server!!.hasUser(phone))
        guard()
        sub.performClick()
        waitUntil { !server!!.hasUser(phone) && SpUtils.getData("token", "") == "" }
        assertLoggedOut(sub.context as Activity)
    }
}
