/*
 * Wires a StepTool2 to the count text: the tool starts paused, its sensors are registered at once,
 * and its listener writes the running total into tv_skipping_count. onDestroy unregisters the
 * sensors when the screen goes away.
 */
package cn.selmedor.interest.view

import android.widget.ImageView
import android.widget.TextView
import cn.selmedor.interest.R
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.tool.StepTool2
import cn.selmedor.interest.tool.clickWithTrigger

/**
 * Jump-rope screen: the toggle starts and stops counting; each detected jump (a step-detector
 * event) adds one to the count.
 */
class SkippingActivity : BaseActivity() {
    private lateinit var tool: StepTool2

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tv_title_skipping).text = "跳绳"

        tool = StepTool2().apply {
            setStart(false)
            initStepSensor(this@SkippingActivity)
            setOnListener(object : StepTool2.OnListener {
                override fun onItemClick(step: Int) {
                    // Called on every sensor event, paused or not, so while paused the text is
                    // rewritten with an unchanged total.
                    findViewById<TextView>(R.id.tv_skipping_count).text = "$step"
                }
            })
        }

        findViewById<ImageView>(R.id.iv_skipping).clickWithTrigger {
            // The selected state is the running flag; the step tool counts only while it is set.
            it.isSelected = !it.isSelected
            tool.setStart(it.isSelected)
            // The icon shows pause while counting and run while stopped.
            it.setImageResource(if (it.isSelected) R.mipmap.ic_pause else R.mipmap.ic_run)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_skipping
    }

    override fun onDestroy() {
        super.onDestroy()
        tool.unregister()
    }
}
