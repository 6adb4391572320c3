/*
 * Prepares the web view inside a loading dialog and points it at a page bundled in the app's
 * assets. An instance is handed to BaseDialog as a function of the dialog, and invoke looks up
 * wv_loading among that dialog's views.
 */
package cn.selmedor.interest.view

import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import cn.selmedor.interest.R
import framework.base.ui.dialog.BaseDialog

class LoadingWebSetup(activity: Web1jlksdfActivity) : Function1<BaseDialog, Unit> {
    val activity = activity
    override fun invoke(bbb: BaseDialog) {
        // The !! throws if the dialog's layout has no view with the id wv_loading.
        val mWebView = bbb.findViewById<WebView>(R.id.wv_loading)!!
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.blockNetworkImage = false
        mWebView.settings.javaScriptEnabled = true
        // A transparent background means only the page content is drawn over whatever lies behind
        // the dialog.
        mWebView.setBackgroundColor(activity.resources.getColor(R.color.colorTransparent))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode only exists from Lollipop on, hence the version check;
            // ALWAYS_ALLOW lets a secure page load insecure subresources.
            mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        mWebView.loadUrl("file:///android_asset/demo2/data.html")
    }
}
