package cn.selmedor.interest.view

import cn.selmedor.interest.R
import cn.selmedor.interest.base.Activitysdjfjshd
import cn.selmedor.interest.tool.SPdjslhfkdshflkjshdfhjsdhfUtils
import cn.selmedor.interest.tool.ad.BannerdfgjlkfdsjgTool2
import cn.selmedor.interest.tool.ad.FeedTool2hdjkfhgsdl
import cn.selmedor.interest.tool.ad.FeedTool3gfidosjgksfd
import kotlinx.android.synthetic.main.layout_us_skhsdf.*

class UskgjdlfgActivity : Activitysdjfjshd() {
    override fun getLayoutId(): Int {
        return R.layout.layout_us_skhsdf
    }

    override fun initViews() {
        super.initViews()
        val appName = resources.getString(R.string.app_name)
        tv_us.text = "$appName"
        tv_us2.text = "v1.0"
        if ((SPdjslhfkdshflkjshdfhjsdhfUtils.getDatajhkfsdh("csj_switch", 1, "key") as Int) == 1) {
            BannerdfgjlkfdsjgTool2.setBanner(fl_us_ad1, this, 0, 0)
            BannerdfgjlkfdsjgTool2.setBanner(fl_us_ad2, this, 0, 0)
            BannerdfgjlkfdsjgTool2.setBanner(fl_us_ad3, this, 0, 0)
            FeedTool3gfidosjgksfd.setFeedRecycler(ffl_us_ad1, currentActivity, 170, 180)
            FeedTool3gfidosjgksfd.setFeedRecycler(ffl_us_ad2, currentActivity, 170, 180)
            FeedTool2hdjkfhgsdl.setFeedRecycler(ffl_us_ad3, currentActivity)
            FeedTool3gfidosjgksfd.setFeedRecycler(ffl_us_ad4, currentActivity, 170, 180)
            FeedTool3gfidosjgksfd.setFeedRecycler(ffl_us_ad5, currentActivity, 170, 180)
            FeedTool2hdjkfhgsdl.setFeedRecycler(ffl_us_ad6, currentActivity)
        }
    }
}
