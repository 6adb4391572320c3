/*
 * Runnable that shows a long "steps synced" toast through SpUtils.
 */
package cn.selmedor.interest.view

import cn.selmedor.interest.tool.SpUtils

class SyncToastTask : Runnable {
    override fun run() {
        SpUtils.toastLong("已经同步最新步数")
    }

    companion object {
        val instance = SyncToastTask()
    }
}
