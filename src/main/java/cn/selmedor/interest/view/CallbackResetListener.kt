/*
 * Listener for half-screen ad clicks that stores callback_status as 0, ignoring isClose.
 */
package cn.selmedor.interest.view

import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.ad.AdHalfScreenLogTool

object CallbackResetListener : AdHalfScreenLogTool.OnListener {
    override fun onClick(isClose: Int) {
        SpUtils.putData("callback_status", 0)
    }
}
