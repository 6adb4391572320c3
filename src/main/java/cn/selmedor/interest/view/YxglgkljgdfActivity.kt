/*
 * Lets the user toggle a stored "yxgl" flag through the tv_p view. Two banner slots and two feed
 * slots are filled only when csj_switch reads 1 and the flag is off. The flag is read once on
 * start to set the toggle state and decide the initial ad load. Each later toggle writes the flag
 * back before deciding whether to load ads again.
 */
package cn.selmedor.interest.view

import android.widget.TextView
import cn.selmedor.interest.R
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.ad.BannerAdTool
import cn.selmedor.interest.tool.ad.ConfiguredFeedAds

/**
 * 广告管理
 */
class YxglgkljgdfActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_yxgl
    }

    override fun initViews() {
        super.initViews()
        // The cast expects SpUtils to return the stored Boolean or the false default, so a missing
        // key means ads load.
        val yxgl = SpUtils.getData("yxgl", false) as Boolean
        findViewById<TextView>(R.id.tv_p).isSelected=yxgl
        //切换 选中时不加载广告
        findViewById<TextView>(R.id.tv_p).clickWithTrigger {
            findViewById<TextView>(R.id.tv_p).isSelected = !findViewById<TextView>(R.id.tv_p).isSelected
            SpUtils.putData("yxgl", findViewById<TextView>(R.id.tv_p).isSelected)
            // Reads the selection after it was flipped and saved, so only switching to unselected
            // loads ads; nothing here clears ads already loaded.
            if (SpUtils.getData("csj_switch", 1, "key") == 1 && !findViewById<TextView>(R.id.tv_p).isSelected){
                BannerAdTool.setBanner(findViewById(R.id.fl_yxgl_1), this, 0, 0)
                BannerAdTool.setBanner(findViewById(R.id.fl_yxgl_2), this, 0, 0)
                ConfiguredFeedAds.setFeedRecycler(findViewById(R.id.ffl_yxgl_1), currentActivity)
                ConfiguredFeedAds.setFeedRecycler(findViewById(R.id.ffl_yxgl_2), currentActivity)
            }
        }
        //---------------------AD-----------------------
        if (SpUtils.getData("csj_switch", 1, "key") == 1 &&
            !yxgl
        ) {
            //信息流广告
            BannerAdTool.setBanner(findViewById(R.id.fl_yxgl_1), this, 0, 0)
            BannerAdTool.setBanner(findViewById(R.id.fl_yxgl_2), this, 0, 0)
            ConfiguredFeedAds.setFeedRecycler(findViewById(R.id.ffl_yxgl_1), currentActivity)
            ConfiguredFeedAds.setFeedRecycler(findViewById(R.id.ffl_yxgl_2), currentActivity)
        }
        //---------------------AD-----------------------
    }


}
