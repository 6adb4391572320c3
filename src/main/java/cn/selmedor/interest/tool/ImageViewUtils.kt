/*
 * Extension helpers that load images into an ImageView through Glide and check strings for digits.
 * The loaders default to MyApp123.instance as the Glide context when no Context is passed.
 */
package cn.selmedor.interest.tool

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import cn.selmedor.interest.R
import cn.selmedor.interest.app.MyApp123

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.util.regex.Pattern

//加载图片，bitmap为空时加载默认资源图
fun ImageView.loadCircleImage(url: Bitmap?,mContext: Context=MyApp123.instance,i:Int=R.drawable.default_fb){
    val options= RequestOptions()
        .centerCrop()
        .circleCrop()
        .placeholder(i)
        .error(R.color.white)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
    // A null Bitmap still loads the error_img drawable with the same options, so the view gets the
    // circular crop instead of staying on the placeholder.
    if (url==null){
        Glide.with(mContext).load(R.drawable.error_img).apply(options).into(
            this
        )
    }else{
        Glide.with(mContext).load(url).apply(options).into(
            this
        )
    }
}

//加载默认图片
fun ImageView.loadDefaultImage(url:String,mContext: Context=MyApp123.instance){
    Glide.with(mContext).load(url).into(this)
}

//加载加载图片占位图
fun ImageView.loadDefaultImage(url:String,i:Int,mContext: Context=MyApp123.instance){
    val options= RequestOptions().centerCrop().placeholder(i)
        .error(i)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
    Glide.with(mContext).load(url).apply(options).into(this)
}
//判断是否是纯数字
fun String.isNumeric(): Boolean {
    // matches() needs the whole string to be ASCII digits, so "0042" gives true and "12a" gives
    // false.
    val pattern = Pattern.compile("[0-9]*")
    val isNum = pattern.matcher(this)
    return isNum.matches()
}
