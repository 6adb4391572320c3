/*
 * begin builds one filter for three system actions and registers an anonymous receiver on the
 * stored context, whose onReceive maps each action to the matching callback. Each begin call
 * registers a further receiver, so two calls deliver every broadcast twice.
 */
package cn.selmedor.interest.tool

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Reports screen on, screen off and unlock broadcasts to a ScreenStateListener.
 */
class ScreenListener(private val context: Context) {

    interface ScreenStateListener {
        fun onScreenOn()
        fun onScreenOff()
        fun onUserPresent()
    }

    fun begin(listener: ScreenStateListener) {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Any other action matches no branch and is dropped without a call.
                when (intent.action) {
                    Intent.ACTION_SCREEN_ON -> listener.onScreenOn()
                    Intent.ACTION_SCREEN_OFF -> listener.onScreenOff()
                    Intent.ACTION_USER_PRESENT -> listener.onUserPresent()
                }
            }
        }, filter)
    }
}
