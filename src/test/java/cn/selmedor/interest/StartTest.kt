package cn.selmedor.interest

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.view.MainActivity
import cn.selmedor.interest.view.MainFragment
import cn.selmedor.interest.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun launcherLeadsToMainAndAgreeingShowsHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleFor(1000)
        assertTrue(clickText(splash.window.decorView, "跳过"))

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_per_1).performClick()
        idleFor(100)

        assertEquals(1, SpUtils.getData("first", 0, "key"))
        assertTrue(!dialog.isShowing)
        val home = (main as FragmentActivity).supportFragmentManager.fragments.single()
        assertTrue(home is MainFragment && home.isVisible)
    }
}
