/*
 * Reports whether the device currently has a connected active network.
 */
package cn.selmedor.interest.net

import android.content.Context
import android.net.ConnectivityManager

object NetTool {
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no network, and the ?. call turns that case into
        // false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
