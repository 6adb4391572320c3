/*
 * Copies a text to the clipboard and then opens the app of package com.tencent.mm. It also fetches
 * account info through ApiClient's getGzhInfo. The request runs on an RxJava io thread and its
 * result is handled on the main thread. Depending on the caller, the result either stores a 1 or 0
 * flag under "gzh" or opens a dialog whose copy button leads through copyString to that app.
 */
package cn.selmedor.interest.tool

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.selmedor.interest.R
import cn.selmedor.interest.net.ApiClient

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import unnamed.ResultObserver

object WechatAccountTool{
    /**
     * 跳转到微信
     * @param context
     */
    private fun getWechatApi(context: Activity) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            // An explicit component targets that package's launcher activity; if the app is not
            // installed, startActivity throws and the toast is shown instead.
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * 复制文本
     */
    fun copyString(activity: Activity, copyStr:String){
        // Exceptions from the clipboard step are swallowed here, while a failed launch is already
        // handled inside getWechatApi.
        try {
            // 获取系统剪贴板
            val clipboard =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            val clipData = ClipData.newPlainText("Label", copyStr)
            // 把数据集设置（复制）到剪贴板
            clipboard.setPrimaryClip(clipData)
            SpUtils.toastShort("复制完成")
            getWechatApi(activity)
        }catch (e:Exception){}
    }
    /**
     * 检查微信公众号状态
     */
    fun refreshAccountStatus(){
        ApiClient.retrofitService.getGzhInfo().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultObserver({
                // A non-empty list stores 1; a null or empty list, or a request error, stores 0.
                if (it.data!=null&&it.data.size>0){
                    SpUtils.putData("gzh",1,"key")
                }else{
                    SpUtils.putData("gzh",0,"key")
                }
            },{
                SpUtils.putData("gzh",0,"key")
            }))
    }
    /**
     * 关注公众号
     */
    fun showAccountDialog(activity: Activity){
        ApiClient.retrofitService.getGzhInfo().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultObserver({
                    // Only the first entry is shown, and an empty result or an error shows
                    // nothing.
                    if (it.data!=null&&it.data.size>0){
                        val dataBean = it.data[0]
                        //展示公众号显示
                        showAccountImageDialog(activity, dataBean.word, dataBean.img)
                    }
            },{

            }))
    }
    //弹出框
    fun showAccountImageDialog(activity: Activity, copyStr:String, img:String){
        framework.base.ui.dialog.BaseDialog(activity, R.layout.dialog_account) { dialog ->
            val closeImage = dialog.findViewById<ImageView>(R.id.close_image)
            val copyText = dialog.findViewById<TextView>(R.id.cope_image)
            closeImage.clickWithTrigger {
                dialog.dismiss()
            }
            // Copying also opens the external app through copyString, and then the dialog is
            // dismissed.
            copyText.clickWithTrigger {
                copyString(activity, copyStr)
                dialog.dismiss()
            }
        }.show()
    }


}
