package cn.selmedor.interest.tool

import android.app.Activity
import android.widget.ImageView

import app.ui.dialog.base.LayoutDialog

import cn.selmedor.interest.R
import cn.selmedor.interest.self_view.FFL123
import cn.selmedor.interest.tool.ad.AdHalfjkgklsdjfgTool2
import cn.selmedor.interest.tool.ad.FeedTooljhgjksdhf

object ProductUtilsdjshflkshdfs {
    fun setViewsjhfkds(dshflskd: Activity) {
        AdHalfjkgklsdjfgTool2.setHalfScreen()//半屏样式
        if (SPdjslhfkdshflkjshdfhjsdhfUtils.getDatajhkfsdh("csj_switch", 1, "key") == 1) {
            AdHalfjkgklsdjfgTool2.startHalfScreen(dshflskd)
            AdHalfjkgklsdjfgTool2.setOnListener(object : AdHalfjkgklsdjfgTool2.OnListenerkjglfdjg {
                override fun onClick(i: Int) {
                    if (i == 5) {
                        showView3dskkjsdlf(dshflskd)
                    }
                    SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("callback_status", 0)
                }
            })
        }
    }

    fun showView3dskkjsdlf(activity: Activity) {
        if (SPdjslhfkdshflkjshdfhjsdhfUtils.getDatajhkfsdh("csj_switch", 1, "key") == 1) {
            LayoutDialog(activity, R.layout.fragment_dialogfragment_dialog) { dialog ->
                val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
                val dlParent = dialog.findViewById<FFL123>(R.id.dl_parent)

                if (SPdjslhfkdshflkjshdfhjsdhfUtils.getDatajhkfsdh("csj_switch", 1, "key") == 1) {
                    FeedTooljhgjksdhf.setFeedRecycler(dlParent, activity)
                }

                ivClose.clickWithTriggerdjh {
                    dialog.dismiss()
                }
            }.show()
        }
    }
}
