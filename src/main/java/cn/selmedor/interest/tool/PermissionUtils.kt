/*
 * Checks and requests runtime permissions, recording in the preferences file "1231" which ones
 * have been asked for before. checkPermissions only reports. On the first request,
 * requestPermissions asks the system for every missing permission. On later calls it either asks
 * again or, when shouldShowRequestPermissionRationale is false for any missing one, shows a dialog
 * that leads to the app's settings page. A request's result arrives later in the activity's
 * onRequestPermissionsResult with requestCode, so both methods return true only when nothing is
 * missing right now.
 */
package cn.selmedor.interest.tool

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import androidx.core.app.ActivityCompat

import androidx.core.content.ContextCompat

import org.jetbrains.anko.alert

object PermissionUtils {
    /**
     * 检查权限接口
     * @return 权限是否已全部授予
     */
    fun checkPermissions(
        activity: Activity,
        vararg stringList: String
    ): Boolean {
        val permissionList = mutableListOf<String>()
        // checkSelfPermission returns 0 for PERMISSION_GRANTED, so any other value counts as
        // missing.
        stringList.forEach { permissionV ->
            if (ContextCompat.checkSelfPermission(
                    activity,
                    permissionV
                ) != 0
            ) {
                permissionList.add(permissionV)
            }
        }
        // An empty argument list returns true.
        return permissionList.isEmpty()
    }

    /**
     * 请求权限
     * @return 权限是否已全部授予
     */
    fun requestPermissions(
        activity: Activity,
        requestCode: Int,
        vararg otherArray: String
    ): Boolean {
        val permissionList = mutableListOf<String>()
        otherArray.forEach { permissionV ->
            if (ContextCompat.checkSelfPermission(
                    activity,
                    permissionV
                ) != 0
            ) {
                permissionList.add(permissionV)
            }
        }
        // Nothing is missing, so no request is made and no record is written.
        if (permissionList.isEmpty()) {
            return true
        }
        // If any missing permission was recorded as asked before, the whole missing list is
        // handled inside this loop and the method returns false there. The first-time path below
        // runs only when none was recorded.
        permissionList.forEach { p1 ->
            // 之前申请过该权限
            if (!TextUtils.isEmpty(SpUtils.getData(p1, "", "1231"))) {
                var f = false
                // f becomes true as soon as one missing permission has no rationale to show. For
                // example, with CAMERA and LOCATION missing and only LOCATION returning false, f
                // is true, the dialog is shown and no request is made.
                for (p in permissionList) {
                    f = !ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        p
                    )
                    if (f) {
                        break
                    }
                }
                if (f) {
                    showDialog(activity)
                }
                // f is still false, meaning every missing permission still has a rationale, so the
                // system prompt is shown again.
                if (!f) {
                    ActivityCompat.requestPermissions(
                        activity,
                        permissionList.toTypedArray(),
                        requestCode
                    )
                }
                return false
            }
        }
        // First-time path: asks for every missing permission, then stores each name under itself
        // in "1231", so the next call takes the branch above.
        ActivityCompat.requestPermissions(activity, permissionList.toTypedArray(), requestCode)
        // 记录已申请过的权限
        permissionList.forEach {
            SpUtils.putData(it, it, "1231")
        }
        // Always false here, because the grant arrives later through onRequestPermissionsResult.
        return false
    }

    /**
     * 提示
     */
    private fun showDialog(activity: Activity) {
        (activity.alert("请至应用管理中心查看相应权限并允许", "尊敬的用户") {
            // The dialog cannot be dismissed by tapping outside it. The positive button opens
            // settings and the negative one only closes the dialog.
            positiveButton("前去") {
                showSetting(activity)
            }
            negativeButton("我再想想") {}
        }.show() as AlertDialog).setCanceledOnTouchOutside(false)
    }

    /**
     * 跳转系统设置
     */
    fun showSetting(activity: Activity) {
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val sdkInt = Build.VERSION.SDK_INT
        when {
            // From API 9 on, opens the app's details page in system settings through a package URI
            // such as package:cn.selmedor.interest.
            sdkInt >= Build.VERSION_CODES.GINGERBREAD -> {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", activity.packageName, null)
            }
            // API 8 and below use the older InstalledAppDetails screen, with the package passed as
            // an extra.
            sdkInt <= Build.VERSION_CODES.FROYO -> {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.InstalledAppDetails"
                )
                intent.putExtra("com.android.settings.ApplicationPkgName", activity.packageName)
            }
        }
        activity.startActivity(intent)
    }


}
