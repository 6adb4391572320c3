package cn.selmedor.interest.view

import cn.selmedor.interest.tool.SPdjslhfkdshflkjshdfhjsdhfUtils
import cn.selmedor.interest.tool.ad.AdHalfjkgklsdjfgTool2

/**
 * Holds no Activity reference. It ignores type and always stores 0.
 */
object ResetStatusListener : AdHalfjkgklsdjfgTool2.OnListenerkjglfdjg {
    override fun onClick(type: Int) {
        SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("callback_status", 0)
    }
}
