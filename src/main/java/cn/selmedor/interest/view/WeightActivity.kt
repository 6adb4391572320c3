/*
 * Standard weight calculator screen: the user picks one of two sex buttons, enters a height and
 * taps for a result, which shows a standard weight and a ±7 kg range. When csj_switch reads 1, two
 * feed and two banner slots are filled and a half-screen ad starts on open. In that case the
 * result tap starts another half-screen ad, and the result is only computed once the ad tool
 * invokes the listener's onClick. Otherwise the tap computes the result directly.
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

/**
 * 标准体重测试
 */
class WeightActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_weight
    }


    override fun initViews() {
        super.initViews()
        //---------------------AD-----------------------
        if (SpUtils.getData("csj_switch", 1, "key") == 1) {
            //信息流
            FeedAdTool.setFeedRecycler(findViewById(R.id.ffl_weight_ad1), currentActivity)
            FeedAdTool.setFeedRecycler(findViewById(R.id.ffl_weight_ad2), currentActivity)
            //Banner
            BannerAdTool.setBanner(findViewById(R.id.fl_weight_ad1), currentActivity, 0, 0)
            BannerAdTool.setBanner(findViewById(R.id.fl_weight_ad2), currentActivity, 0, 0)
            AdHalfScreenLogTool.startHalfScreen(this)
            // Registered after startHalfScreen; the result tap handler later sets a different
            // listener that also computes the result.
            AdHalfScreenLogTool.setOnListener(ResetStatusListener)
        }
        //---------------------AD-----------------------


        //性别男女赋值
        findViewById<TextView>(R.id.tv_sex_1).isSelected = true
        //性别1
        findViewById<TextView>(R.id.tv_sex_1).clickWithTrigger {
            // The two buttons act as a radio pair, and tv_sex_1 starts selected, so exactly one
            // sex is selected when calculateWeight reads it.
            findViewById<TextView>(R.id.tv_sex_1).isSelected = true
            findViewById<TextView>(R.id.tv_sex_2).isSelected = false
        }
        //性别2
        findViewById<TextView>(R.id.tv_sex_2).clickWithTrigger {
            findViewById<TextView>(R.id.tv_sex_1).isSelected = false
            findViewById<TextView>(R.id.tv_sex_2).isSelected = true
        }
        //获取结果
        findViewById<TextView>(R.id.tv_get_result).clickWithTrigger {
            //---------------------AD-----------------------
            if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                AdHalfScreenLogTool.startHalfScreen(this)
                // With ads on, calculateWeight runs only from this callback, for any type value,
                // after callback_status is reset to 0.
                AdHalfScreenLogTool.setOnListener(object :
                    AdHalfScreenLogTool.OnListener {
                    override fun onClick(type: Int) {
                        SpUtils.putData("callback_status", 0)
                        calculateWeight()
                    }
                })
            }
            //---------------------AD-----------------------
            else
                calculateWeight()
        }
    }


    /**
     * Empty or non-integer height input returns early and leaves any earlier result unchanged;
     * heights of 100 or less are also ignored without any message.
     */
    private fun calculateWeight() {
        //计算结果  身高
        var height = findViewById<EditText>(R.id.ed_height_1).text.trim().toString().toIntOrNull() ?: return
        //性别是男性
        if (findViewById<TextView>(R.id.tv_sex_1).isSelected) {
            if (height > 100) {
                height -= 80
                // Height 175: 175 - 80 = 95, then 95 * 7 = 665 as an Int, / 10.0 = 66.5 kg, giving
                // a range of 59.5–73.5 kg before twoData formatting.
                val d = height * 7 / 10.0
                findViewById<TextView>(R.id.tv_weight_result1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_weight_result2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_weight_result1).text = "标准体重：${twoData(d)} kg"
                findViewById<TextView>(R.id.tv_weight_result2).text =
                    "正常体重范围：${twoData(d - 7)}kg-${twoData(d + 7)}kg"
            }
        }
        //性别是女性
        else {
            if (height > 100) {
                height -= 70
                // Height 165: 165 - 70 = 95, then 95 * 0.6 = 57.0 kg, giving a range of 50.0–64.0
                // kg before twoData formatting.
                val d = height * 0.6
                findViewById<TextView>(R.id.tv_weight_result1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_weight_result2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_weight_result1).text = "标准体重：${twoData(d)} kg"
                findViewById<TextView>(R.id.tv_weight_result2).text =
                    "正常体重范围：${twoData(d - 7)}kg-${twoData(d + 7)}kg"
            }

        }
    }

}
