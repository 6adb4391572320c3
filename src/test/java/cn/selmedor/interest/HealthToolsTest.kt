/*
 * Opens each health tool from the main screen under a fresh phone number. It checks the tool's
 * arithmetic, its input checks, and the values it stores in SpUtils under keys built from that
 * phone. open stores the login, the ad switch and the first-run flag, builds MainActivity, clicks
 * the entry and builds the activity its intent names. click and clickAgain then advance the looper
 * after each tap, and clickAgain first waits out the 600 ms repeat-click guard. Per-day values use
 * keys that end in the date as yyyyMMdd.
 */
package cn.selmedor.interest

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.selmedor.interest.self_view.DrinkjfhksdView
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.TimeFormatTool
import cn.selmedor.interest.view.BMIActivity
import cn.selmedor.interest.view.DrinkActivity
import cn.selmedor.interest.view.HabitsActivity
import cn.selmedor.interest.view.MainActivity
import cn.selmedor.interest.view.WeightActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Drink, BMI, standard weight and habits, each opened from the main screen as a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class HealthToolsTest : AppTest() {

    /**
     * The date key of today, or of another day shifted by [offsetMs]; -86400000 gives yesterday.
     */
    private fun day(offsetMs: Long = 0) =
        TimeFormatTool().timestampToTime((System.currentTimeMillis() + offsetMs).toString(), "yyyyMMdd")

    /** Logs in as [phone] with ads [ads] (1 on), clicks [entry] on the main screen, starts what it opens. */
    private fun <T : Activity> open(phone: String, ads: Int, entry: Int, cls: Class<T>): T {
        // Waits until startup has stored customer_service before the test writes its own settings.
        waitUntil { (SpUtils.getData("customer_service", "", "key") as String).isNotEmpty() }
        SpUtils.putData("csj_switch", ads, "key")
        // With first set to 1 the main screen opens without the agreement dialog that
        // MainScreenTest exercises.
        SpUtils.putData("first", 1, "key")
        SpUtils.putData("phone", phone)
        SpUtils.putData("token", "t$phone")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleFor(100)
        // Drains anything the main screen started by itself, so the next read is the entry's
        // intent.
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<View>(entry).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get().also { idleFor(100) }
    }

    /** The same view ignores clicks within 600 ms of the last one. */
    private fun clickAgain(v: View) { Thread.sleep(600); v.performClick(); idleFor(100) }

    private fun click(v: View) { v.performClick(); idleFor(100) }

    /**
     * Hidden views read as "", so a result that isn't shown compares as empty.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else "" }

    /**
     * Taps the view and returns the dialog it opened; throws if none opened.
     */
    private fun dialogOf(a: Activity, id: Int): Dialog { click(a.findViewById(id)); return latestDialog()!! }

    @Test
    fun drinkPlusAddsServingToTodaysTotal() {
        val p = "13900000401"
        // Today's 400 ml counts; yesterday's 900 ml must not.
        SpUtils.putData("${p}drink1${day()}", 400)
        SpUtils.putData("${p}drink1${day(-86400000)}", 900)
        val d = open(p, 1, R.id.tv_mid, DrinkActivity::class.java)
        val ring = d.findViewById<DrinkjfhksdView>(R.id.pcv_drink)
        assertEquals(listOf(400, 1600), listOf(ring.currentAmount, ring.targetAmount))
        // One tap adds the serving, here 200 ml: 400 + 200 = 600, which is both stored and shown
        // by the ring.
        click(d.findViewById(R.id.tv_drink_one))
        assertEquals(600, SpUtils.getData("${p}drink1${day()}", 0))
        assertEquals(listOf(600, 1600), listOf(ring.currentAmount, ring.targetAmount))
        ring.layout(0, 0, 300, 100)                      // wider than tall: centred both ways
        assertEquals(150f to 50f, centerOf { ring.onDraw(it) })
    }

    @Test
    fun drinkServingFrom100AndGoalNotBelowToday() {
        val p = "13900000402"
        SpUtils.putData("${p}drink1${day()}", 300)
        val d = open(p, 0, R.id.tv_mid, DrinkActivity::class.java)
        var dlg = dialogOf(d, R.id.ll_drink_1)
        val ok = dlg.findViewById<TextView>(R.id.tv_dialog_title1)
        // 99 is refused with a toast and the dialog stays open; 100, the lowest value accepted,
        // becomes the serving.
        dlg.findViewById<EditText>(R.id.ed_add_habits).setText("99")
        click(ok)
        assertEquals("请填写大于100的数", ShadowToast.getTextOfLatestToast())
        assertTrue(dlg.isShowing)
        dlg.findViewById<EditText>(R.id.ed_add_habits).setText("100")
        clickAgain(ok)
        assertEquals("100ml", text(d, R.id.tv_drink_1))

        dlg = dialogOf(d, R.id.ll_drink_2)
        // Today's total is 300 ml, so a goal of 299 is refused and the goal stays at 1600 ml.
        dlg.findViewById<EditText>(R.id.ed_add_habits).setText("299")
        click(dlg.findViewById(R.id.tv_dialog_title1))
        assertEquals("请填写小于今日饮水量的数字", ShadowToast.getTextOfLatestToast())
        assertEquals("1600ml", text(d, R.id.tv_drink_2))
        // The next dialogOf taps ll_drink_2 again, which the repeat-click guard would ignore
        // within 600 ms.
        Thread.sleep(600)
        dlg = dialogOf(d, R.id.ll_drink_2)
        dlg.findViewById<EditText>(R.id.ed_add_habits).setText("300")
        click(dlg.findViewById(R.id.tv_dialog_title1))
        // A goal equal to today's total is accepted, and the ring's target follows it.
        assertEquals("300ml", text(d, R.id.tv_drink_2))
        assertEquals(300, d.findViewById<DrinkjfhksdView>(R.id.pcv_drink).targetAmount)
    }

    @Test
    fun bmiResultComesAfterTheAd() {
        val b = open("13900000501", 1, R.id.rl_main3_2, BMIActivity::class.java)
        b.findViewById<EditText>(R.id.ed_bmi_1).setText("170")
        b.findViewById<EditText>(R.id.ed_bmi_2).setText("65")
        // With ads on, the result waits for the ad, so nothing is shown right after the tap.
        b.findViewById<View>(R.id.tv_get_result_bmi).performClick()
        assertEquals("", text(b, R.id.tv_bmi_1))
        idleFor(100)
        // 65 / 1.7² ≈ 22.49, shown as 22.
        assertEquals("BMI指数：22", text(b, R.id.tv_bmi_1))
        assertEquals("身体状态：正常", text(b, R.id.tv_bmi_2))
    }

    @Test
    fun bmiStateThresholds() {
        val b = open("13900000502", 0, R.id.rl_main3_2, BMIActivity::class.java)
        b.findViewById<EditText>(R.id.ed_bmi_1).setText("200")
        // At 200 cm the BMI is weight / 4: 73 -> 18.25, 74 -> 18.5, 96 -> 24, 112 -> 28.
        val states = listOf("73", "74", "96", "112").map {
            b.findViewById<EditText>(R.id.ed_bmi_2).setText(it)
            clickAgain(b.findViewById(R.id.tv_get_result_bmi))
            text(b, R.id.tv_bmi_2).removePrefix("身体状态：")
        }
        assertEquals(listOf("偏瘦", "正常", "过重", "肥胖"), states)
        b.findViewById<EditText>(R.id.ed_bmi_2).setText("")  // empty: nothing computed, no crash
        clickAgain(b.findViewById(R.id.tv_get_result_bmi))
        // The empty weight left the earlier state in place.
        assertEquals("身体状态：肥胖", text(b, R.id.tv_bmi_2))
        // 95.5 / 4 = 23.875, so a decimal weight is read and falls under normal.
        b.findViewById<EditText>(R.id.ed_bmi_2).setText("95.5")
        clickAgain(b.findViewById(R.id.tv_get_result_bmi))
        assertEquals("身体状态：正常", text(b, R.id.tv_bmi_2))
    }

    @Test
    fun standardWeightForMale() {
        val w = open("13900000601", 1, R.id.rl_main3_1, WeightActivity::class.java)
        w.findViewById<EditText>(R.id.ed_height_1).setText("170")
        // No sex is chosen, so male applies: 170 cm gives 63 kg, with 56-70 kg as the normal
        // range.
        click(w.findViewById(R.id.tv_get_result))
        assertEquals("标准体重：63 kg", text(w, R.id.tv_weight_result1))
        assertEquals("正常体重范围：56kg-70kg", text(w, R.id.tv_weight_result2))
    }

    @Test
    fun standardWeightForFemaleAndNothingAtOrBelow100() {
        val w = open("13900000602", 0, R.id.rl_main3_1, WeightActivity::class.java)
        val height = w.findViewById<EditText>(R.id.ed_height_1)
        click(w.findViewById(R.id.tv_sex_2))
        // First an empty height, then 100 cm: neither may show a result, so the field stays blank.
        click(w.findViewById(R.id.tv_get_result))
        height.setText("100")
        clickAgain(w.findViewById(R.id.tv_get_result))
        assertEquals("", text(w, R.id.tv_weight_result1))
        height.setText("160")
        clickAgain(w.findViewById(R.id.tv_get_result))
        // For a female, 160 cm gives 54 kg and 47-61 kg.
        assertEquals("标准体重：54 kg", text(w, R.id.tv_weight_result1))
        assertEquals("正常体重范围：47kg-61kg", text(w, R.id.tv_weight_result2))
    }

    private fun addHabit(h: Activity, name: String) {
        val dlg = dialogOf(h, R.id.tv_add_habits)
        dlg.findViewById<EditText>(R.id.et_habits_name).setText(name)
        click(dlg.findViewById(R.id.tv_add))
    }

    /**
     * The habit list's row at [i]; rows follow the order in which the habits were added.
     */
    private fun row(h: Activity, i: Int) = h.findViewById<RecyclerView>(R.id.rv_habits).getChildAt(i)

    @Test
    fun habitsAddCheckInAndDelete() {
        val p = "13900000701"
        // A count of 3 from yesterday for a habit not yet added, so the check-in below carries it
        // on.
        SpUtils.putData("${p}跑步${day(-86400000)}", 3)
        val h = open(p, 0, R.id.rl_main3_3, HabitsActivity::class.java)
        addHabit(h, "读书")
        Thread.sleep(600)
        addHabit(h, "跑步")
        // Names are kept in one string under phone + "habits", joined by "%111%" in the order they
        // were added.
        assertEquals("读书%111%跑步", SpUtils.getData("${p}habits", ""))
        click(row(h, 1).findViewById(R.id.tv_count_status))
        // Checking in stores yesterday's 3 plus one under today's key.
        assertEquals(4, SpUtils.getData("${p}跑步${day()}", 0))
        assertEquals(listOf("跑步", "累计打卡4天", "已完成"), texts(row(h, 1)))

        // Edit mode turns the add button into the delete button.
        click(h.findViewById(R.id.tv_set))
        assertEquals("删除习惯", text(h, R.id.tv_add_habits))
        click(row(h, 1).findViewById(R.id.iv_habit_select))
        clickAgain(h.findViewById(R.id.tv_add_habits))
        assertEquals("读书", SpUtils.getData("${p}habits", ""))
        // Deleting writes 0 to both day counts instead of leaving them unset, since the read
        // default here is -1.
        assertEquals(listOf(0, 0), listOf(day(), day(-86400000)).map { SpUtils.getData("${p}跑步$it", -1) })
        // Only one row remains after the delete.
        assertEquals(1, h.findViewById<RecyclerView>(R.id.rv_habits).childCount)
        Thread.sleep(600)
        addHabit(h, "写字")                               // delete the first of two rows
        clickAgain(h.findViewById(R.id.tv_set))
        click(row(h, 0).findViewById(R.id.iv_habit_select))
        clickAgain(h.findViewById(R.id.tv_add_habits))
        assertEquals("写字", SpUtils.getData("${p}habits", ""))
        clickAgain(h.findViewById(R.id.tv_set))         // edit again: the reused row is not selected
        assertFalse(row(h, 0).findViewById<View>(R.id.iv_habit_select).isSelected)
    }

    @Test
    fun habitsRejectEmptyAndDuplicate() {
        val p = "13900000702"
        val h = open(p, 0, R.id.rl_main3_3, HabitsActivity::class.java)
        // A blank name counts as empty and is refused with a toast; nothing is stored.
        addHabit(h, " ")
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        assertEquals("", SpUtils.getData("${p}habits", ""))
        Thread.sleep(600)
        addHabit(h, "读书")
        Thread.sleep(600)
        // Adding the same name again is refused and the list stays unchanged.
        addHabit(h, "读书")
        assertEquals("请勿重复添加", ShadowToast.getTextOfLatestToast())
        assertEquals("读书", SpUtils.getData("${p}habits", ""))
    }
}
