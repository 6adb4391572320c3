/*
 * Base for the app's Robolectric tests. A class-level hook starts the backend StubServer once per
 * JVM. Helpers let tests advance the main looper, wait on background work, find where a view
 * draws, and read or click the visible texts down a view tree.
 */
package cn.selmedor.interest

import android.app.Activity
import android.app.Dialog
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StubServer
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Starts the backend stand-in once per test JVM, before the app is created, and helps tests wait. */
abstract class AppTest {
    companion object {
        /**
         * Kept in the companion, so later test classes loaded by the same class loader skip
         * starting it again; it stays null when the port was already bound.
         */
        var server: StubServer? = null

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // A test class in another sandbox (another @GraphicsMode) finds the port taken by the
            // server that an earlier sandbox of this JVM started.
            if (server == null) server = try { StubServer.start(Integer.getInteger("stub.port", 8931)) } catch (e: java.net.BindException) { null }
        }
    }

    /** Runs the main looper (and Rx's io threads) until [done] holds. */
    fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
        // Fails with IllegalStateException "timed out" once [timeoutMs] of wall time has passed.
        // Each pass idles the main looper so posted results run, then sleeps so other threads can
        // advance.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Moves the paused main looper's clock on by [ms] and runs whatever falls due, so an 800 ms
     * delay needs idleFor(800) or more.
     */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Where [draw] first moves the canvas origin: a ring view's centre. */
    fun centerOf(draw: (Canvas) -> Unit): Pair<Float, Float> {
        var at: Pair<Float, Float>? = null
        // Only the first translate is kept; the !! throws NullPointerException if draw never
        // translates.
        draw(object : Canvas() { override fun translate(dx: Float, dy: Float) { if (at == null) at = dx to dy } })
        return at!!
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /**
     * Depth-first, in child order; hidden or empty text views add nothing.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the first shown view whose text starts with [prefix]. */
    fun clickText(view: View, prefix: String): Boolean = when {
        view is TextView && view.isShown && view.text.startsWith(prefix) -> view.performClick().let { true }
        // any stops at the first subtree that clicked, so at most one view is clicked.
        view is ViewGroup -> (0 until view.childCount).any { clickText(view.getChildAt(it), prefix) }
        else -> false
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)
}
