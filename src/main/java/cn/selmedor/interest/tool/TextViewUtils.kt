/*
 * Extension functions that append a colored piece of text to a TextView; one version is clickable
 * through a ClickableSpan and the other is only colored. Both return early when the current text
 * already contains the string, so repeated calls do not append it twice.
 */
package cn.selmedor.interest.tool

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

fun TextView.setSpannableStr(
    str: String,
    strColor: String = "#000000",
    click: () -> Unit
) {
    if (text.contains(str)) return
    val ss = SpannableString(str)
    ss.setSpan(object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such
            // as one missing the leading '#'.
            ds.color = Color.parseColor(strColor)
            // Overrides the link styling set by super by removing the underline.
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            click.invoke()
        }
    }, 0, ss.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    append(ss)
    //点击事件生效
    movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.setSpannableStr(
    str: String,
    strColor: String = "#000000"
): TextView {
    if (text.contains(str)) return this
    val ss = SpannableString(str)
    ss.setSpan(
        ForegroundColorSpan(
            Color.parseColor(strColor)
        ), 0, str.length, SPAN_INCLUSIVE_EXCLUSIVE
    )
    append(ss)
    movementMethod = LinkMovementMethod.getInstance()
    // Returns the same view so calls can be chained.
    return this
}
