/*
 * Runs a run-or-walk tracking screen whose title and icon depend on the intent's type extra, with
 * ads set up only when the stored csj_switch reads 1. A step helper pushes counts through its
 * listener, and each count becomes a distance in tv_step. Tapping the icon toggles the helper and
 * starts a one-second handler loop that reads that distance back to show distance per hour,
 * elapsed m:ss and a calorie figure. onDestroy clears the loop and unregisters the helper.
 */
package cn.selmedor.interest.view

import android.os.Handler
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.selmedor.interest.R
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.self_view.FFL123
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.StepTool2
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.ad.AdHalfScreenLogTool
import cn.selmedor.interest.tool.ad.BannerAdTool
import cn.selmedor.interest.tool.ad.FeedAdTool
import java.text.NumberFormat
import java.util.Random

class RunOrWalkActivity : BaseActivity() {
    private var type: Int = 0
    var stepCount: Int = 0
    var startTime: Long = 0
    /**
     * Elapsed milliseconds saved while paused, added back once running resumes.
     */
    var pausedTime: Long = 0
    /**
     * Start of the current running stretch; 0 means paused, which the timer loop checks.
     */
    var resumeTime: Long = 0
    private val handler = Handler()
    private lateinit var tool: StepTool2

    companion object {
        var TYPE_KEY = "type"
    }

    override fun initViews() {
        super.initViews()
        if (SpUtils.getData("csj_switch", 1, "key") == 1) {
            FeedAdTool.setFeedRecycler(findViewById<FFL123>(R.id.ffl_run_ad1), currentActivity)
            BannerAdTool.setBanner(findViewById<FrameLayout>(R.id.fl_run_1), currentActivity, 0, 0)

            AdHalfScreenLogTool.startHalfScreen(this)
            AdHalfScreenLogTool.setOnListener(CallbackResetListener)
        }
        type = intent.getIntExtra(TYPE_KEY, 0)
        if (type == 0) {
            findViewById<TextView>(R.id.tv_title_run).text = "跑步"
            findViewById<ImageView>(R.id.iv_run_1).setImageResource(2131492907)
        } else {
            findViewById<TextView>(R.id.tv_title_run).text = "走路"
            findViewById<ImageView>(R.id.iv_run_1).setImageResource(2131492909)
        }

        // Starts with the helper's start flag false; the icon tap later sets it to the icon's
        // selected state.
        tool = StepTool2().apply {
            setStart(false)
            initStepSensor(this@RunOrWalkActivity)
            setOnListener(object : StepTool2.OnListener {
                override fun onItemClick(pose: Int) {
                    stepCount = pose
                    updateSteps()
                }
            })
        }

        findViewById<ImageView>(R.id.iv_run_1).clickWithTrigger {
            findViewById<ImageView>(R.id.iv_run_1).isSelected = !findViewById<ImageView>(R.id.iv_run_1).isSelected
            tool.setStart(findViewById<ImageView>(R.id.iv_run_1).isSelected)
            if (findViewById<ImageView>(R.id.iv_run_1).isSelected) {
                findViewById<ImageView>(R.id.iv_run_1).setImageResource(2131492908)
                resumeTime = System.currentTimeMillis()
                scheduleTimerTick()
            } else {
                resumeTime = 0L
                if (type == 0)
                    findViewById<ImageView>(R.id.iv_run_1).setImageResource(2131492907)
                else
                    findViewById<ImageView>(R.id.iv_run_1).setImageResource(2131492909)
            }
        }
    }

    private fun formatNumber(n: Double, scale: Int): String {
        val nt: NumberFormat = NumberFormat.getNumberInstance()
        nt.maximumFractionDigits = scale
        return nt.format(n)
    }

    private fun updateSteps() {
        // Random factor of 0.4, 0.5 or 0.6
        val i = 0.4 + (Random().nextInt(3) / 10.0)
        // Distance is steps times the factor over 1000, e.g. 2000 steps at 0.5 give 1.0, shown as
        // "1"; the factor is drawn anew on each call, so equal counts can show different values.
        val da1 = stepCount * i / 1000
        findViewById<TextView>(R.id.tv_step).text = formatNumber(da1, 2)
        Log.e("12345", "i = $i" + " ===== da1=$da1")
    }

    private fun scheduleTimerTick() {
        handler.postDelayed({
            if (resumeTime != 0L) {
                // Elapsed time is the current stretch plus the saved pause value, e.g. 10 s of
                // running after 30 s saved gives 40 s.
                startTime = System.currentTimeMillis() - resumeTime
                if (pausedTime > 0L) {
                    startTime += pausedTime
                }
                val startedSeconds = startTime / 1000
                val mi = startedSeconds / 60
                val se = startedSeconds % 60
                // Reads the distance back from tv_step, so it depends on that text having been
                // written by formatNumber in the current locale.
                val da = NumberFormat.getNumberInstance().parse(findViewById<TextView>(R.id.tv_step).text.toString())!!.toDouble()
                // Distance per hour, e.g. 1.5 over 900 seconds gives 3600 * 1.5 / 900 = 6.
                findViewById<TextView>(R.id.tv_run_1).text = formatNumber((60 * da * 60) / startedSeconds, 2)
                // Pads seconds below 10, e.g. 125 s shows as 2:05.
                if (se >= 10)
                    findViewById<TextView>(R.id.tv_run_2).text = "$mi:$se"
                else
                    findViewById<TextView>(R.id.tv_run_2).text = "$mi:0$se"

                // Shown unformatted, e.g. a distance of 1.5 gives "84.0".
                val ka = da * 56.0
                findViewById<TextView>(R.id.tv_run_3).text = "$ka"
            } else {
                // While paused, keeps the last elapsed value so the next stretch continues from
                // it.
                pausedTime = startTime
            }
            // Reposts itself every tick, paused or not; only removeCallbacksAndMessages in
            // onDestroy ends the chain.
            scheduleTimerTick()
        }, 1000)
    }

    override fun getLayoutId(): Int {
        return 2131427365
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        tool.unregister()
    }
}
