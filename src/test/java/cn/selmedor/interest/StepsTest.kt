/*
 * Checks step counting on the home tab and the day rules of StepCalculatorTool. signIn logs a
 * phone in at the test server through the app's own Retrofit service and stores the phone, token
 * and agreement flag. step sends a TYPE_STEP_COUNTER reading, a running total, to every listener.
 * The first test follows readings from a refused permission through the grant, the display,
 * syncing, skipped readings and teardown. The second calls setStepNumber directly with counter
 * totals, and shifts the stored bean's last_time and the default time zone to cross day
 * boundaries.
 */
package cn.selmedor.interest

import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.TextView
import cn.selmedor.interest.dhjksd.JBBean
import cn.selmedor.interest.net.ApiClient
import cn.selmedor.interest.self_view.Main3fjksdhflView
import cn.selmedor.interest.tool.PeopleListStore
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.StepCalculatorTool
import cn.selmedor.interest.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class StepsTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
    private val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER).also { sensors.addSensor(it) }

    /** Signs [phone] in at the stub server and stores the phone and token as the login screen does. */
    private fun signIn(phone: String) {
        // The verification code is read back from the server by phone number instead of being
        // typed.
        val key = ApiClient.retrofitService.sendPhoneCode(phone, "").blockingFirst().data.verification_key
        val token = ApiClient.retrofitService.loginByPhone(key, server!!.codeOf(phone), phone, app.packageName, "").blockingFirst().token
        SpUtils.putData("phone", phone)
        SpUtils.putData("token", token)
        SpUtils.putData("first", 1, "key")
    }

    private fun step(total: Int) = sensors.sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(counter).setValues(floatArrayOf(total.toFloat())).build())

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().also { idleFor(100) }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun homeCountsStepsAfterPermissionAndSyncs() {
        signIn("13900005001")
        // A today_reduce_step of 400 makes the home total subtract 400 from the counter's steps.
        PeopleListStore.setBean(JBBean().apply { phone = "13900005001"; today_reduce_step = 400 })
        val home = home()
        val main = home.get()
        step(315)
        assertEquals("0", main.text(R.id.tv_step_main3))          // no permission: no counter
        assertTrue(ACTIVITY_RECOGNITION in shadowOf(main).lastRequestedPermission.requestedPermissions)

        shadowOf(app).grantPermissions(ACTIVITY_RECOGNITION)
        // The result callback is called directly after granting, so the counter listener is
        // registered.
        main.onRequestPermissionsResult(12, arrayOf(ACTIVITY_RECOGNITION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        step(315)
        assertEquals("0", main.text(R.id.tv_step_main3))        // 315 - 400 reduced steps, floored
        // Distance, time and d1 come from the full 315, so they are non-zero while the total shows
        // 0.
        assertEquals("0.21", main.text(R.id.tv_main3_d3))
        assertEquals("3/60", main.text(R.id.tv_main3_time))
        assertEquals("15", main.text(R.id.tv_main3_d1))
        // The sync uploads the raw 315, not the reduced total.
        waitUntil { server!!.stepsOf("13900005001") == "315" }
        home.pause().resume()                                      // each start replaces the listener
        main.onRequestPermissionsResult(12, arrayOf(ACTIVITY_RECOGNITION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // After the resume and a second grant, exactly one listener is left.
        assertEquals(1, sensors.listeners.size)
        main.findViewById<Main3fjksdhflView>(R.id.pcv_main3_pro).run {
            layout(0, 0, 300, 100)
            // The progress view draws centred in its 300 by 100 bounds, at (150, 50).
            assertEquals(150f to 50f, centerOf { onDraw(it) })
        }

        repeat(9) { step(315) }                                    // readings between are skipped
        step(415)
        // 415 - 400 = 15 after the skipped readings, while the bean keeps the raw 415.
        assertEquals("15", main.text(R.id.tv_step_main3))
        assertEquals(415, PeopleListStore.getBean("13900005001").today_step)
        // After five minutes of idling, a later upload sends 415.
        idleFor(300_000)
        waitUntil { server!!.stepsOf("13900005001") == "415" }

        assertTrue(clickText(main.window.decorView, "同步"))
        idleFor(600)
        // Tapping sync when the server already has the latest steps shows the already-synced
        // toast.
        assertEquals("已经同步最新步数", ShadowToast.getTextOfLatestToast())
        main.findViewById<TextView>(R.id.tv_rule_main3).performClick()
        val rule = latestDialog()!!
        assertTrue(rule.isShowing)
        rule.findViewById<TextView>(R.id.tv_close_bottom_center).performClick()
        assertTrue(!rule.isShowing)
        home.pause().stop().destroy()
        // Destroying the home screen unregisters the counter.
        assertEquals(0, sensors.listeners.size)
    }

    @Test
    fun stepRulesAcrossReadingsAndDays() {
        SpUtils.putData("phone", "13900005002")
        // The tool keeps its totals in the bean stored for the saved phone, so the phone is set
        // first.
        val tool = StepCalculatorTool()
        assertEquals(6000, tool.setStepNumber(12000))   // first reading, 10000 and up: 6000 at any hour
        assertEquals(6300, tool.setStepNumber(12300))   // same day: the gain is added
        assertEquals(6300, tool.setStepNumber(700))     // counter dropped, 500 and up: the larger kept
        assertEquals(6600, tool.setStepNumber(300))     // counter dropped below 500: added
        val bean = PeopleListStore.getBean("13900005002")
        // Moving last_time back a day makes the next reading fall on a new day, and add_step is
        // then reset to 0.
        PeopleListStore.setBean(bean.apply { last_time -= 86_400_000; add_step = 50 })
        assertEquals(200, tool.setStepNumber(500))      // next day: today restarts from the gain
        assertEquals(0, PeopleListStore.getBean("13900005002").add_step)

        // Days change at local midnight: just before UTC midnight is the same local day as now in
        // a zone whose day is centred between the two.
        val now = System.currentTimeMillis()
        // Rounding down to a multiple of 86400000 ms gives the most recent UTC midnight.
        val utcMidnight = now / 86_400_000 * 86_400_000
        val zone = TimeZone.getDefault()
        // The offset is 12 h minus half the time since UTC midnight: at 06:00 UTC it is +9 h, so
        // now is 15:00 local and utcMidnight - 1 is 08:59:59.999 local on the same day.
        TimeZone.setDefault(SimpleTimeZone((43_200_000 - (now - utcMidnight) / 2).toInt(), "local"))
        try {
            PeopleListStore.setBean(PeopleListStore.getBean("13900005002").apply { last_time = utcMidnight - 1; add_step = 50 })
            assertEquals(300, tool.setStepNumber(600))  // same day: the gain is added
            assertEquals(50, PeopleListStore.getBean("13900005002").add_step)
        } finally {
            // The default zone is restored so later day checks use the real zone.
            TimeZone.setDefault(zone)
        }
    }
}
