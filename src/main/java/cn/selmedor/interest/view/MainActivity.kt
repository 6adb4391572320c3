/*
 * Hosts the bottom-tab screen, swapping a home fragment and a personal fragment inside
 * contentLayout and opening separate activities for the middle tab, login, the offline page and
 * the agreement links. initViews runs the launch flow: while the "first" preference is 0 it shows
 * the agreement dialog; otherwise it opens the tab named by the launch intent and, when
 * "csj_switch" is 1, sets up the ad tools. switchTab allows a tab change only when the network is
 * available and, for tabs other than 0 and 4, only when a token is stored. It then hides the
 * previous fragment and shows or adds the target. Activity and permission results are forwarded to
 * currentFragment.
 */
package cn.selmedor.interest.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.TextView
import cn.selmedor.interest.R
import cn.selmedor.interest.app.MyApp123
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.net.NetTool
import cn.selmedor.interest.tool.ActivityStack
import cn.selmedor.interest.tool.GetPhoneTool
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.setSpannableStr
import cn.selmedor.interest.tool.ad.AdFullScreenTool
import cn.selmedor.interest.tool.ad.AdHalfScreenLogTool
import cn.selmedor.interest.tool.ad.RewardVideoTool
import com.umeng.commonsdk.UMConfigure
import framework.base.ui.dialog.BaseDialog
import framework.base.ui.fragment.BaseFragment
import org.jetbrains.anko.internals.AnkoInternals

class MainActivity : BaseActivity() {

    /**
     * switchTab creates these once and keeps them for the activity's lifetime, so tab changes
     * reuse the same instances.
     */
    private var mainFragment: MainFragment? = null
    private var meFragment: MeFragment? = null
    /**
     * currentFragment is the fragment on screen and the one that receives forwarded results;
     * previousFragment is the one the next switch hides.
     */
    private var previousFragment: BaseFragment? = null
    private var currentFragment: BaseFragment? = null
    /**
     * Starting at 0, the first back press is always more than 1000 ms after this, so it only shows
     * the toast.
     */
    private var lastBackPressTime = 0L
    var tabIndex: Int = 0
    override
    fun initViews() {
        MyApp123.instance.isSdkReady = true
        //检测是否授权一键登录
        if (intent.getBooleanExtra(loginExtraKey, false)) {
            //调起授权登录
            GetPhoneTool().startLogin(this)
        }
        //保存屏幕宽度
        saveScreenWidth()

        findViewById<TextView>(R.id.tv_main).setOnClickListener { switchTab(0) }
        findViewById<TextView>(R.id.tv_mid).setOnClickListener {
            AnkoInternals.internalStartActivity(this, DrinkActivity::class.java, arrayOf())
        }
        findViewById<TextView>(R.id.tv_me).setOnClickListener { switchTab(4) }

        //获取是否有跳转fragment的intent
        val itemIntent = intent.getIntExtra(itemExtraKey, 0)
        // This stays 0 until the user agrees in the dialog, or until onResume records agreement
        // for a logged-in user. While it is 0, tab selection and ad setup wait for the dialog's
        // buttons.
        val agreement = (SpUtils.getData("first", 0, "key") as Int)
        if (agreement == 0) {
            showAgreementDialog()
        } else {
            // Only 1 and 4 are honoured; any other value, including the default 0, opens home.
            // Without a token, 1 starts login and returns before any fragment is added.
            if (itemIntent == 1) {
                switchTab(1)
            } else if (itemIntent == 4) {
                switchTab(4)
            } else {
                switchTab(0)
            }

            var csj_switch = SpUtils.getData("csj_switch", 0, "key") as Int
            if (csj_switch == 1) {
                RewardVideoTool.setupRewardAd()
                AdFullScreenTool.setFullScreen()

                //半屏广告
                AdHalfScreenLogTool.setHalfScreen()
            }
        }
        var first = SpUtils.getData("first", 0, "key") as Int
        var csj_switch = SpUtils.getData("csj_switch", 0, "key") as Int
        // On the dialog path "first" is still 0 here, because the dialog writes it only on agree.
        // So this call is skipped, and the agree handler makes it instead.
        if (first==1 && csj_switch==1){
            UMConfigure.init(currentActivity,1,"")
        }


    }


    private fun saveScreenWidth() {
        val wm = this.windowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        SpUtils.putData("screen_width", width, "key")

    }

    private fun switchTab(i: Int) {
        //判断网络状态，显示空页面
        if (!NetTool.isNetworkAvailable(this)) {
            ActivityStack.getInstance().clearAllActivity()
            AnkoInternals.internalStartActivity(this, EmptyActivity::class.java, arrayOf())
            return
        }

        //判断登录
        val token = SpUtils.getData("token", "") as String?
        //不是首页和个人中心且未登录就调起登录
        if (i != 0 && i != 4) {
            if (token == null || token.isEmpty()) {
                GetPhoneTool().startLogin(this)
                return
            }
        }



        val transaction = supportFragmentManager.beginTransaction()
        // 显示新Fragment
        if (i == 0) {
            // Fragments are created once and reused. isAdded below chooses between show and add for a
            // reused or new instance.
            if (mainFragment == null) {
                mainFragment = MainFragment()
            }
            currentFragment = mainFragment
        } else if (i == 4) {
            if (meFragment == null) {
                meFragment = MeFragment()
            }
            currentFragment = meFragment
        }

        previousFragment?.let {
            transaction.hide(it)
        }

        // Tab 1 has no fragment of its own: with none shown yet, the home tab opens.
        val targetFragment = currentFragment ?: return switchTab(0)
        // Trace: with home shown, tapping me finds meFragment not yet added, so it is added while
        // home is hidden. Tapping home then finds mainFragment already added, so it is only shown,
        // keeping its views.
        if (targetFragment.isAdded) {
            transaction.show(targetFragment)
            transaction.commit()
        } else {
            transaction.add(R.id.contentLayout, targetFragment)
            transaction.commit()
        }
        // This is kept so the next switch can pass this fragment to hide.
        previousFragment = currentFragment
        // For i = 1 with a fragment already shown, that same fragment is hidden and re-shown in
        // one transaction, and only the middle label is marked selected.
        findViewById<TextView>(R.id.tv_main).isSelected = (i == 0)
        findViewById<TextView>(R.id.tv_mid).isSelected = (i == 1)
        findViewById<TextView>(R.id.tv_me).isSelected = (i == 4)
    }


    /**
     * 协议弹窗
     */
    private fun showAgreementDialog() {
        BaseDialog(this, R.layout.dialog_agreement) dialog@{ bbb ->
            val tvTitle = bbb.findViewById<TextView>(R.id.tv_c)
            val btnRefuse = bbb.findViewById<TextView>(R.id.tv_per_2)
            val btnAgree = bbb.findViewById<TextView>(R.id.tv_per_1)
            //注册协议点击事件
            tvTitle.setSpannableStr("《用户注册协议》", "#2F54EB") {
                AnkoInternals.internalStartActivity(
                    this, Web2hghdfgActivity::class.java, arrayOf(Web2hghdfgActivity.URL_EXTRA to
                            SpUtils.getData("user_agreement", "", "key"))
                )
            }
            tvTitle.setSpannableStr("及《隐私政策》", "#2F54EB") {
                AnkoInternals.internalStartActivity(
                    this, Web2hghdfgActivity::class.java, arrayOf(Web2hghdfgActivity.URL_EXTRA to
                            SpUtils.getData("privacy_agreement", "", "key"))
                )
            }
            tvTitle.setSpannableStr("。点击“同意”即代表已阅读，并同意全部条款。", "#303030")

            btnAgree.isSelected = true
            //拒绝 直接关闭
            btnRefuse.clickWithTrigger {
                switchTab(0)
                bbb.dismiss()
            }
            //同意 跳转主页
            btnAgree.clickWithTrigger {
                // Agreeing records first = 1 so later launches skip the dialog. It calls
                // UMConfigure.init whatever csj_switch holds and repeats the ad setup a returning
                // user gets, but it always opens home instead of the intent's tab.
                UMConfigure.init(this,1,"")
                SpUtils.putData("first", 1, "key")

                switchTab(0)
                val k = SpUtils.getData("csj_switch", 0, "key") as Int
                if (k == 1) {
                    RewardVideoTool.setupRewardAd()
                    AdFullScreenTool.setFullScreen()
                    AdHalfScreenLogTool.setHalfScreen()
                }
                bbb.dismiss()
            }
        }.show()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }


    /**
     * Skipping super keeps fragment state out of the bundle. After recreation the fragment fields
     * start null, and switchTab adds fresh instances.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用父类，不保存页面状态
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the visible fragment receives results; a hidden one does not.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Example: a press at time t shows the toast and stores t. A second press at t + 600 ms
        // gives 600, which is not over 1000, so all activities are cleared.
        if (System.currentTimeMillis() - lastBackPressTime > 1000) {
            SpUtils.toastLongCenter("再次点击关闭应用")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            // This replaces super.onBackPressed, so the default back behaviour never runs.
            ActivityStack.getInstance().clearAllActivity()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        currentFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onResume() {
        super.onResume()
        var aa = SpUtils.getData("123", "") as CharSequence?
        aa?.length
        //判断网络状态，显示空页面
        if (!NetTool.isNetworkAvailable(this)) {
            ActivityStack.getInstance().clearAllActivity()
            AnkoInternals.internalStartActivity(this, EmptyActivity::class.java, arrayOf())
        }
        // A stored token counts as acceptance, so once "first" is set here the next launch skips
        // the agreement dialog.
        if (!(SpUtils.getData("token", "") as String?).isNullOrEmpty()) {
            if ((SpUtils.getData("first", 0, "key") as Int) == 0) {
                // 已登录，但未阅读协议，直接保存第一次阅读
                SpUtils.putData("first", 1, "key")
            }
        }
    }

    companion object {
        /**
         * itemExtraKey is private, so code outside this class cannot name it to request a tab.
         * loginExtraKey is public and is also returned by getLoginKey.
         */
        var loginExtraKey = "key_to_login"
        private var itemExtraKey = "key_to_item"

        fun getLoginKey(): String {
            return loginExtraKey
        }
    }

}
