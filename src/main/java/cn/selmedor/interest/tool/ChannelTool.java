/*
 * Reads a channel string from the app's manifest meta-data through the package manager, returning
 * null if there is no context or package manager, or if the package lookup fails.
 */
package cn.selmedor.interest.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelTool {
    /**
     * 获取渠道名
     */
    public static String getChannelName(Context context) {
        if (context == null) {
            return null;
        }
        String channelName = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                // The GET_META_DATA flag is what makes the returned ApplicationInfo carry its
                // metaData bundle.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getOpPackageName(), PackageManager.GET_META_DATA);
                // String.valueOf turns an absent key into the text "null", not a null reference.
                channelName = String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channelName;
    }

}
