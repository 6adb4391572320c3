/*
 * Shows and edits the signed-in user's profile: name, sex and avatar. On start it fills ad slots
 * when a stored switch is 1, then fetches user info from the server and lays locally stored values
 * over it, keyed by the stored phone number. Name and sex edits are written only to SpUtils under
 * "<phone>new_name" and "<phone>sex". The avatar goes from camera (request 10) or gallery (request
 * 11) to system crop (request 13), and then onActivityResult stores the crop path and shows the
 * decoded bitmap. tempUri, cropUri and cropPath carry state between these steps, so a request 13
 * result relies on startCrop having run first in this instance.
 */
package cn.selmedor.interest.view

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.selmedor.interest.R
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.net.ApiClient
import cn.selmedor.interest.self_view.FFL123
import cn.selmedor.interest.tool.ImgGetTool
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.loadCircleImage
import cn.selmedor.interest.tool.loadDefaultImage
import cn.selmedor.interest.tool.setChangeListener
import cn.selmedor.interest.tool.ad.BannerAdTool
import cn.selmedor.interest.tool.ad.FeedAdTool
import cn.selmedor.interest.tool.ad.ListFeedAds

import framework.base.ui.dialog.BaseDialog

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.BufferedInputStream
import java.io.File

import unnamed.ResultObserver

class AccountjgdskfjActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_account

    /**
     * Holds the camera output Uri from getCameraUri for request 10, or the picked image for
     * request 11; onActivityResult force-unwraps it before cropping.
     */
    private var tempUri: Uri? = null
    /**
     * Target Uri that the crop activity writes into, set by startCrop and later decoded for the
     * avatar view.
     */
    private var cropUri: Uri? = null
    /**
     * Stays empty until startCrop runs, so a request 13 result with no prior startCrop would store
     * an empty path.
     */
    private var cropPath = ""
    override fun initData() {
        super.initData()
        // Ads load only when the stored "csj_switch" equals 1; the default of 1 means a missing
        // value still shows ads.
        if (SpUtils.getData("csj_switch", 1, "key") == 1) {
            BannerAdTool.setBanner(findViewById(R.id.fl_acc_ad1), this, 0, 0)
            BannerAdTool.setBanner(findViewById(R.id.fl_acc_ad2), this, 0, 0)
            ListFeedAds.setFeedRecycler(findViewById(R.id.ffl_acc_ad1), currentActivity, 170, 180)
            ListFeedAds.setFeedRecycler(findViewById(R.id.ffl_acc_ad2), currentActivity, 170, 180)
            FeedAdTool.setFeedRecycler(findViewById(R.id.ffl_acc_ad3), currentActivity)
            ListFeedAds.setFeedRecycler(findViewById(R.id.ffl_acc_ad4), currentActivity, 170, 180)
            ListFeedAds.setFeedRecycler(findViewById(R.id.ffl_acc_ad5), currentActivity, 170, 180)
            FeedAdTool.setFeedRecycler(findViewById(R.id.ffl_acc_ad6), currentActivity)
        }
        // The request is asynchronous, so the name, sex and id views are filled after the
        // listeners below are already attached.
        getData()
        findViewById<TextView>(R.id.tv_name).clickWithTrigger {
            BaseDialog(this@AccountjgdskfjActivity, R.layout.dialog_edit_name) { nameDialog ->
                val name = nameDialog.findViewById<EditText>(R.id.edt_name)
                val cancel = nameDialog.findViewById<TextView>(R.id.tv_cancel)
                val save = nameDialog.findViewById<TextView>(R.id.tv_save)
                // Tracks the latest text from the change listener, and save ignores it while
                // empty, so clearing the field never overwrites a stored name.
                var nam = ""
                name.setChangeListener {
                    nam = it
                }
                cancel.clickWithTrigger {
                    nameDialog.dismiss()
                }
                save.clickWithTrigger {
                    if (nam.isNotEmpty()) {
                        // The key is prefixed with the stored phone, so for phone P the name lives
                        // under "Pnew_name"; getData reads the same key.
                        SpUtils.putData(
                            "${SpUtils.getData("phone", "")}new_name",
                            nam,
                            "key"
                        )
                        findViewById<TextView>(R.id.tv_name).text = nam
                    }
                    nameDialog.dismiss()
                }
            }.show()

        }
        findViewById<TextView>(R.id.tv_sex).clickWithTrigger {
            BaseDialog(this@AccountjgdskfjActivity, R.layout.dialog_choose_sex) { sexDialog ->
                val man = sexDialog.findViewById<TextView>(R.id.tv_man)
                val woman = sexDialog.findViewById<TextView>(R.id.tv_woman)
                val cancel = sexDialog.findViewById<TextView>(R.id.tv_sex_cancel)
                val container = sexDialog.findViewById<FrameLayout>(R.id.ll_sex_container)
                val feedLayout = sexDialog.findViewById<FFL123>(R.id.dis_ffl)
                if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                    FeedAdTool.setFeedRecycler(feedLayout, currentActivity)
                    BannerAdTool.setBanner(container, this@AccountjgdskfjActivity, 0, 0)
                }
                cancel.clickWithTrigger {
                    sexDialog.dismiss()
                }
                man.clickWithTrigger {
                    // Stores the display string itself, which getData reads back with "男" as the
                    // default.
                    SpUtils.putData(
                        "${SpUtils.getData("phone", "")}sex",
                        "男",
                        "key"
                    )
                    findViewById<TextView>(R.id.tv_sex).text = "男"
                    sexDialog.dismiss()
                }
                woman.clickWithTrigger {
                    SpUtils.putData(
                        "${SpUtils.getData("phone", "")}sex",
                        "女",
                        "key"
                    )
                    findViewById<TextView>(R.id.tv_sex).text = "女"
                    sexDialog.dismiss()
                }

            }.show()
        }
        findViewById<LinearLayout>(R.id.ll_head).clickWithTrigger {
            BaseDialog(this@AccountjgdskfjActivity, R.layout.dialog_choose_head) { headDialog ->
                val picture = headDialog.findViewById<TextView>(R.id.tv_picture)
                val picWx = headDialog.findViewById<TextView>(R.id.tv_pic_wx)
                val cancel = headDialog.findViewById<TextView>(R.id.tv_head_cancel)
                val container = headDialog.findViewById<FrameLayout>(R.id.ll_container)
                val feedLayout = headDialog.findViewById<FFL123>(R.id.dis_ffl)
                if (SpUtils.getData("csj_switch", 1, "key") == 1) {
                    FeedAdTool.setFeedRecycler(feedLayout, currentActivity)
                    BannerAdTool.setBanner(container, this@AccountjgdskfjActivity, 0, 0)
                }
                cancel.clickWithTrigger {
                    headDialog.dismiss()
                }
                picture.clickWithTrigger {
                    // Request code 10 routes the camera result to startCrop(tempUri) in
                    // onActivityResult.
                    tempUri = ImgGetTool().getCameraUri(this@AccountjgdskfjActivity, 10)
                    headDialog.dismiss()
                }
                picWx.clickWithTrigger {
                    // Request code 11 makes onActivityResult take the picked Uri from the result
                    // Intent.
                    ImgGetTool().pickImage(this@AccountjgdskfjActivity, 11)
                    headDialog.dismiss()
                }
            }.show()
        }

    }

    fun getData() {
        ApiClient.retrofitService.getUserInfo().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(ResultObserver({
                // Only status 100 or 200 fills the views; any other status is ignored without
                // logging.
                if (it.status == 100 || it.status == 200) {
                    val phone = SpUtils.getData("phone", "")
                    val data = it.data
                    // A stored local crop path wins over the server's headimgurl; the server image
                    // is used only when no local path is stored.
                    val head = SpUtils.getData("${phone}head", "", "key")
                    if (!head.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.iv_head).loadDefaultImage(head)
                    } else {
                        val headimgurl = data.headimgurl
                        if (!headimgurl.isNullOrEmpty()) {
                            findViewById<ImageView>(R.id.iv_head).loadDefaultImage(headimgurl)
                        }
                    }
                    // Masks the characters at indices 3 to 6, e.g. "12345678901" becomes
                    // "123****8901"; replaceRange throws if the phone has fewer than 7 characters.
                    val phoneNew = data.phone.replaceRange(3, 7, "****")
                    // The default is the masked phone, so a missing name shows the masked number,
                    // and a stored empty name falls back to it through the else branch.
                    val name = if (!SpUtils.getData("${phone}new_name", phoneNew, "key")
                            .isNullOrEmpty()
                    ) {
                        SpUtils.getData("${phone}new_name", phoneNew, "key")
                    } else {
                        phoneNew
                    }
                    findViewById<TextView>(R.id.tv_name).text = name
                    findViewById<TextView>(R.id.tv_sex).text =
                        SpUtils.getData("${phone}sex", "男", "key")
                    // Sex falls back to "男" when nothing is stored for this phone.
                    findViewById<TextView>(R.id.tv_id).text = data.id
                }
            }, {
                // On failure the error is only logged and the views keep their layout text.
                SpUtils.logE(it)
            }))

    }

    /**
     * Returns null for a null uri, since the thrown NullPointerException is caught here; any other
     * exception is printed and bm is returned as it stands at that point.
     */
    fun decodeBitmap(uri: Uri?): Bitmap? {
        var bm: Bitmap? = null
        try {
            if (uri != null) {
                val inputStream = contentResolver.openInputStream(uri)
                val bis = BufferedInputStream(inputStream)
                val options = BitmapFactory.Options()
                // 允许缩小
                options.inSampleSize = 2
                bm = BitmapFactory.decodeStream(bis, null, options)
                // 重置流
                bis.reset()
                bm = BitmapFactory.decodeStream(inputStream)
                // 重置流
                inputStream!!.reset()
            } else {
                throw NullPointerException()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bm
    }

    /**
     * 跳转系统裁剪，裁剪结果保存到 cropUri
     */
    fun startCrop(uri: Uri) {
        // Seconds-based timestamp used as the file name, so two crops in the same second get the
        // same name.
        val timeStamp = (System.currentTimeMillis() / 1000)
        val file: File
        // On API 30 and above the output is a new MediaStore row in Pictures and cropUri is its
        // content Uri; below that it is a file Uri in the external storage root.
        if (Build.VERSION.SDK_INT >= 30) {
            val folder =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            file = File(folder, "$timeStamp.jpg")
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.DATA, file.absolutePath)
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "$timeStamp.jpg")
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
            cropUri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
        } else {
            val folder = Environment.getExternalStorageDirectory()
            file = File(folder, "$timeStamp.jpg")
            cropUri = Uri.fromFile(file)
        }
        // Stored once the crop succeeds, under the same "${phone}head" that getData reads first, so
        // this local file path takes precedence over the server's headimgurl.
        cropPath = file.path
        // Asks the system crop activity for a 1:1 result written to cropUri; with return-data
        // false the image comes back through that Uri, not in the result Intent.
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", false)
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("scale", true)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
        intent.putExtra("return-data", false)
        // Grants read access on the source Uri so the crop activity can open content Uris from the
        // camera or gallery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Request code 13 leads onActivityResult to store cropPath and show the cropped image.
        startActivityForResult(intent, 13)
    }

    // 10: 拍照，11: 相册选图，13: 裁剪完成
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes or without RESULT_OK fall through with no action.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            startCrop(tempUri!!)
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            // The gallery returns the chosen image as the Intent's data, which is kept in tempUri
            // before cropping.
            tempUri = data!!.data
            startCrop(tempUri!!)
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            // Persists the path before showing the image, so the next getData prefers this local
            // file over the server URL.
            SpUtils.putData(
                "${SpUtils.getData("phone", "")}head",
                cropPath,
                "key"
            )
            // Decodes from cropUri rather than cropPath, so the view shows the crop output even
            // when it is a MediaStore content Uri.
            val bitMap = decodeBitmap(cropUri)
            findViewById<ImageView>(R.id.iv_head).loadCircleImage(bitMap)
        }
    }
}
