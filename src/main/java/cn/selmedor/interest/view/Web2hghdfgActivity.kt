/*
 * Hosts a WebView for the URL in the starting intent, without a loading dialog or progress bar.
 * initViews sets up the settings, exposes JsInteraction to page scripts, loads the URL and
 * installs a client that sends non-http links to other apps. onResume delivers a stored
 * callback_status to the page once through getStatus, and Back steps through the history before
 * closing.
 */
package cn.selmedor.interest.view

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.selmedor.interest.R
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.tool.JsInteraction
import cn.selmedor.interest.tool.SpUtils
import kotlinx.android.synthetic.main.activitysdkfgksdlf.*

class Web2hghdfgActivity : BaseActivity() {
    // Callers must use these names as intent extra keys when starting this activity.
    companion object {
        var URL_EXTRA = "url"
        var IS_HIDE_EXTRA = "is_hide"
    }
    var url: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activitysdkfgksdlf
    }

    @SuppressLint("JavascriptInterface")
    override fun initViews() {
        super.initViews()
        val webSettings = webView.getSettings()
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false);
        webView.setVerticalScrollbarOverlay(false);
        webSettings.useWideViewPort = true
        webSettings.setAllowFileAccessFromFileURLs(false)
        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCachePath(cacheDir.path)
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
        webView.isVerticalScrollBarEnabled = false
        webView.setBackgroundColor(0)
        // Page scripts reach JsInteraction as window.android, and it is built with this activity
        // and the web view.
        webView.addJavascriptInterface(JsInteraction(this, webView), "android")
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                tv_title.setText(title)
            }
        }

        // Downloads go to whatever app handles ACTION_VIEW for the URL; any exception, including
        // having no matching app, is swallowed.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: Exception) {

            }
        }
        url = intent.getStringExtra(Web2hghdfgActivity.URL_EXTRA)
        intent.getBooleanExtra(Web2hghdfgActivity.IS_HIDE_EXTRA, false)
        // The !! throws if the intent carries no url extra, so every caller must supply one.
        webView.loadUrl(url!!)
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                SpUtils.logE(description.toString())
                // Only the unknown-scheme error closes the activity; every other error is just
                // logged.
                if ("net::ERR_UNKNOWN_URL_SCHEME" == description) {
                    finish()
                }
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // The super call keeps WebViewClient's default SSL handling, and the failing URL
                // is only logged.
                super.onReceivedSslError(view, handler, error)
                val url = error.url
                SpUtils.logE(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Both http and https pass this prefix test. Other schemes, such as tel:123, go
                // out through ACTION_VIEW, and returning true keeps the WebView from loading them;
                // a missing handler is ignored.
                if (!url.startsWith("http")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back moves through the page history while there is any. At the first page it turns off
        // caching and finishes, and other keys get the default handling.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return true
                }
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        finish()
        return true
    }

    override fun onResume() {
        super.onResume()
        // A value of 0 means nothing is pending; a stored 3, for example, runs getStatus('3') in
        // the page and is then reset so it is not sent again.
        val status = SpUtils.getData("callback_status",0)
        if (status != 0){
            webView.loadUrl("javascript:getStatus('$status')")
            SpUtils.putData("callback_status",0)
        }

    }
}
