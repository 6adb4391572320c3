package cn.selmedor.interest.tool

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import cn.selmedor.interest.R
import cn.selmedor.interest.app.MyApp123

import g.a.a.b
import g.a.a.l.j.h
import g.a.a.p.e

import java.util.regex.Pattern

//加载图片，bitmap为空时加载默认资源图
fun ImageView.loadCircleImage(url: Bitmap?,mContext: Context=MyApp123.appDelegate,i:Int=R.drawable.default_fb){
    val options= e()
        .c()
        .d()
        .Z(i)
        .i(R.color.white)
        .g(h.a)
    // A null bitmap loads error_img, not the placeholder i.
    if (url==null){
        b.t(mContext).r(R.drawable.error_img).a(options).y0(
            this
        )
    }else{
        b.t(mContext).q(url).a(options).y0(
            this
        )
    }
}

//加载默认图片
fun ImageView.loadDefaultImage(url:String,mContext: Context=MyApp123.appDelegate){
    b.t(mContext).s(url).y0(this)
}

//加载加载图片占位图
fun ImageView.loadDefaultImage(url:String,i:Int,mContext: Context=MyApp123.appDelegate){
    val options= e().c().Z(i)
        .i(i)
        .g(h.a)
    b.t(mContext).s(url).a(options).y0(this)
}
//判断是否是纯数字
fun String.isNumeric(): Boolean {
    // "*" also matches zero digits, so "" counts as numeric; matches() needs the whole string, so
    // "12a" is false and only ASCII 0-9 pass.
    val pattern = Pattern.compile("[0-9]*")
    val isNum = pattern.matcher(this)
    return isNum.matches()
}
