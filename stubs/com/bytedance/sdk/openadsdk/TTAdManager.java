// Stand-in for the Pangle (穿山甲) ad SDK (not served): hands out the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * Requests no permission here, unlike Pangle.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
