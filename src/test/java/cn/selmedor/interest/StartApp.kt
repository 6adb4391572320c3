/*
 * Launches the app from SplashActivity and follows each started Intent, building the next
 * activity, until a screen starts nothing more. If the splash has not started anything yet, it
 * gets a second and a click on the view with the given text. The texts of the final screen and of
 * any dialog still showing are then printed. Last, the decor view is rendered at 1080 by 1920 into
 * target/start.png, with native graphics so the bitmap holds real pixels.
 */
package cn.selmedor.interest

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import cn.selmedor.interest.view.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): `mvn -B test -Dtest=StartApp`. Starts the app from its launcher
 * activity, follows the screens it opens, prints the texts of the screen it reaches and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            var next = shadowOf(activity).nextStartedActivity
            if (next == null && activity is SplashActivity) {
                idleFor(1000)
                clickText(activity.window.decorView, "跳过")
                next = shadowOf(activity).nextStartedActivity
            }
            if (next == null) break
            // Each screen is built from its own Intent, so it receives that Intent's extras.
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            idleFor(1000)
        }
        println("Screen: " + activity.javaClass.simpleName)
        texts(activity).forEach { println("  " + it) }
        latestDialog()?.takeIf { it.isShowing }?.let { d ->
            println("Dialog:")
            texts(d.window!!.decorView).forEach { println("  " + it) }
        }
        val root = activity.window.decorView
        // The decor view is measured and laid out at exactly 1080 by 1920 before drawing, so it
        // fills the bitmap of that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File("target/start.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }
}
