/*
 * Shows the web page whose address and title arrive as intent extras, in a WebView with JavaScript
 * and a bridge named "android". A loading dialog and a product-list request start first; the first
 * time page progress reaches 100 the dialog is dismissed and the chrome client is swapped for
 * MyWebChromeClient. That client stores the page's upload callback in uploadMessage or
 * filePathCallback and opens an album/camera chooser, and onActivityResult answers it with an
 * image file Uri or null. Every path must answer the pending callback exactly once, mostly through
 * clearFileCallbacks. onResume forwards a stored "callback_status" to the page, and back steps
 * through web history before closing.
 */
package cn.selmedor.interest.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import cn.selmedor.interest.R
import cn.selmedor.interest.app.MyApp123
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.dhjksd.ProductBean
import cn.selmedor.interest.net.ApiClient
import cn.selmedor.interest.tool.ChannelTool
import cn.selmedor.interest.tool.ImgGetTool
import cn.selmedor.interest.tool.JsInteraction
import cn.selmedor.interest.tool.MyWebChromeClient
import cn.selmedor.interest.tool.PermissionUtils
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.ad.AdHalfScreenLogTool
import framework.base.ui.dialog.BaseDialog

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_web.*

/**
 * @description: 用于展示web页面
 */
class Web3jgfkdjgdActivity : BaseActivity() {

    // Intent extra names read in initViews; callers put the target address under URL_KEY and an
    // optional header title under TITLE_KEY.
    companion object {
        //跳转链接
        var URL_KEY: String = "url"
        //跳转标题
        var TITLE_KEY: String = "title"
    }

    // Camera request code; onActivityResult handles it the same way as albumRequestCode, both
    // going through ImgGetTool.retrievePath.
    private val cameraRequestCode = 1

    // Assigned only when loadProducts gets a response whose msg is "ok"; being lateinit, reading
    // it earlier throws UninitializedPropertyAccessException.
    lateinit var products: List<ProductBean.DataBean>

    // Intent last launched for picking or capture, kept so onActivityResult can pass it together
    // with the result data to retrievePath.
    private var captureIntent: Intent? = null
    private var albumRequestCode = 0

    // H5上传文件的回调
    private var uploadMessage: ValueCallback<Uri>? = null
    // Callback for the API 21+ chooser path, set by openFileChooserCallBackAndroid5 and answered
    // with a one-element array or null.
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    // 加载页动画
    private var mDialog: Dialog? = null

    // Target address from URL_KEY; when it is null or empty the activity finishes without loading
    // anything.
    private var url: String? = null

    @SuppressLint("JavascriptInterface", "NewApi")
    override fun initViews() {
        super.initViews()
        showLoadingDialog()
        loadProducts()
        val settings = findViewById<WebView>(R.id.webView).getSettings()
        settings.setJavaScriptEnabled(true)//启用js
        settings.setSupportZoom(false)
        webView.setVerticalScrollbarOverlay(false)
        //支持内容重新布局
        settings.setUseWideViewPort(true)

        //设置是否可以访问本地文件
        settings.setAllowFileAccessFromFileURLs(false)

        //开启应用缓存
        settings.setAppCacheEnabled(true)
        // Application cache files go under this activity's cacheDir.
        settings.setAppCachePath(cacheDir.path)

        //缩放至屏幕的大小
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        //开启本地DOM存储
        settings.setDomStorageEnabled(true)
        //设置编码格式
        settings.setDefaultTextEncodingName("UTF-8")
        settings.setBuiltInZoomControls(false)//设置内置的缩放控件。
        //若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(false)//隐藏原生的缩放控件
        webView.setVerticalScrollBarEnabled(false) //垂直不显示

        // 添加js交互接口类，并起别名 android
        webView.setBackgroundColor(0)
        // Page scripts reach JsInteraction as window.android; it receives both this activity and
        // the WebView.
        webView.addJavascriptInterface(JsInteraction(this, webView), "android")
        // First chrome client, used only while loading: it feeds newProgress (0 to 100) into pb_p.
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                findViewById<ProgressBar>(R.id.pb_p).progress = newProgress
                // At 100 the bar is hidden, the loading dialog dismissed and this client replaced,
                // so the block below runs once per activity; later progress no longer touches
                // pb_p.
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.pb_p).visibility = View.GONE
                    mDialog?.dismiss()
                    findViewById<WebView>(R.id.webView).webChromeClient = MyWebChromeClient(object : MyWebChromeClient.OpenFileChooserCallBack {
                        override fun openFileChooserCallBack(uploadMsg: ValueCallback<Uri>, acceptType: String?) {
                            // Single-Uri callback used below API 21, held until onActivityResult
                            // or clearFileCallbacks answers it.
                            uploadMessage = uploadMsg
                            // 弹出上传图片选择框
                            showImageSourceDialog()
                        }

                        override fun openFileChooserCallBackAndroid5(
                            webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>,
                            fileChooserParams: WebChromeClient.FileChooserParams?
                        ): Boolean {
                            this@Web3jgfkdjgdActivity.filePathCallback = filePathCallback
                            // 弹出上传图片选择框
                            showImageSourceDialog()
                            // The stored callback is answered later by onActivityResult or
                            // clearFileCallbacks.
                            return true
                        }
                    })

                    // The half-screen ad starts only when the stored int "csj_switch" (default 1,
                    // under "key") is 1 and the header title does not contain "协议".
                    if (SpUtils.getData<Int>("csj_switch", 1, "key") == 1) {
                        if (!tv_title.text.trim().toString().contains("协议")) {
                            AdHalfScreenLogTool.startHalfScreen(currentActivity)
                            // The listener resets "callback_status" to 0 when the ad reports a
                            // click.
                            AdHalfScreenLogTool.setOnListener(CallbackStatusResetListener)
                        }
                    }
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)

            }
        })

        // 设置返回按钮事件
        iv_back111.clickWithTrigger {
            // Sends a back key with a null event, so the header button first steps back through
            // web history just like the hardware key.
            onKeyDown(KeyEvent.KEYCODE_BACK, null)
        }

        // 下载链接交给系统处理
        webView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                // Any download link is handed to whichever app handles ACTION_VIEW; if none does,
                // startActivity throws ActivityNotFoundException, which is ignored.
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (ignored: Exception) {
            }
        })

        url = this.intent.getStringExtra(URL_KEY)
        val title = this.intent.getStringExtra(TITLE_KEY)
        if (!title.isNullOrEmpty()) {
            tv_title.text = title
        }
        rl_top.visibility = View.VISIBLE
        // Pages are only loaded when an address was supplied.
        if (url.isNullOrEmpty()) finish()
        else webView.loadUrl(url!!)

        webView.setWebViewClient(object : WebViewClient() {
            override fun onReceivedError(webView: WebView?, i: Int, s: String?, s1: String?) {
                super.onReceivedError(webView, i, s, s1)
                SpUtils.logE(s.toString())
                // A load failing with this exact description closes the activity, for example a
                // link to a scheme the WebView cannot open.
                if ("net::ERR_UNKNOWN_URL_SCHEME" == s) finish()
            }

            override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
                // The default WebViewClient handling cancels the request, so a page with a
                // certificate error is not shown; only its URL is logged.
                super.onReceivedSslError(webView, sslErrorHandler, sslError)
                SpUtils.logE(sslError.url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The default returns false, so the WebView follows every link itself.
                return super.shouldOverrideUrlLoading(view, url)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // 0 means nothing is pending; a stored 2, say, runs javascript:getStatus('2') and is then
        // reset to 0 so the page hears it only once.
        val status = SpUtils.getData<Int>("callback_status", 0)
        if (status != 0) {
            // 把回调状态通知给网页后重置
            webView.loadUrl("javascript:getStatus('$status')")
            SpUtils.putData("callback_status", 0)
        }
    }

    // Answers a pending chooser with null so the page's file input completes empty; because of the
    // else-if, one call answers at most one of the two callbacks, preferring uploadMessage.
    private fun clearFileCallbacks() {
        // 取消并清除上传回调
        if (null != uploadMessage) {
            this.uploadMessage!!.onReceiveValue(null)
            this.uploadMessage = null
        } else if (null != this.filePathCallback) {
            this.filePathCallback!!.onReceiveValue(null)
            this.filePathCallback = null
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // -1 即 RESULT_OK
        if (-1 != resultCode) {
            // A cancelled or failed pick answers both callbacks with null.
            this@Web3jgfkdjgdActivity.uploadMessage?.onReceiveValue(null)
            // 5.0
            this@Web3jgfkdjgdActivity.filePathCallback?.onReceiveValue(null)
            return
        }
        if (requestCode == cameraRequestCode || requestCode == albumRequestCode) {
            try {
                // Below API 21 the page waits on a single Uri; from 21 on it waits on an array.
                if (Build.VERSION.SDK_INT < 21) {
                    // 5.0下的处理
                    this@Web3jgfkdjgdActivity.uploadMessage ?: return
                    val imagePath =
                        ImgGetTool().retrievePath(this@Web3jgfkdjgdActivity, captureIntent, data)
                    // An empty path or a missing file answers null instead of leaving the page
                    // waiting.
                    if (imagePath.isNullOrEmpty())
                        return clearFileCallbacks()
                    val imgFile = File(imagePath)
                    if (!imgFile.exists())
                        return clearFileCallbacks()
                    val imgUri = Uri.fromFile(File(imagePath))
                    this@Web3jgfkdjgdActivity.uploadMessage!!.onReceiveValue(imgUri)
                } else if (Build.VERSION.SDK_INT >= 21) {
                    // 5.0以上版本的处理
                    this@Web3jgfkdjgdActivity.filePathCallback ?: return
                    val imagePath =
                        ImgGetTool().retrievePath(this@Web3jgfkdjgdActivity, captureIntent, data)
                    if (imagePath.isNullOrEmpty())
                        return clearFileCallbacks()
                    val imgFile = File(imagePath)
                    if (!imgFile.exists())
                        return clearFileCallbacks()
                    // 获取到image_uri
                    val imgUri = Uri.fromFile(File(imagePath))
                    // One selected image becomes a one-element array.
                    val results = arrayOf(imgUri)

                    this@Web3jgfkdjgdActivity.filePathCallback!!.onReceiveValue(results)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure while resolving the image still answers the page, with null.
                clearFileCallbacks()
            }
        }
    }

    // Finishes directly instead of relying on the default back handling.
    override fun onBackPressed() {
        finish()
    }

    // Back with web history goes back one page; other keys use the default; back with no history
    // turns caching off and closes the activity.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webView).canGoBack()) {
            // 网页能回退时调用goBack()返回
            findViewById<WebView>(R.id.webView).goBack()
            return true
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)

        findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存
        onBackPressed()
        return true
    }

    override fun getLayoutId(): Int
        = R.layout.activity_web

    /**
     * 显示加载对话框
     */
    private fun showLoadingDialog() {
        // Dialog with its own WebView playing a bundled asset page; kept in mDialog so the first
        // 100% progress of the main page dismisses it.
        mDialog = BaseDialog(this, R.layout.dialog) { dialog ->
            val webView1 = dialog.findViewById<WebView>(R.id.wv_loading)
            webView1.settings.javaScriptEnabled = true
            webView1.settings.blockNetworkImage = false
            webView1.settings.javaScriptEnabled = true
            webView1.setBackgroundColor(this@Web3jgfkdjgdActivity.resources.getColor(R.color.bg_trs))
            if (Build.VERSION.SDK_INT >= 21) {
                // mixedContentMode exists only from API 21, hence the version check.
                webView1.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            webView1.loadUrl("file:///android_asset/demo2/data.html")
        }
        mDialog!!.show()
    }

    /**
     * 显示图片选择框
     */
    private fun showImageSourceDialog() {
        // If any of the three permissions is missing they are requested with code 2 and this
        // upload is answered with null; the page must start a new selection after access is
        // granted.
        if (!PermissionUtils.checkPermissions(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            PermissionUtils.requestPermissions(
                this,
                2,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            // 没有权限时先取消本次上传，授权后网页可再次选择
            clearFileCallbacks()
            return
        }
        val builder = AlertDialog.Builder(this)
        // Dismissing the dialog by back or an outside tap answers the page with null.
        builder.setOnCancelListener { dialog -> clearFileCallbacks() }
        builder.setTitle("请选择操作")
        // Item index 0 opens the album, any other index the camera.
        builder.setItems(arrayOf("相册", "拍照"), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // which is the index of the item clicked
                if (which == 0) {
                    // 打开相册
                    try {
                        // Stored before launching so retrievePath can read it when the result
                        // arrives.
                        captureIntent = ImgGetTool().getPickIntent(this@Web3jgfkdjgdActivity)
                        startActivityForResult(captureIntent, albumRequestCode)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        clearFileCallbacks()
                    }

                } else {
                    // 打开相机
                    try {
                        captureIntent = ImgGetTool().getCameraIntent(this@Web3jgfkdjgdActivity)
                        startActivityForResult(captureIntent, cameraRequestCode)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        clearFileCallbacks()
                    }

                }
            }
        })
        builder.show()
    }

    /**
     * 忽略请求出错
     */
    internal object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
        }
    }

    // Clears "callback_status" on an ad click, so onResume has nothing to forward to the page.
    internal object CallbackStatusResetListener : AdHalfScreenLogTool.OnListener {
        override fun onClick(position: Int) {
            SpUtils.putData("callback_status", 0)
        }
    }

    /**
     * 加载产品信息
     */
    private fun loadProducts() {
        // The list is requested on the io scheduler with the package name, channel and version
        // code, and the result is handled on the main thread.
        val channel = ChannelTool.getChannelName(MyApp123.instance)
        val api = ApiClient.retrofitService

        api.getProductList(
            "cn.selmedor.interest",
            channel,
            MyApp123.instance.getVersionCode(MyApp123.instance)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                val productBean = t!!
                // Only a response whose msg equals "ok" replaces products; any other response
                // leaves it unset.
                if (productBean.msg == "ok") {
                    products = productBean.data
                }
            }, IgnoreErrorConsumer
            )

    }

}
