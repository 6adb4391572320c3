package cn.selmedor.interest.view

import android.widget.TextView
import cn.selmedor.interest.R
import cn.selmedor.interest.base.Activitysdjfjshd
import cn.selmedor.interest.tool.SPdjslhfkdshflkjshdfhjsdhfUtils
import cn.selmedor.interest.tool.clickWithTriggerdjh
import cn.selmedor.interest.tool.ad.BannerdfgjlkfdsjgTool2
import cn.selmedor.interest.tool.ad.FeedTooljhgjksdhf

/**
 * 广告管理
 */
class YxglgkljgdfActivity : Activitysdjfjshd() {

    override fun getLayoutId(): Int {
        return R.layout.activity_yxgl
    }

    override fun initViews() {
        super.initViews()
        // A selected "yxgl" means ads are not loaded. It defaults to false, so ads load unless the
        // user turned it on.
        val yxgl = SPdjslhfkdshflkjshdfhjsdhfUtils.getDatajhkfsdh("yxgl", false)
        findViewById<TextView>(R.id.tv_p).isSelected=yxgl
        //切换 选中时不加载广告
        findViewById<TextView>(R.id.tv_p).clickWithTriggerdjh {
            findViewById<TextView>(R.id.tv_p).isSelected = !findViewById<TextView>(R.id.tv_p).isSelected
            // Saved so that initViews starts in the same state on the next visit.
            SPdjslhfkdshflkjshdfhjsdhfUtils.putDatajhskdlf("yxgl", findViewById<TextView>(R.id.tv_p).isSelected)
            // Loads only when switching to unselected. Selecting does not remove ads already
            // loaded, and each switch back loads into the same containers again.
            if (SPdjslhfkdshflkjshdfhjsdhfUtils.getDatajhkfsdh("csj_switch", 1, "key") == 1 && !findViewById<TextView>(R.id.tv_p).isSelected){
                BannerdfgjlkfdsjgTool2.setBanner(findViewById(R.id.fl_yxgl_1), this, 0, 0)
                BannerdfgjlkfdsjgTool2.setBanner(findViewById(R.id.fl_yxgl_2), this, 0, 0)
                FeedTooljhgjksdhf.setFeedRecycler(findViewById(R.id.ffl_yxgl_1), currentActivity)
                FeedTooljhgjksdhf.setFeedRecycler(findViewById(R.id.ffl_yxgl_2), currentActivity)
            }
        }
        //---------------------AD-----------------------
        if (SPdjslhfkdshflkjshdfhjsdhfUtils.getDatajhkfsdh("csj_switch", 1, "key") == 1 &&
            !yxgl
        ) {
            //信息流广告
            BannerdfgjlkfdsjgTool2.setBanner(findViewById(R.id.fl_yxgl_1), this, 0, 0)
            BannerdfgjlkfdsjgTool2.setBanner(findViewById(R.id.fl_yxgl_2), this, 0, 0)
            FeedTooljhgjksdhf.setFeedRecycler(findViewById(R.id.ffl_yxgl_1), currentActivity)
            FeedTooljhgjksdhf.setFeedRecycler(findViewById(R.id.ffl_yxgl_2), currentActivity)
        }
        //---------------------AD-----------------------
    }


}
