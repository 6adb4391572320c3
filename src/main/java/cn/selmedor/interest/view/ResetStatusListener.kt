/*
 * Resets the stored "callback_status" value to 0 whenever the half-screen ad listener's onClick
 * fires, whatever the type.
 */
package cn.selmedor.interest.view

import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.ad.AdHalfScreenLogTool

object ResetStatusListener : AdHalfScreenLogTool.OnListener {
    override fun onClick(type: Int) {
        SpUtils.putData("callback_status", 0)
    }
}
