/*
 * Shows a short hint popup at the top of an activity's window that does not react to touch, and
 * removes it again on a timer.
 */
package cn.selmedor.interest.tool;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.selmedor.interest.R;

public class PopLoginUtils {

    /**
     * Shows hint at the top of the window that holds view, then dismisses it after 6000 ms, which
     * is 6 seconds.
     */
    public void showPopwindow(final Activity context, View view, String hint) {
        try {
            // The layout is inflated with a null parent, so its root layout params are dropped and
            // the popup's WRAP_CONTENT size applies.
            View inflate = LayoutInflater.from(context).inflate(R.layout.pop_hjsjdnsd, null, false);
            TextView hintView = inflate.findViewById(R.id.text2sdfsjhd);
            hintView.setText(hint);
            // The final true makes the popup focusable at construction, but setFocusable(false)
            // below overrides that before it is shown.
            final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(false);
            // Not touchable or focusable, so touches reach the window below while the hint is
            // shown.
            popupWindow.setTouchable(false);
            popupWindow.setFocusable(false);

            popupWindow.setAnimationStyle(R.style.poplogin);
            // Color 0 is fully transparent, so the popup draws no background of its own.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // view only supplies the window token. Gravity.TOP with offsets 0,0 places the popup
            // at the top of that window.
            popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);

            // new Handler() uses the calling thread's Looper, so this must be called on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Calling dismiss on a popup that is no longer showing has no effect.
                    popupWindow.dismiss();
                }
            }, 6000);
        } catch (Exception e) {
            // Any exception while building or showing the popup is only printed, and the hint does
            // not appear.
            e.printStackTrace();
        }
    }
}
