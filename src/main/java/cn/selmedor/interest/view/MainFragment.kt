/*
 * Drives the main step-tracking screen. initData wires each feature tile to open its activity
 * behind a login check, asks for activity-recognition and storage permissions, and loads ads once
 * storage is granted. Whenever the fragment resumes, is shown again or gets a permission result,
 * checkActivityPermission starts a step sensor listener. That listener adjusts the raw count,
 * fills the step, distance, time and energy views and, on its first processed reading, starts a
 * five-minute upload loop. The listener and the upload loop share the stepCount and needSync
 * fields. Every permission request uses code 12, so onRequestPermissionsResult treats all answers
 * the same way.
 */
package cn.selmedor.interest.view

import android.Manifest
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Build
import android.os.Handler
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.selmedor.interest.R
import cn.selmedor.interest.app.MyApp123
import cn.selmedor.interest.net.ApiClient
import cn.selmedor.interest.self_view.FFL123
import cn.selmedor.interest.tool.GetPhoneTool
import cn.selmedor.interest.tool.PeopleListStore
import cn.selmedor.interest.tool.PermissionUtils
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.StepCalculatorTool
import cn.selmedor.interest.tool.TimeTool2
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.ad.AdHalfScreenLogTool
import cn.selmedor.interest.tool.ad.BannerAdTool
import cn.selmedor.interest.tool.ad.ConfiguredFeedAds
import cn.selmedor.interest.tool.ad.FeedAdTool
import cn.selmedor.interest.tool.ad.ListFeedAds

import framework.base.ui.dialog.BaseDialog
import framework.base.ui.fragment.BaseFragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_main.*
import org.jetbrains.anko.internals.AnkoInternals

import unnamed.ResultObserver

class MainFragment : BaseFragment() {
    /**
     * Latest adjusted step count from the sensor listener; syncStep uploads this value as a
     * string.
     */
    private var stepCount = 0
    /**
     * Cleared on the first processed sensor reading, so this fragment instance starts the upload
     * loop only once.
     */
    private var needSync = true

    override fun initData() {
        val sdkversion = Build.VERSION.SDK_INT
        setupWebView()

        // Each tile below first reads the stored token; if it is null or empty, it starts login
        // and returns, so the target activity opens only for a logged-in user.
        tv_walk.clickWithTrigger {
            if ((SpUtils.getData("token", "") as String?).isNullOrEmpty() != false) {
                GetPhoneTool().startLogin(currentActivity)
                return@clickWithTrigger
            }
            // The walk and run tiles open the same activity and pass TYPE_KEY 1 here and 0 below.
            AnkoInternals.internalStartActivity(
                currentActivity, RunOrWalkActivity::class.java,
                arrayOf<Pair<String, Any?>>(RunOrWalkActivity.TYPE_KEY to 1)
            )
        }
        tv_skipping.clickWithTrigger {
            if ((SpUtils.getData("token", "") as String?).isNullOrEmpty() != false) {
                GetPhoneTool().startLogin(currentActivity)
                return@clickWithTrigger
            }
            AnkoInternals.internalStartActivity(currentActivity, SkippingActivity::class.java, arrayOf<Pair<String, Any?>>())
        }
        tv_run.clickWithTrigger {
            if ((SpUtils.getData("token", "") as String?).isNullOrEmpty() != false) {
                GetPhoneTool().startLogin(currentActivity)
                return@clickWithTrigger
            }
            AnkoInternals.internalStartActivity(
                currentActivity, RunOrWalkActivity::class.java,
                arrayOf<Pair<String, Any?>>(RunOrWalkActivity.TYPE_KEY to 0)
            )
        }
        rl_main3_4.clickWithTrigger {
            if ((SpUtils.getData("token", "") as String?).isNullOrEmpty() != false) {
                GetPhoneTool().startLogin(currentActivity)
                return@clickWithTrigger
            }
            AnkoInternals.internalStartActivity(currentActivity, DrinkActivity::class.java, arrayOf<Pair<String, Any?>>())
        }
        rl_main3_1.clickWithTrigger {
            if ((SpUtils.getData("token", "") as String?).isNullOrEmpty() != false) {
                GetPhoneTool().startLogin(currentActivity)
                return@clickWithTrigger
            }
            AnkoInternals.internalStartActivity(currentActivity, WeightActivity::class.java, arrayOf<Pair<String, Any?>>())
        }
        rl_main3_2.clickWithTrigger {
            if ((SpUtils.getData("token", "") as String?).isNullOrEmpty() != false) {
                GetPhoneTool().startLogin(currentActivity)
                return@clickWithTrigger
            }
            AnkoInternals.internalStartActivity(currentActivity, BMIActivity::class.java, arrayOf<Pair<String, Any?>>())
        }
        rl_main3_3.clickWithTrigger {
            if ((SpUtils.getData("token", "") as String?).isNullOrEmpty() != false) {
                GetPhoneTool().startLogin(currentActivity)
                return@clickWithTrigger
            }
            AnkoInternals.internalStartActivity(currentActivity, HabitsActivity::class.java, arrayOf<Pair<String, Any?>>())
        }
        tv_step_all_main3.clickWithTrigger {
            val unit = PermissionUtils.checkPermissions(
                currentActivity,
                Manifest.permission.ACTIVITY_RECOGNITION
            )
            // On API levels above 28, a missing activity-recognition grant is requested first and
            // the click ends there; the user must tap again after granting.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !unit) {
                PermissionUtils.requestPermissions(
                    currentActivity, 12,
                    Manifest.permission.ACTIVITY_RECOGNITION
                )
                return@clickWithTrigger
            }
            if ((SpUtils.getData("token", "") as String?).isNullOrEmpty() != false) {
                GetPhoneTool().startLogin(currentActivity)
                return@clickWithTrigger
            }


            // Only shows the sync toast after half a second; this click starts no upload itself,
            // since the periodic syncStep loop does that.
            Handler().postDelayed(SyncToastTask.instance, 500)

        }

        tv_rule_main3.clickWithTrigger {
            // The rules dialog embeds a banner and a feed ad only when csj_switch is 1; both close
            // controls just dismiss it.
            BaseDialog(currentActivity, R.layout.layout_ad_bottom_center) { bbb ->
                val iv_close_bottom_center = bbb.findViewById<ImageView>(R.id.iv_close_bottom_center)
                val tv_close_bottom_center = bbb.findViewById<TextView>(R.id.tv_close_bottom_center)
                val bar = bbb.findViewById<FrameLayout>(R.id.bar)
                val ffl = bbb.findViewById<FFL123>(R.id.ffl)
                if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                    BannerAdTool.setBanner(bar, currentActivity, 300, 60)
                    ConfiguredFeedAds.setFeedRecycler(ffl, currentActivity, 300, 200)
                }

                iv_close_bottom_center.clickWithTrigger {
                    bbb.dismiss()
                }
                tv_close_bottom_center.clickWithTrigger {
                    bbb.dismiss()
                }
            }.show()
        }
        // csj_switch defaults to 1 when nothing is stored, so the ad and storage path below runs
        // by default.
        val csj_switch = SpUtils.getData("csj_switch", 1, "key") as Int

        if (csj_switch == 1) {
            val unit = PermissionUtils.checkPermissions(
                currentActivity, Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE
            )
            if (sdkversion > Build.VERSION_CODES.P && !unit) {
                PermissionUtils.requestPermissions(
                    currentActivity, 12,
                    Manifest.permission.ACTIVITY_RECOGNITION,
                    READ_EXTERNAL_STORAGE,
                    WRITE_EXTERNAL_STORAGE
                )

            } else if (!PermissionUtils.checkPermissions(currentActivity, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
                // Android 6 to 9 ask for storage alone
                PermissionUtils.requestPermissions(currentActivity, 12, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
            }


            // Ads load here only if storage is already granted; otherwise the request-code-12
            // result path below calls loadAds after the user answers.
            if (PermissionUtils.checkPermissions(currentActivity, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE))
                loadAds()
        } else {
            val unit = PermissionUtils.checkPermissions(
                currentActivity, Manifest.permission.ACTIVITY_RECOGNITION
            )
            // With the ad switch off, activity recognition is requested only when the stored
            // "first" value is non-zero, which it is not by default.
            val first = SpUtils.getData("first", 0, "key")
            if (sdkversion > Build.VERSION_CODES.P && !unit) {
                if (first != 0)
                    PermissionUtils.requestPermissions(
                        currentActivity, 12,
                        Manifest.permission.ACTIVITY_RECOGNITION
                    )
            }
        }
    }

    /**
     * Each upload re-arms scheduleSync on both success and error, so once started the loop keeps
     * uploading the current stepCount every five minutes.
     */
    fun syncStep() {

        val stepNumberService = ApiClient.retrofitService


        // 在这里将步数同步到服务器
        stepNumberService.uploadStep("syn", stepCount.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ResultObserver(
                    {
                        scheduleSync()
                    },
                    {
                        scheduleSync()
                    }
                )
            )
    }

    fun scheduleSync() {
        Handler().postDelayed({ syncStep() }, 300000) // 每隔5分钟同步一次
    }

    /**
     * Starts the step counter unless the API level is above 28 and activity recognition is denied;
     * called from onResume, onHiddenChanged and the permission result, so it can run many times.
     */
    fun checkActivityPermission() {
        val unit = PermissionUtils.checkPermissions(
            currentActivity, Manifest.permission.ACTIVITY_RECOGNITION
        )
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !unit) {
            // 权限被拒绝
        } else {
            startStepCounter()
        }
    }

    override fun getLayoutId() = R.layout.fragment_main

    /**
     * Fragments switched by show/hide get no onResume, so becoming visible again re-checks the
     * permission and restarts the counter here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)
            checkActivityPermission()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            12 -> {

                val unit = PermissionUtils.checkPermissions(
                    currentActivity, Manifest.permission.ACTIVITY_RECOGNITION
                )
                // A denied activity-recognition grant on API levels above 28 leaves the counter
                // stopped; otherwise it is started.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !unit) {
                } else {
                    checkActivityPermission()
                }
                // Storage may only now be granted, so ads are retried here for the first-load path
                // in initData.
                val csj_switch = SpUtils.getData("csj_switch", 1, "key") as Int
                if (csj_switch == 1)
                    if (PermissionUtils.checkPermissions(
                            currentActivity,
                            READ_EXTERNAL_STORAGE,
                            WRITE_EXTERNAL_STORAGE
                        )
                    )
                        loadAds()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        checkActivityPermission()
    }

    /**
     * Each call builds a new StepCalculatorTool, whose listener replaces the one registered before.
     */
    fun startStepCounter() {
        TimeTool2().getTime()
        //初始化步数计算工具 传入Context
        val stepTool = StepCalculatorTool()
        stepTool.initStepSensor(currentActivity)
        //监听传感器步数变化
        stepTool.setOnListener { _, steps2 ->
            if (MyApp123.instance.counter != 0 && stepCount != 0) {
                // Once a count exists, only one callback in ten is processed: counter 0 is
                // processed and becomes 1, counters 1 to 9 are skipped while climbing to 10, then
                // reset to 0 so the next one is processed.
                MyApp123.instance.counter++
                if (MyApp123.instance.counter == 10) {
                    MyApp123.instance.counter = 0
                }
                return@setOnListener
            }
            MyApp123.instance.counter++
            //步数回调
            stepCount = stepTool.setStepNumber(steps2!!)
            if (needSync) {
                needSync = false
                syncStep() // 启动同步任务
            }
            // Shown steps are stepCount plus add_step minus today_reduce_step, clamped to 0: for
            // example, 500 + 100 - 200 shows 400, and 100 + 0 - 150 shows 0.
            val stepBean= PeopleListStore.getBean(SpUtils.getData("phone", "123") as String)
            // The listener can fire after the view is gone; this null check on the synthetic view
            // skips all view updates then.
            if (tv_step_main3 != null) {
                if(stepCount+stepBean.add_step>stepBean.today_reduce_step){
                    val shownSteps=(stepCount+stepBean.add_step-stepBean.today_reduce_step).toString()
                    tv_step_main3.text =shownSteps
                    tv_main3_bb.text =shownSteps
                    // shownSteps is the decimal form of a positive Int, so parsing cannot fail.
                    pb_main3_p.progress = Integer.parseInt(shownSteps)
                }else{
                    tv_step_main3.text = "0"
                    tv_main3_bb.text ="0"
                    pb_main3_p.progress =0
                }

                tv_main3_d3.text =
                    stepTool.setStepDistance(stepCount).toString()
               // The step time also goes to the host's tabIndex, which requires the host activity
               // to be MainActivity.
               var stepTime = stepTool.setStepTime(stepCount)
               (currentActivity as MainActivity).tabIndex=stepTime
                // Time is displayed against a fixed target of 60, in both the text and the
                // progress view.
                tv_main3_time.text = "$stepTime/60"
                pcv_main3_pro.setData(stepTime, 60)
                tv_main3_d2.text = stepTime.toString()
                tv_main3_d1.text =
                    stepTool.setStepEnergy(stepCount).toString()
            }
        }
    }

    /**
     * Loads a bundled HTML page from the app's assets into the walk WebView, with JavaScript and
     * network images enabled.
     */
    fun setupWebView() {
        //step1:设置允许js脚本
        wv_walk.settings.javaScriptEnabled = true
        wv_walk.settings.blockNetworkImage = false
        wv_walk.settings.javaScriptEnabled = true

        wv_walk.setBackgroundColor(resources.getColor(R.color.white))

        // mixedContentMode exists only from API 21; 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW.
        if (Build.VERSION.SDK_INT >= 21) {
            //设置是否允许混合模式，http和https的混合
            wv_walk.settings.mixedContentMode = 0
        }

        //step3:加载本地文件
        wv_walk.loadUrl("file:///android_asset/demo5/data.html")




    }

    /**
     * Both flags are read again from SpUtils on every call, so the delayed retry below sees the
     * updated app_gg value.
     */
    fun loadAds() {
        val app_gg = SpUtils.getData("app_gg", false, "key") as Boolean
        val csj_switch = SpUtils.getData("csj_switch", 1, "key") as Int
        if (csj_switch == 1 && app_gg) {
            FeedAdTool.setFeedRecycler(ffl_main3_ad0, currentActivity)
            FeedAdTool.setFeedRecycler(ffl_main3_ad3, currentActivity)
            FeedAdTool.setFeedRecycler(ffl_main3_ad6, currentActivity)
            ListFeedAds.setFeedRecycler(ffl_main3_ad1, currentActivity, 170, 180)
            ListFeedAds.setFeedRecycler(ffl_main3_ad2, currentActivity, 170, 180)
            ListFeedAds.setFeedRecycler(ffl_main3_ad4, currentActivity, 170, 180)
            ListFeedAds.setFeedRecycler(ffl_main3_ad5, currentActivity, 170, 180)
            BannerAdTool.setBanner(bar_main3_1, currentActivity, 0, 0)
            BannerAdTool.setBanner(bar_main3_2, currentActivity, 0, 0)
            BannerAdTool.setBanner(bar_main3_3, currentActivity, 0, 0)
            AdHalfScreenLogTool.setHalfScreen()
        } else {
            // The first time, with app_gg unset, only the bottom banner loads; app_gg is then
            // stored as true and loadAds runs again 10 s later, taking the full branch, and later
            // launches go straight to the full set.
            if (!app_gg && csj_switch == 1) {
                BannerAdTool.setBanner(bar_main3_3, currentActivity, 0, 0)
                SpUtils.putData("app_gg", true, "key")
                val handler = Handler()
                handler.postDelayed({
                    loadAds()
                }, 10000)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the step sensor registration made in startStepCounter, since the listener
        // updates this fragment's views.
        StepCalculatorTool.unregister(currentActivity)
    }
}
