/*
 * Computes a body mass index from a height in centimetres and a weight in kilograms, then shows
 * the value and a body-state label. When the stored "csj_switch" flag is 1, the screen fills two
 * feed and two banner ad containers and opens a half-screen ad on entry. The result button then
 * opens the half-screen ad again, and the calculation runs only from that ad listener's onClick.
 * With the flag at any other value, the button calculates at once.
 */
package cn.selmedor.interest.view

import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.selmedor.interest.R
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.twoData
import cn.selmedor.interest.tool.ad.AdHalfScreenLogTool
import cn.selmedor.interest.tool.ad.BannerAdTool
import cn.selmedor.interest.tool.ad.FeedAdTool

class BMIActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.bmi_layout

    /**
     * Stateless listener for the ad shown on entry: it only resets "callback_status" to 0, because
     * no calculation follows that ad.
     */
    object BmiResetListener : AdHalfScreenLogTool.OnListener {
        override fun onClick(status: Int) {
            SpUtils.putData("callback_status", 0)
        }
    }

    override fun initData() {
        super.initData()

        // The default of 1 means ads are on unless a different value has been stored.
        val switch = SpUtils.getData("csj_switch", 1, "key") as Int

        if (switch == 1) {
            FeedAdTool.setFeedRecycler(findViewById(R.id.ffl_bmi_ad1), getCurrentActivity())
            FeedAdTool.setFeedRecycler(findViewById(R.id.ffl_bmi_ad2), getCurrentActivity())
            BannerAdTool.setBanner(findViewById(R.id.fl_bmi_ad1), getCurrentActivity(), 0, 0)
            BannerAdTool.setBanner(findViewById(R.id.fl_bmi_ad2), getCurrentActivity(), 0, 0)
            AdHalfScreenLogTool.startHalfScreen(this@BMIActivity)
            AdHalfScreenLogTool.setOnListener(BmiResetListener)
        }

        findViewById<TextView>(R.id.tv_get_result_bmi).clickWithTrigger {

            // The flag is read again on each click, so a value stored after the screen opened
            // still takes effect.
            val switch = SpUtils.getData("csj_switch", 1, "key") as Int

            if (switch == 1) {
                AdHalfScreenLogTool.startHalfScreen(this@BMIActivity)
                // This listener is registered after the ad starts, and it carries the calculation,
                // so the result appears only once the ad reports a click.
                AdHalfScreenLogTool.setOnListener(object : AdHalfScreenLogTool.OnListener {
                    override fun onClick(status: Int) {
                        SpUtils.putData("callback_status", 0)
                        calculateBmi()
                    }
                })
            }else{
                calculateBmi()
            }

        }
    }

    private fun calculateBmi() {
        // If either field is empty or not a number, the method returns before touching the result
        // views, so any earlier result stays on screen.
        val height = findViewById<EditText>(R.id.ed_bmi_1).text.toString().trim().toDoubleOrNull() ?: return
        val weight = findViewById<EditText>(R.id.ed_bmi_2).text.toString().trim().toDoubleOrNull() ?: return
        // height is entered in centimetres
        val heightM = height / 100
        // For example, 170 cm and 65 kg give 1.7 m and 65 / 1.7 / 1.7 ≈ 22.49, which falls in the
        // 18.5 branch.
        val bmi = weight / heightM / heightM
        findViewById<TextView>(R.id.tv_bmi_1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_bmi_2).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_bmi_1).setText("BMI指数：" + twoData(bmi))

        // Thresholds are tested from highest to lowest, so each branch only needs its lower bound;
        // exactly 24 lands in the second branch.
        if (bmi >= 28) {
            findViewById<TextView>(R.id.tv_bmi_2).setText("身体状态：肥胖")
        } else if (bmi >= 24) {
            findViewById<TextView>(R.id.tv_bmi_2).setText("身体状态：过重")
        } else if (bmi >= 18.5) {
            findViewById<TextView>(R.id.tv_bmi_2).setText("身体状态：正常")
        } else {
            findViewById<TextView>(R.id.tv_bmi_2).setText("身体状态：偏瘦")
        }
    }
}
