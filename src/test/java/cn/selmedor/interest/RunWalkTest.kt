/*
 * Exercises the run, walk and skipping screens, which are fed by a Robolectric step-detector
 * sensor; each jump sends one event with value 1 to every registered listener. Before each test,
 * home stores a token and the agreement flag and opens MainActivity. open clicks an entry and
 * returns the Intent it started, and that Intent is then built into the target activity. The
 * checks cover the type extra, distance, speed, calories and the timer while a screen is started,
 * paused, resumed and destroyed. They also check that every sensor listener is removed when a
 * screen goes.
 */
package cn.selmedor.interest

import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.view.MainActivity
import cn.selmedor.interest.view.RunOrWalkActivity
import cn.selmedor.interest.view.SkippingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.util.Locale

/** The app's own classes are instrumented so that their System.currentTimeMillis() (the run timer,
 *  the double-click guard) follows Robolectric's clock. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["cn.selmedor.interest"])
class RunWalkTest : AppTest() {
    private val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
    /**
     * The detector is added once per test instance, so any screen that asks for TYPE_STEP_DETECTOR
     * receives these events.
     */
    private val detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR).also { sensors.addSensor(it) }

    private fun jump(times: Int) = repeat(times) { sensors.sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(detector).setValues(floatArrayOf(1f)).build()) }

    private lateinit var main: MainActivity

    @Before
    fun home() {
        SpUtils.putData("token", "t5a")
        SpUtils.putData("first", 1, "key")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleFor(100)
    }

    /**
     * The click starts the activity at once, and popping the Intent means each call sees only its
     * own start.
     */
    private fun open(id: Int) = main.findViewById<View>(id).performClick().let { shadowOf(main).nextStartedActivity }

    @Test
    fun runAndWalkFromHomeAndMe() {
        val entries = listOf(open(R.id.tv_run), open(R.id.tv_walk)) +
            open(R.id.tv_me).let { idleFor(100); listOf(open(R.id.tv_me3_run), open(R.id.tv_me3_walk)) }
        // Type 0 is the run and 1 is the walk, from both the home entries and the me entries.
        assertEquals(listOf(0, 1, 0, 1), entries.map { it.getIntExtra(RunOrWalkActivity.TYPE_KEY, -1) })
        assertTrue(entries.all { it.component!!.className == RunOrWalkActivity::class.java.name })

        val runScreen = Robolectric.buildActivity(RunOrWalkActivity::class.java, entries[0]).setup()
        assertEquals("跑步", runScreen.get().findViewById<TextView>(R.id.tv_title_run).text)
        assertEquals(R.mipmap.ic_run, shadowOf(runScreen.get().findViewById<ImageView>(R.id.iv_run_1).drawable).createdFromResId)
        runScreen.pause().stop().destroy()                            // back, then the walk entry

        // No listeners remain after destroy, so the run screen unregistered.
        assertEquals(0, sensors.listeners.size)
        val walkScreen = Robolectric.buildActivity(RunOrWalkActivity::class.java, entries[3]).setup()
        val walk = walkScreen.get()
        val button = walk.findViewById<ImageView>(R.id.iv_run_1)
        fun shown(id: Int) = walk.findViewById<TextView>(id).text.toString()
        assertEquals("走路", shown(R.id.tv_title_run))
        jump(5)
        assertEquals("0", shown(R.id.tv_step))                        // not started: nothing counted
        button.performClick()
        assertEquals(R.mipmap.ic_pause, shadowOf(button.drawable).createdFromResId)
        jump(100)
        // The shown distance is in km and parses as a double.
        val km = shown(R.id.tv_step).toDouble()
        assertTrue("$km", km in listOf(0.04, 0.05, 0.06))            // 100 steps of 0.4-0.6 m
        idleFor(5000)
        assertEquals("0:05", shown(R.id.tv_run_2))
        // Speed is km per hour over the 5 seconds: 0.05 km gives 0.05 * 3600 / 5 = 36; the
        // tolerance allows for the rounded display.
        assertEquals(km * 3600 / 5, shown(R.id.tv_run_1).toDouble(), 0.01)
        // Calories are km times 56, so 0.05 km gives 2.8.
        assertEquals(km * 56, shown(R.id.tv_run_3).toDouble(), 1e-9)

        button.performClick()                                         // pause
        assertEquals(R.mipmap.ic_walk, shadowOf(button.drawable).createdFromResId)
        jump(100)
        idleFor(3000)
        // The timer holds at 0:05 through the 3 seconds of pause.
        assertEquals("0:05", shown(R.id.tv_run_2))
        assertTrue(shown(R.id.tv_step).toDouble() <= 0.06)            // paused steps not counted
        button.performClick()                                         // resume: the clock goes on
        idleFor(2000)
        // The timer continues from 5 seconds instead of restarting, so 2 more seconds show 0:07.
        assertEquals("0:07", shown(R.id.tv_run_2))
        walkScreen.pause().stop().destroy()                           // leaving stops the clock and the sensors
        idleFor(2000)
        assertEquals("0:07", shown(R.id.tv_run_2))
        assertEquals(0, sensors.listeners.size)

        val locale = Locale.getDefault()                              // a decimal comma: "0,05"
        Locale.setDefault(Locale.GERMANY)
        try {
            val german = Robolectric.buildActivity(RunOrWalkActivity::class.java, entries[3]).setup().get()
            german.findViewById<ImageView>(R.id.iv_run_1).performClick()
            jump(100)
            idleFor(1000)
            // Under a locale with a decimal comma, the screen still counts the steps and keeps its
            // timer running, which reaches 0:01 after a second.
            assertEquals("0:01", german.findViewById<TextView>(R.id.tv_run_2).text.toString())
        } finally {
            // The default locale is restored so other tests format numbers as before.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun skippingCountsJumpsWhileStarted() {
        // The Intent started by the skipping entry goes straight into the activity builder.
        val screen = Robolectric.buildActivity(SkippingActivity::class.java, open(R.id.tv_skipping)).setup()
        val skipping = screen.get()
        val count = skipping.findViewById<TextView>(R.id.tv_skipping_count)
        assertEquals("跳绳", skipping.findViewById<TextView>(R.id.tv_title_skipping).text)
        jump(2)
        // Jumps before the start tap are not counted.
        assertEquals("0", count.text)
        skipping.findViewById<View>(R.id.iv_skipping).performClick()
        jump(3)
        assertEquals("3", count.text)
        // Idling 600 ms lets the second tap get past the double-click guard; it stops counting, so
        // the 2 later jumps leave the count at 3.
        idleFor(600)
        skipping.findViewById<View>(R.id.iv_skipping).performClick()
        jump(2)
        assertEquals("3", count.text)
        screen.pause().stop().destroy()
        assertEquals(0, sensors.listeners.size)
    }
}
