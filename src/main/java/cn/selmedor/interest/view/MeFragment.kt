/*
 * Builds the profile tab. On view creation it requests a product list, fills banner and feed ad
 * containers when a stored switch allows, starts a two-second progress refresh, wires the shortcut
 * buttons and a grid menu, and sets up an embedded WebView. The menu strings live in menuItems,
 * which buildMenu refills from stored settings and the products field. The adapter created in
 * initViews turns each string into an icon, a description and a click action, so buildMenu needs
 * adapter to be set first. Product replies and each onResume rebuild the menu, and the refresh
 * loop runs until onDestroyView clears the handler.
 */
package cn.selmedor.interest.view

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.selmedor.interest.R
import cn.selmedor.interest.app.MyApp123
import cn.selmedor.interest.dhjksd.ProductBean
import cn.selmedor.interest.net.ApiClient
import cn.selmedor.interest.self_view.FFL123
import cn.selmedor.interest.self_view.Main3fjksdhflView
import cn.selmedor.interest.tool.ChannelTool
import cn.selmedor.interest.tool.GetPhoneTool
import cn.selmedor.interest.tool.ProductTool
import cn.selmedor.interest.tool.RecyclerViewTool
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.WechatAccountTool
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.ad.BannerAdTool
import cn.selmedor.interest.tool.ad.FeedAdTool
import cn.selmedor.interest.tool.ad.ListFeedAds
import lib.ui.base.adapter.RecyclerAdapter
import framework.base.ui.fragment.BaseFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import java.util.Random

class MeFragment : BaseFragment(){
    /**
     * Reread from storage on every onResume; a null or empty value leaves the phone text as it
     * was.
     */
    private var phone: String? = ""
    /**
     * The adapter holds this same list object, so buildMenu refills it in place instead of
     * replacing it.
     */
    val menuItems = mutableListOf<String>()

    override fun initViews() {
        // The reply is delivered on the main thread after initViews returns, so adapter is already
        // set when it calls buildMenu.
        loadProducts()

        // The ad containers are filled only when the stored csj_switch value equals 1; otherwise
        // they are left untouched.
        if (SpUtils.getData("csj_switch",1,"key")==1){
            BannerAdTool.setBanner(requireView().findViewById<FrameLayout>(R.id.bar_me3_1),currentActivity,0,0)
            BannerAdTool.setBanner(requireView().findViewById<FrameLayout>(R.id.bar_me3_2),currentActivity,0,0)
            BannerAdTool.setBanner(requireView().findViewById<FrameLayout>(R.id.bar_me3_3),currentActivity,0,0)
            FeedAdTool.setFeedRecycler(requireView().findViewById<FFL123>(R.id.ffl_me3_ad3),currentActivity)
            FeedAdTool.setFeedRecycler(requireView().findViewById<FFL123>(R.id.ffl_me3_ad4),currentActivity)
            FeedAdTool.setFeedRecycler(requireView().findViewById<FFL123>(R.id.ffl_me3_ad7),currentActivity)
            ListFeedAds.setFeedRecycler(requireView().findViewById<FFL123>(R.id.ffl_me3_ad1),currentActivity,170,180)
            ListFeedAds.setFeedRecycler(requireView().findViewById<FFL123>(R.id.ffl_me3_ad2),currentActivity,170,180)
            ListFeedAds.setFeedRecycler(requireView().findViewById<FFL123>(R.id.ffl_me3_ad5),currentActivity,170,180)
            ListFeedAds.setFeedRecycler(requireView().findViewById<FFL123>(R.id.ffl_me3_ad6),currentActivity,170,180)
        }

        // The first update happens 2000 ms from now, not immediately.
        startRefreshLoop()

        requireView().findViewById<ImageView>(R.id.tv_setting_me3).clickWithTrigger {
            currentActivity.startActivity<SettinggdfjgkdActivity>()
        }

        requireView().findViewById<TextView>(R.id.tv_me3_run).clickWithTrigger {
            // A missing or empty token counts as logged out, and the login flow starts instead.
            // The later click handlers use the same check.
            if ((SpUtils.getData("token","") as String?).isNullOrEmpty()){
                GetPhoneTool().startLogin(currentActivity)
            }else{
                // The type extra is 0 for this button and 1 for the walk button, which otherwise
                // open the same activity.
                currentActivity.startActivity<RunOrWalkActivity>(RunOrWalkActivity.TYPE_KEY to 0)
            }
        }

        // Tapping the phone text does something only while logged out.
        requireView().findViewById<TextView>(R.id.tv_phone_me3).clickWithTrigger {
            if ((SpUtils.getData("token","") as String?).isNullOrEmpty()){
                GetPhoneTool().startLogin(currentActivity)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_me3_walk).clickWithTrigger {
            if ((SpUtils.getData("token","") as String?).isNullOrEmpty()){
                GetPhoneTool().startLogin(currentActivity)
            }else{
                currentActivity.startActivity<RunOrWalkActivity>(RunOrWalkActivity.TYPE_KEY to 1)
            }
        }

        // Rows are recycled, so each bind sets the next label back to GONE, and only the product
        // entry makes it visible again.
        adapter=RecyclerAdapter(currentActivity,R.layout.item_menu3,menuItems){ itemView, _, item ->
            val imageView = itemView.findViewById<ImageView>(R.id.iv_menu3)
            val titleTextView = itemView.findViewById<TextView>(R.id.tv_menu3_title)
            val descTextView = itemView.findViewById<TextView>(R.id.tv_menu3_des)
            val nextTextView = itemView.findViewById<TextView>(R.id.tv_menu3_next)

            nextTextView.visibility=View.GONE
            titleTextView.text = item

            // The cases must match the strings buildMenu adds exactly; an unmatched string gets
            // only its title.
            when (item) {
                "今日热点" -> {
                    imageView.setImageResource(R.drawable.ic_my6)
                    descTextView.text = "精彩就在此刻"
                    // Clicks on this entry do nothing
                    itemView.clickWithTrigger{

                    }
                }
                "微信公众号" -> {
                    imageView.setImageResource(R.drawable.ic_my7)
                    descTextView.text = "更多精彩在此"
                    itemView.clickWithTrigger {
                        if ((SpUtils.getData("token","") as String?).isNullOrEmpty()){
                            GetPhoneTool().startLogin(currentActivity)
                        }else{
                            run {
                                WechatAccountTool.showAccountDialog(currentActivity)
                            }
                        }
                    }
                }
                "在线客服" -> {
                    imageView.setImageResource(R.drawable.ic_my8)
                    descTextView.text = "欢迎随时咨询"

                    itemView.clickWithTrigger {
                        // The URL is read at click time, so a change to the stored value takes
                        // effect without rebinding.
                        val customerServiceUrl = SpUtils.getData("customer_service","","key") as String?
                        if (!customerServiceUrl.isNullOrEmpty()) {
                            // The page loads in the fragment's own WebView, and the client set
                            // below routes its links.
                            requireView().findViewById<WebView>(R.id.webView).loadUrl(customerServiceUrl)
                        }
                    }
                }
                "BMI计算" -> {
                    imageView.setImageResource(R.drawable.ic_my9)
                    descTextView.text = "关心身体健康"

                    itemView.clickWithTrigger {
                        if ((SpUtils.getData("token","") as String?).isNullOrEmpty()){
                            GetPhoneTool().startLogin(currentActivity)
                        }else{
                            currentActivity.startActivity<BMIActivity>()
                        }
                    }
                }
                "8杯水" -> {
                    imageView.setImageResource(R.drawable.ic_my10)
                    descTextView.text = "保持每日饮水"

                    itemView.clickWithTrigger {
                        if ((SpUtils.getData("token","") as String?).isNullOrEmpty()){
                            GetPhoneTool().startLogin(currentActivity)
                        }else{
                            currentActivity.startActivity<DrinkActivity>()
                        }
                    }
                }
                "精品推荐" -> {
                    imageView.setImageResource(R.drawable.ic_my11)
                    descTextView.text = "第三方提供服务"
                    nextTextView.visibility = View.VISIBLE
                    itemView.clickWithTrigger {
                        if ((SpUtils.getData("token","") as String?).isNullOrEmpty()){
                            GetPhoneTool().startLogin(currentActivity)
                        }else{
                            // Reads products at click time and picks an index from 0 to size minus
                            // 1; with 3 products that is 0, 1 or 2. This entry is only listed when
                            // products is non-empty.
                            val random = Random().nextInt(products.size)
                            val randomProduct = products[random]
                            // Reports a view of the chosen product's id with an empty callback
                            // before opening its page.
                            ProductTool {}.postUv(randomProduct.id)
                            currentActivity.startActivity<Web3jgfkdjgdActivity>(
                                Web3jgfkdjgdActivity.URL_KEY to randomProduct.url,
                                Web3jgfkdjgdActivity.TITLE_KEY to randomProduct.title
                            )
                        }
                    }
                }

            }
        }
        RecyclerViewTool.setGridRecyclerView(adapter,currentActivity,requireView().findViewById<RecyclerView>(R.id.rv_me3),4)

        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Non-http links are handed to other apps
                if (!url.startsWith("http")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        // If no app can open the link, the exception is discarded. Returning true
                        // still stops the WebView from loading it.
                        startActivity(intent)
                    } catch (e: Exception) {}
                    return true
                }
                // The base method returns false, so the WebView loads http links itself.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    lateinit var adapter: RecyclerAdapter<String>
    /**
     * Created on the main thread here, so the refresh callbacks run on the main thread and can
     * touch views.
     */
    private val handler = Handler()

    // Updates the progress display every two seconds while the views exist
    private fun startRefreshLoop() {
        handler.postDelayed({
            // view becomes null once the view is destroyed, and these checks skip the update then.
            // The cast below expects the host activity to be MainActivity.
            if (currentActivity!=null && view?.findViewById<TextView>(R.id.tv_me3_12)!=null && view?.findViewById<Main3fjksdhflView>(R.id.pcv_me3_pro)!=null) {
                // tabIndex is shown out of 60; for example, 12 gives "12/60" and setData(12, 60).
                val value = (currentActivity as MainActivity).tabIndex
                requireView().findViewById<TextView>(R.id.tv_me3_12).text=value.toString()+"/60"
                requireView().findViewById<Main3fjksdhflView>(R.id.pcv_me3_pro).setData(value,60)
            }
            // Reschedules whether or not the update ran, so the loop keeps going every 2 seconds
            // until the view is destroyed.
            startRefreshLoop()
        }, 2000)
    }

    /**
     * Empty until the first reply with msg "ok"; each such reply replaces the whole list.
     */
    var products = listOf<ProductBean.DataBean>()
    private fun loadProducts() {
        val application = MyApp123.instance
        val channel = ChannelTool.getChannelName(application)
        // Sends the package name, the channel name and the app's version code with the request.
        ApiClient.retrofitService.getProductList("cn.selmedor.interest",channel,application.getVersionCode(application))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ProductBean> {
                // Any other msg, and any failure, leaves products and the menu unchanged.
                if (it.msg=="ok"){
                    products=it.data
                    buildMenu()
                }
            }, NoOpErrorConsumer)
    }

    /**
     * Supplying an error consumer keeps RxJava from treating a failed request as an unhandled
     * error; the failure is simply dropped.
     */
    object NoOpErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    override fun onResume() {
        super.onResume()
        phone= SpUtils.getData("phone","") as String?
        if (!phone.isNullOrEmpty()){
            // Hides the middle digits of the phone number
            val maskedPhone = phone!!.replaceRange(3, 7, "****")
            requireView().findViewById<TextView>(R.id.tv_phone_me3).text=maskedPhone
            // This request finishes later on the main thread, so buildMenu below still sees the
            // product list from before this call; the reply builds the menu again.
            loadProducts()
        }
        // Runs on every resume, so a changed customer_service value adds or removes that entry.
        buildMenu()
    }

    fun buildMenu() {
        // Fixed order: the official-account entry first, then customer service if a URL is stored,
        // then BMI, water, and products last.
        menuItems.clear()
        menuItems.add("微信公众号")
        if (!(SpUtils.getData("customer_service","","key") as String?).isNullOrEmpty()) menuItems.add("在线客服")
        menuItems.add("BMI计算")
        menuItems.add("8杯水")
        if (products.isNotEmpty()||products.size>0) menuItems.add("精品推荐")
        // A full refresh, because the whole list was rebuilt.
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId() = R.layout.fragment_me

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending refresh post, which ends the loop, since each run only schedules the
        // next one.
        handler.removeCallbacksAndMessages(null)
    }

}
