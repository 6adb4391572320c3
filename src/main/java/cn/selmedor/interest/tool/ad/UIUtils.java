/*
 * Screen-size and unit-conversion helpers used to size ad requests. They read the display metrics
 * from the given context's resources, and the status bar height from the platform dimen resource.
 */
package cn.selmedor.interest.tool.ad;

import android.content.Context;

public class UIUtils {
    public static final int VIVO_NOTCH = 0x00000020; // vivo是否有缺口
    public static final int VIVO_FILLET = 0x00000008; // vivo是否有圆角

    /**
     * 获取屏幕宽度(dp)
     */
    public static float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // A non-positive density falls back to 1, so the division below can neither fail nor flip
        // sign.
        if (density <= 0) {
            density = 1.0f;
        }
        float pxWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The 0.5 is added but the result stays a float, so it is not rounded: 1080 px at density
        // 3 returns 360.5.
        return pxWidth / density + 0.5f;

    }

    public static int getScreenHeight(Context context) {
        int screenHeightInPx = getScreenHeightInPx(context);
        // Adds the status bar height to the metrics height, for example 2340 + 90 = 2430. The
        // float sum is truncated to an int.
        return (int) (screenHeightInPx + getStatusBarHeight(context));
    }
    public static int getScreenHeightInPx(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static float getStatusBarHeight(Context context){
        float result=0;
        int resId=context.getApplicationContext().getResources().getIdentifier("status_bar_height","dimen","android");
        // getIdentifier returns 0 when the resource does not exist, which leaves the height at 0.
        if (resId>0){
            result=context.getApplicationContext().getResources().getDimensionPixelSize(resId);
        }
        return result;
    }
    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density=1.0f;
        }
        // Unlike getScreenWidthDp, this casts after adding 0.5, so the result is rounded to the
        // nearest int.
        return (int) (pxValue / density + 0.5f);
    }
}
