/*
 * Drives the app's ad helpers through their screens and checks what they show and report: banner
 * size and removal on dislike, the sizes of the three feed kinds and how they close or hide when
 * loads fail, that a destroyed screen can be collected, and the status codes each full-screen,
 * half-screen and reward tool passes to its listener and stores. It also checks the splash
 * screen's single hand-over to the main screen. Ad behaviour is steered with static flags on
 * TTAdSdk, which every test leaves false. Most checks call idleFor(0) after starting an ad so that
 * callbacks posted to the main looper have run.
 */
package cn.selmedor.interest

import android.content.Intent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import android.widget.*
import cn.selmedor.interest.app.MyApp123
import cn.selmedor.interest.self_view.FFL123
import cn.selmedor.interest.tool.JsInteraction
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.ad.*
import cn.selmedor.interest.view.*
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.lang.ref.WeakReference

/** Sizes are dp (density 1); screen_width is px, as MainActivity stores it. */
@RunWith(RobolectricTestRunner::class)
class AdToolsTest : AppTest() {
    /**
     * The flags are static and would otherwise leak into the next test; the splash test also calls
     * this between its rounds.
     */
    @After
    fun normalAds() {
        TTAdSdk.failLoads = false; TTAdSdk.splashTimeout = false; TTAdSdk.skipVideo = false; TTAdSdk.videoError = false
        TTAdSdk.closeEarly = false
    }

    /**
     * Reads the minimum size the ad tools set on a view, e.g. "290x72".
     */
    private fun size(v: View) = "${v.minimumWidth}x${v.minimumHeight}"
    private fun about(): UskgjdlfgActivity {
        // The about screen sizes its ads from this stored width, so the width must be stored
        // before the screen is built.
        SpUtils.putData("screen_width", 320, "key")
        return buildActivity(UskgjdlfgActivity::class.java).setup().get().also { idleFor(0) }
    }

    @Test
    fun bannerSizeFillAndDislike() {
        val a = about()
        val frame = a.findViewById<FrameLayout>(R.id.fl_us_ad1)
        val ad = frame.getChildAt(0) as TextView
        // At 320 px the banner fills its frame and gets 290x72 as its minimum size; the ad object
        // rides on the view's tag.
        assertEquals(listOf(1, "广告", MATCH_PARENT, MATCH_PARENT, "290x72"),
            listOf(frame.childCount, ad.text, ad.layoutParams.width, ad.layoutParams.height, size(ad)))
        (ad.tag as TTNativeExpressAd).pickDislike()
        // Picking dislike removes the ad from its frame.
        assertEquals(0, frame.childCount)
        // 130 px gives 100x25 and one pixel less gives 400x100, which pins the edge where the
        // banner size switches; each round replaces the frame's first child.
        for ((px, wh) in listOf(130 to "100x25", 129 to "400x100")) {
            SpUtils.putData("screen_width", px, "key")
            BannerAdTool.setBanner(frame, a, 0, 0)
            idleFor(0)
            assertEquals(wh, size(frame.getChildAt(0)))
        }
    }

    @Test
    fun feedsSizeShowCloseAndHide() {
        val a = about()
        val feed = a.findViewById<FFL123>(R.id.ffl_us_ad3) // FeedAdTool 0 x 0
        val list = a.findViewById<FFL123>(R.id.ffl_us_ad1) // ListFeedAds 170 x 180
        val conf = buildActivity(YxglgkljgdfActivity::class.java).setup().get().findViewById<FFL123>(R.id.ffl_yxgl_1) // ConfiguredFeedAds 0 x 0
        idleFor(0)
        // Null when the feed's linearLayout is hidden, otherwise the size of the first ad in its
        // frame.
        fun shown(f: FFL123) = size(f.frameLayout.getChildAt(0)).takeIf { f.linearLayout.visibility == View.VISIBLE }
        assertEquals(listOf("290x0", "280x180", "0x0"), listOf(feed, list, conf).map(::shown))
        list.findViewById<View>(R.id.close).performClick()
        assertEquals(View.GONE, list.visibility)

        // With loads failing, all three tools must hide the feed and empty its frame rather than
        // keep the earlier ad.
        TTAdSdk.failLoads = true
        FeedAdTool.setFeedRecycler(feed, a)
        ListFeedAds.setFeedRecycler(list, a, 170, 180)
        ConfiguredFeedAds.setFeedRecycler(conf, a)
        idleFor(0)
        assertEquals(listOf(View.GONE to 0, View.GONE to 0, View.GONE to 0),
            listOf(feed, list, conf).map { it.linearLayout.visibility to it.frameLayout.childCount })
    }

    /**
     * Kept in its own function so that no local in the test still points at the destroyed screen
     * when it runs GC.
     */
    private fun closedAbout(): WeakReference<*> {
        val c = buildActivity(UskgjdlfgActivity::class.java).setup()
        idleFor(0)
        return WeakReference(c.pause().stop().destroy().get())
    }

    @Test
    fun feedAdsKeepNoClosedScreen() {
        val about = closedAbout()
        // Several collections with short pauses give the collector a fair chance; a null referent
        // means no ad tool held on to the screen.
        repeat(3) { System.gc(); Thread.sleep(20) }
        assertNull(about.get())
    }

    private val got = mutableListOf<String>()
    /**
     * Records the status passed to the listener next to the status stored under callback_status at
     * that moment (-1 if none), e.g. "2/2".
     */
    private fun note(status: Int) { got += "$status/${SpUtils.getData("callback_status", -1)}" }
    /**
     * Returns every callback from one start, joined with spaces; an empty string means no callback
     * came.
     */
    private fun play(start: () -> Unit): String { got.clear(); start(); idleFor(0); return got.joinToString(" ") }

    /** "status/stored status" when it plays through, is closed early, is skipped, is shown while the next load fails, none is loaded. */
    private fun statuses(start: () -> Unit) = buildList {
        // The first starts may only load an ad, so two warm-up plays come before anything is
        // recorded.
        repeat(2) { play(start) }
        add(play(start))
        TTAdSdk.closeEarly = true
        add(play(start))
        TTAdSdk.closeEarly = false; TTAdSdk.skipVideo = true
        add(play(start))
        TTAdSdk.skipVideo = false; TTAdSdk.failLoads = true
        add(play(start))
        add(play(start))
        TTAdSdk.failLoads = false
        play(start) // loads the next
    }

    @Test
    fun halfFullAndRewardStatuses() {
        val page = Intent(MyApp123.instance, Web2hghdfgActivity::class.java).putExtra(Web2hghdfgActivity.URL_EXTRA, "http://h5/")
        val a = buildActivity(Web2hghdfgActivity::class.java, page).setup().get()
        val web = shadowOf(a.findViewById<WebView>(R.id.webView))
        // Loads fail from here, so once the ad that is still loaded has been shown, nothing is
        // left for the page's request.
        TTAdSdk.failLoads = true
        AdHalfScreenTool.setOnListener(::note)
        play { AdHalfScreenTool.startHalfScreen(a) } // shows any half-screen ad still loaded
        (web.getJavascriptInterface("android") as JsInteraction).startFullScreenAd("2")
        idleFor(0)
        // With no half-screen ad to show, the page is told status 4 through its getStatus
        // function.
        assertEquals("javascript:getStatus('4')", web.lastLoadedUrl)
        TTAdSdk.failLoads = false

        AdHalfScreenTool.setOnListener(::note)
        AdHalfScreenLogTool.setOnListener(::note)
        AdFullScreenTool.setOnListener(::note)
        RewardVideoTool.setOnListener(::note)
        // For the half-screen tool an early close still reports 1 and a skip reports 2. With
        // nothing loaded, two callbacks come: 4 with 0 stored, then 4 with 4 stored.
        assertEquals(listOf("1/1", "1/1", "2/2", "1/1", "4/0 4/4"), statuses { AdHalfScreenTool.startHalfScreen(a) })
        play { AdHalfScreenTool.startHalfScreen(a) } // closes with 1 and loads the next
        assertEquals("4/0 1/1", play { repeat(2) { AdHalfScreenTool.startHalfScreen(a) } }) // the second finds none loaded
        // The logging half-screen tool differs only in reporting an early close as 4 with 0
        // stored.
        assertEquals(listOf("1/1", "4/0", "2/2", "1/1", "4/0 4/4"), statuses { AdHalfScreenLogTool.startHalfScreen(a) })
        // The full-screen tool matches it, except that with nothing loaded no callback comes at
        // all.
        assertEquals(listOf("1/1", "4/0", "2/2", "1/1", ""), statuses { AdFullScreenTool.startFullScreen(a) })
        // The reward tool reports an early close as 10, and with nothing loaded a single 4 with 0
        // stored.
        assertEquals(listOf("1/1", "10/0", "2/2", "1/1", "4/0"), statuses { RewardVideoTool.startReward(a) })
        TTAdSdk.videoError = true
        // A video error reports 4, stores 4 and shows the retry toast.
        assertEquals("4/4", play { RewardVideoTool.startReward(a) })
        assertEquals("当前广告加载失败，请重试！", ShadowToast.getTextOfLatestToast())
    }

    /**
     * The first run of digits in the skip text, i.e. the countdown's seconds.
     */
    private fun seconds(v: TextView) = Regex("\\d+").find(v.text)!!.value.toInt()

    @Test
    fun splashSkipErrorAndTimeoutGoToMainOnce() {
        // Both a failed load and a splash timeout must lead to the main screen by the 7 s mark.
        for (fail in listOf({ TTAdSdk.failLoads = true }, { TTAdSdk.splashTimeout = true })) {
            fail()
            val e = buildActivity(SplashActivity::class.java).setup().get()
            idleFor(7000)
            assertEquals(MainActivity::class.java.name, shadowOf(e).nextStartedActivity.component!!.className)
            // A second start would show up here; exactly one must happen.
            assertNull(shadowOf(e).nextStartedActivity)
            // @After runs only once per test, so the flags are reset here before the next round.
            normalAds()
        }

        val s = buildActivity(SplashActivity::class.java).setup().get()
        val box = s.findViewById<FrameLayout>(R.id.fl_splash_container)
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.ll_splash_ad).visibility)
        assertEquals("广告", (box.getChildAt(0) as TextView).text)
        val skip = box.getChildAt(1) as TextView
        val left = seconds(skip)
        idleFor(1000)
        // The countdown drops by one per second of looper time.
        assertEquals(left - 1, seconds(skip))
        skip.performClick()
        val next = shadowOf(s).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(s.isFinishing)
        buildActivity(MainActivity::class.java, next).setup()
        idleFor(7000) // both countdowns run out
        // The skip already started the main screen, so no later timer may start it again.
        assertNull(shadowOf(s).nextStartedActivity)
    }
}
