/*
 * WebChromeClient that forwards both file-chooser entry points, the older openFileChooser and
 * onShowFileChooser, to one OpenFileChooserCallBack supplied by the owning screen.
 */
package cn.selmedor.interest.tool

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Hands the page's file-chooser requests to the screen that shows the picker.
 */
class MyWebChromeClient(private val callBack: OpenFileChooserCallBack) : WebChromeClient() {

    /**
     * The implementer must eventually call onReceiveValue on the callback it is given, with null
     * on cancel. Until that happens, WebView does not open another chooser.
     */
    interface OpenFileChooserCallBack {
        fun openFileChooserCallBack(uploadMsg: ValueCallback<Uri>, acceptType: String?)

        fun openFileChooserCallBackAndroid5(
            webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams?
        ): Boolean
    }

    // Called by WebView before Android 5.
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?, capture: String?) {
        callBack.openFileChooserCallBack(uploadMsg, acceptType)
    }

    override fun onShowFileChooser(
        webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Returning true tells WebView the request is handled and filePathCallback will be
        // answered. Returning false makes WebView treat the request as not handled.
        return callBack.openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams)
    }
}
