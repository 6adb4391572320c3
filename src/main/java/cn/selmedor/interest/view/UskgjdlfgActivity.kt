/*
 * Shows an about-style screen with the app name and a fixed version label, then fills nine ad
 * containers when a stored switch allows it. Three banner slots and six feed slots are filled
 * through separate helpers, all from initViews.
 */
package cn.selmedor.interest.view

import cn.selmedor.interest.R
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.ad.BannerAdTool
import cn.selmedor.interest.tool.ad.FeedAdTool
import cn.selmedor.interest.tool.ad.ListFeedAds
import kotlinx.android.synthetic.main.layout_us_skhsdf.*

class UskgjdlfgActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.layout_us_skhsdf
    }

    override fun initViews() {
        super.initViews()
        val appName = resources.getString(R.string.app_name)
        tv_us.text = "$appName"
        tv_us2.text = "v1.0"
        // The default of 1 means a missing csj_switch counts as enabled; the cast to Int throws if
        // a value of another type was stored under that key.
        if ((SpUtils.getData("csj_switch", 1, "key") as Int) == 1) {
            BannerAdTool.setBanner(fl_us_ad1, this, 0, 0)
            BannerAdTool.setBanner(fl_us_ad2, this, 0, 0)
            BannerAdTool.setBanner(fl_us_ad3, this, 0, 0)
            // ListFeedAds slots take the sizes 170 and 180, while FeedAdTool slots take only the
            // container and the activity.
            ListFeedAds.setFeedRecycler(ffl_us_ad1, currentActivity, 170, 180)
            ListFeedAds.setFeedRecycler(ffl_us_ad2, currentActivity, 170, 180)
            FeedAdTool.setFeedRecycler(ffl_us_ad3, currentActivity)
            ListFeedAds.setFeedRecycler(ffl_us_ad4, currentActivity, 170, 180)
            ListFeedAds.setFeedRecycler(ffl_us_ad5, currentActivity, 170, 180)
            FeedAdTool.setFeedRecycler(ffl_us_ad6, currentActivity)
        }
    }
}
