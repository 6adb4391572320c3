/*
 * Holding screen that waits for a network connection. Each time it resumes, it schedules a check
 * 800 ms later that opens MainActivity and finishes if the network is available. The button runs
 * the same check at once and shows a toast when offline.
 */
package cn.selmedor.interest.view

import android.content.Intent
import android.os.Handler
import android.widget.TextView

import cn.selmedor.interest.R
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.net.NetTool
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.clickWithTrigger

class EmptyActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.empty_layout
    /**
     * Created on the main thread, so its delayed runnable runs on the UI thread.
     */
    private val handler = Handler()

    override fun onResume() {
        super.onResume()
        // The check runs once per resume; while still offline, nothing reschedules it until the
        // next resume or a button tap.
        handler.postDelayed({
            if (NetTool.isNetworkAvailable(this)) {
                val intent = Intent(this@EmptyActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }, 800)
    }

    override fun onPause() {
        super.onPause()
        // Clearing pending callbacks stops the delayed check from launching MainActivity while
        // this screen is in the background.
        handler.removeCallbacksAndMessages(null)
    }

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_to_m).clickWithTrigger {
            if (NetTool.isNetworkAvailable(this@EmptyActivity)) {
                val intent = Intent(this@EmptyActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                SpUtils.toastShort("网络不在线")
            }
        }
    }
}
