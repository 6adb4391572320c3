/*
 * Tracks a user's daily water intake in SpUtils under keys prefixed with the stored phone.
 * "drink1" holds the amount added per tap (default 200), "drink2" holds the daily target (default
 * 1600), and "drink1" plus a yyyyMMdd date holds today's running total. The add button adds one
 * serving to today's total, and two rows open a dialog that edits either the serving or the
 * target. Every change ends in refreshDrinkViews, which rereads all three values and redraws the
 * screen.
 */
package cn.selmedor.interest.view

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.selmedor.interest.R
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.self_view.FFL123
import cn.selmedor.interest.self_view.DrinkjfhksdView
import cn.selmedor.interest.tool.ProductUtils
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.TimeFormatTool
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.ad.AdHalfScreenLogTool
import cn.selmedor.interest.tool.ad.BannerAdTool
import cn.selmedor.interest.tool.ad.FeedAdTool

import framework.base.ui.dialog.BaseDialog

class DrinkActivity : BaseActivity() {

    object DrinkResetListener : AdHalfScreenLogTool.OnListener {
        override fun onClick(status: Int) {
            SpUtils.putData("callback_status", 0)
        }
    }

    override fun getLayoutId() = R.layout.drink_layout
    /**
     * Stays empty until initData runs, and every storage key is built from it.
     */
    private var userPhone = ""
    override fun initData() {
        super.initData()
        // Must be loaded before refreshDrinkViews and the click handlers build their keys.
        userPhone = SpUtils.getData("phone", "") as String

        val switch = SpUtils.getData("csj_switch", 1, "key") as Int

        if (switch == 1) {
            FeedAdTool.setFeedRecycler(findViewById(R.id.ffl_drink_ad1), getCurrentActivity())

            BannerAdTool.setBanner(findViewById(R.id.fl_drink_1), getCurrentActivity(), 0, 0)
            AdHalfScreenLogTool.startHalfScreen(this@DrinkActivity)
            AdHalfScreenLogTool.setOnListener(DrinkResetListener)
        }

        refreshDrinkViews()
        findViewById<TextView>(R.id.tv_drink_one).clickWithTrigger {
            saveDrink()
        }
        findViewById<LinearLayout>(R.id.ll_drink_1).clickWithTrigger {
            showDrinkDialog(1)
        }
        findViewById<LinearLayout>(R.id.ll_drink_2).clickWithTrigger {
            showDrinkDialog(2)
        }
    }

    /**
     * For example, a 200 ml serving on a day already at 400 stores 600 under today's key.
     */
    fun saveDrink() {
        val drink1 = SpUtils.getData("${userPhone}drink1", 200) as Int
        // The date is part of the key, so the first tap on a new day starts from the default 0.
        val date = TimeFormatTool().timestampToTime(System.currentTimeMillis().toString(), "yyyyMMdd")
        val drinkDay = SpUtils.getData("${userPhone}drink1$date", 0) as Int
        SpUtils.putData("${userPhone}drink1$date", drink1 + drinkDay)
        refreshDrinkViews()
    }

    /**
     * Nothing is cached: each call reads the serving, the target and today's total from storage
     * again.
     */
    fun refreshDrinkViews() {
        val drink1 = SpUtils.getData("${userPhone}drink1", 200) as Int
        findViewById<TextView>(R.id.tv_drink_1).text = drink1.toString() + "ml"

        val drink2 = SpUtils.getData("${userPhone}drink2", 1600) as Int
        findViewById<TextView>(R.id.tv_drink_2).text = drink2.toString() + "ml"
        val date = TimeFormatTool().timestampToTime(System.currentTimeMillis().toString(), "yyyyMMdd")
        val drinkDay = SpUtils.getData("${userPhone}drink1$date", 0) as Int
        findViewById<DrinkjfhksdView>(R.id.pcv_drink).setData(drinkDay, drink2)
    }

    /**
     * A type of 1 edits the serving size; any other value edits the daily target.
     */
    private fun showDrinkDialog(type: Int) {
        // The lambda receives the dialog as bbb, which is used both to look up its views and to
        // dismiss it.
        BaseDialog(this@DrinkActivity, R.layout.dialog_update) { bbb ->
            val ivBack = bbb.findViewById<ImageView>(R.id.iv_back)
            val tvTitle = bbb.findViewById<TextView>(R.id.tv_title)
            val tvTitle1 = bbb.findViewById<TextView>(R.id.tv_dialog_title1)
            val edAddHabits = bbb.findViewById<EditText>(R.id.ed_add_habits)
            val ffl = bbb.findViewById<FFL123>(R.id.ffl_ad_1)
            val fl = bbb.findViewById<FrameLayout>(R.id.fl_ad_1)

            // The same ad flag as the screen decides whether the dialog's own ad containers are
            // filled.
            val switch = SpUtils.getData("csj_switch", 1, "key") as Int

            if (switch == 1) {

                FeedAdTool.setFeedRecycler(ffl, this@DrinkActivity)
                BannerAdTool.setBanner(fl, this@DrinkActivity, 0, 0)
            }

            if (type == 1) {
                tvTitle.text = "今日饮水"
            } else {
                tvTitle.text = "目标饮水"
            }

            ivBack.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    bbb.dismiss()
                    ProductUtils.setViews(this@DrinkActivity)
                }
            })

            tvTitle1.clickWithTrigger {
                // Empty or non-integer input becomes 0, which fails the 100 check and shows the
                // toast.
                val input = edAddHabits.text.toString().trim().toIntOrNull() ?: 0
                if (input >= 100) {
                    if (type == 1) {
                        SpUtils.putData("${userPhone}drink1", input)
                    } else {
                        val date = TimeFormatTool().timestampToTime(System.currentTimeMillis().toString(), "yyyyMMdd")
                        val drinkDay = SpUtils.getData("${userPhone}drink1$date", 0) as Int
                        // A target is stored only if it is not below today's total; with 600
                        // drunk, an input of 500 is not stored and shows the toast instead.
                        if (input >= drinkDay) {
                            SpUtils.putData("${userPhone}drink2", input)
                        } else {
                            SpUtils.toastLong("请填写小于今日饮水量的数字")
                        }
                    }
                    // Runs for both types, including a rejected target, so the dialog always
                    // closes once the input is at least 100.
                    refreshDrinkViews()
                    bbb.dismiss()
                } else {
                    SpUtils.toastLong("请填写大于100的数")
                }
            }
        }.show()
    }
}
