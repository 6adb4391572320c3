/*
 * Runs a two-step ad flow. setViews sets up and shows a half-screen ad, and when that ad reports
 * event 5 a dialog with feed ads opens. Both steps, and the feed load inside the dialog, go ahead
 * only while the stored csj_switch is 1, which is also the default when nothing is stored.
 */
package cn.selmedor.interest.tool

import android.app.Activity
import android.widget.ImageView

import framework.base.ui.dialog.BaseDialog

import cn.selmedor.interest.R
import cn.selmedor.interest.self_view.FFL123
import cn.selmedor.interest.tool.ad.AdHalfScreenLogTool
import cn.selmedor.interest.tool.ad.ConfiguredFeedAds

object ProductUtils {
    fun setViews(activity: Activity) {
        // The half-screen style is set before the switch check, so it is applied even when ads are
        // off.
        AdHalfScreenLogTool.setHalfScreen()//半屏样式
        if (SpUtils.getData("csj_switch", 1, "key") == 1) {
            AdHalfScreenLogTool.startHalfScreen(activity)
            AdHalfScreenLogTool.setOnListener(object : AdHalfScreenLogTool.OnListener {
                override fun onClick(i: Int) {
                    if (i == 5) {
                        showFeedAdDialog(activity)
                    }
                    // callback_status is reset to 0 on every event from the ad, not only on event
                    // 5.
                    SpUtils.putData("callback_status", 0)
                }
            })
        }
    }

    fun showFeedAdDialog(activity: Activity) {
        if (SpUtils.getData("csj_switch", 1, "key") == 1) {
            // The dialog is built from fragment_dialogfragment_dialog, and the lambda receives it
            // so its views can be bound.
            BaseDialog(activity, R.layout.fragment_dialogfragment_dialog) { dialog ->
                val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
                val dlParent = dialog.findViewById<FFL123>(R.id.dl_parent)

                // The switch is read again while the dialog is being set up, before the feed ads
                // are loaded into dl_parent.
                if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                    ConfiguredFeedAds.setFeedRecycler(dlParent, activity)
                }

                ivClose.clickWithTrigger {
                    dialog.dismiss()
                }
            }.show()
        }
    }
}
