package cn.selmedor.interest.view

import cn.selmedor.interest.tool.SPdjslhfkdshflkjshdfhjsdhfUtils
import cn.selmedor.interest.tool.ad.AdHalfjkgklsdjfgTool2

/**
 * Any event, whatever isClose is, resets callback_status to 0.
 */
object CallbackResetListener : AdHalfjkgklsdjfgTool2.OnListenerkjglfdjg {
    override fun onClick(isClose: Int) {
        SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("callback_status", 0)
    }
}
