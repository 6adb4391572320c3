/*
 * Starts the camera or the gallery picker for an image and turns the result into a file path.
 * getCameraUri and pickImage start the activity themselves, while getCameraIntent and
 * getPickIntent only build the intent for the caller. Each entry first checks permissions through
 * PermissionUtils and asks for missing ones with request code 2. The camera paths choose a storage
 * target by API level and put it in EXTRA_OUTPUT. retrievePath later reads that target back, or
 * the Uri of the picked image.
 */
package cn.selmedor.interest.tool

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

class ImgGetTool {
    /**
     * A null or empty path counts as missing without touching the file system.
     */
    private fun isFileExists(path:String?): Boolean {
        return if (path.isNullOrEmpty()){
            false
        }else{
            File(path).exists()
        }
    }
    fun getCameraUri(activity: Activity,requestCode:Int): Uri? {
        var uri: Uri? = null
        // When any of the three permissions is missing, it asks for them and returns null without
        // opening the camera, so the caller has to call again after the grant result.
        if (!PermissionUtils.checkPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermissions(activity,
                2,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return null
        }
        try {
            //用于保存调用相机拍照后所生成的文件
            var dirPath =
                Environment.getExternalStorageDirectory().path + "/" + "cn.selmedor.interest"
            val currentapiVersion = Build.VERSION.SDK_INT
            // From API 30 the folder sits in the app's own external Pictures directory; below that
            // it sits at the root of shared external storage.
            if (currentapiVersion >= 30) {
                dirPath = "${activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}/cn.selmedor.interest"
            }
            if (!File(dirPath).exists()) {
                File(dirPath).mkdirs()
            }
            // The photo goes inside dirPath: millis 123 gives "<dir>/cn.selmedor.interest/123.jpg".
            val file =
                File(dirPath + "/" + System.currentTimeMillis() + ".jpg")
            //跳转到调用系统相机
            //Android7.0以上,通过ContentResolver插入获取Uri
            if (currentapiVersion > 23) {
                // On API 24 and above the Uri is a new, empty MediaStore row, on external media
                // when it is mounted and internal otherwise, so the photo is stored in that entry
                // and the file built above is not used; on API 23 and below the Uri points at that
                // file.
                val contentUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI
                uri = activity.contentResolver.insert(
                    contentUri, ContentValues()
                )
            } else if (currentapiVersion > 23) {
                uri = FileProvider.getUriForFile(
                    activity,
                    "cn.selmedor.interest.fileprovider",
                    file
                )
            } else {
                //否则使用Uri.fromFile(file)方法获取Uri
                uri = Uri.fromFile(file)
            }
            // insert can return null; then no camera starts and null is returned.
            if (uri != null) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                activity.startActivityForResult(intent, requestCode)
            }

        } catch (e: Exception) {
            // Any exception, such as a failed insert, shows its message as a short toast and
            // yields null.
            Toast.makeText(activity, e.message ?: "", Toast.LENGTH_SHORT)
                .show()
            return null
        }

        return uri
    }

    fun pickImage(activity: Activity,requestCode:Int) {
        // Here a missing permission only sends the request; the picker below still starts in the
        // same call.
        if (!PermissionUtils.checkPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermissions(activity,
                2,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        val intent = Intent(Intent.ACTION_PICK)
        if (Build.VERSION.SDK_INT < 19) {
            intent.action = Intent.ACTION_GET_CONTENT
            intent.type = "image/*"

        } else {
            intent.action = Intent.ACTION_PICK
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        activity.startActivityForResult(intent, requestCode)
    }
    /**
     * A path taken from the result data is returned only if that file exists. Otherwise the
     * EXTRA_OUTPUT Uri of the camera intent is tried: a file: Uri is read directly and a content:
     * Uri goes through ContentUtil. When cameraIntent is null, the path from data is returned even
     * if no such file exists. Null means nothing could be resolved.
     */
    fun retrievePath(
        context: Context,
        cameraIntent: Intent?,
        data: Intent?
    ): String? {
        var capturePath: String? = null
        if (data != null) {
            capturePath = data.data?.let { ContentUtil.getPath(context, it) }
            if (isFileExists(capturePath) == true) {
                return capturePath
            }
        }

        if (cameraIntent != null) {
            // cameraIntent must be the intent that was sent to the camera, such as the result of
            // getCameraIntent, because the Uri is read from its extras.
            val capturedUri = cameraIntent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
            if (capturedUri != null) {
                val scheme = capturedUri.scheme
                if (scheme != null && scheme.startsWith("file")) {
                    capturePath = capturedUri.path
                }
                if (scheme != null && scheme.startsWith("content")) {
                    // A media-store output Uri gives the photo's file path from its _data column.
                    capturePath = ContentUtil.getPath(context, capturedUri)

                }
            }
            if (!TextUtils.isEmpty(capturePath)) {
                val file = File(capturePath!!)
                if (file.exists() && file.isFile) {
                }
            }

        }
        return capturePath
    }
    //重新获取选择照片的Intent
    fun getPickIntent(activity: Activity): Intent {
        if (!PermissionUtils.checkPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermissions(activity,
                2,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Builds the same picker intent as pickImage without starting it.
        val intent = Intent(Intent.ACTION_PICK)
        if (Build.VERSION.SDK_INT < 19) {
            intent.action = Intent.ACTION_GET_CONTENT
            intent.type = "image/*"

        } else {
            intent.action = Intent.ACTION_PICK
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        return intent
    }
    /**
     * Follows the same permission, folder and Uri rules as getCameraUri, but returns the
     * ACTION_IMAGE_CAPTURE intent instead of starting it. Null means permissions were requested,
     * insert returned null, or an exception was toasted.
     */
    fun getCameraIntent(activity: Activity): Intent? {
        var uri: Uri? = null
        if (!PermissionUtils.checkPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermissions(activity,
                2,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return null
        }
        var intent: Intent? = null
        try {
            //用于保存调用相机拍照后所生成的文件
            var dirPath =
                Environment.getExternalStorageDirectory().path + "/" + "cn.selmedor.interest"
            val currentapiVersion = Build.VERSION.SDK_INT
            if (currentapiVersion >= 30) {
                dirPath = "${activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}/cn.selmedor.interest"
            }
            if (!File(dirPath).exists()) {
                File(dirPath).mkdirs()
            }
            val file =
                File(dirPath + System.currentTimeMillis() + ".jpg")
            //跳转到调用系统相机
            //Android7.0以上,通过ContentResolver插入获取Uri
            if (currentapiVersion > 23) {
                val contentUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI
                uri = activity.contentResolver.insert(
                    contentUri, ContentValues()
                )
            } else if (currentapiVersion > 23) {
                uri = FileProvider.getUriForFile(
                    activity,
                    "cn.selmedor.interest.fileprovider",
                    file
                )
            } else {
                //否则使用Uri.fromFile(file)方法获取Uri
                uri = Uri.fromFile(file)
            }
            if (uri != null) {
                intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            }

        } catch (e: Exception) {
            Toast.makeText(activity, e.message ?: "", Toast.LENGTH_SHORT)
                .show()
            return null
        }
        return intent
    }
}
