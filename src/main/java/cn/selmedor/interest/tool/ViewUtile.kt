/*
 * Provides click throttling stored in view tags, plus a number formatter. clickWithTrigger saves
 * the delay on the view and wraps block. clickEnable compares each click against the last accepted
 * click time, which is also kept in a tag.
 */
package cn.selmedor.interest.tool

import android.view.View

// 防止重复点击：两次点击间隔小于 delay 毫秒时忽略
fun <T : View> T.clickWithTrigger(delay: Long = 600, block: (T) -> Unit) {
    triggerDelay = delay
    setOnClickListener {
        if (clickEnable()) {
            block(this)
        }
    }
}

private fun <T : View> T.clickEnable(): Boolean {
    var flag = false
    val currentClickTime = System.currentTimeMillis()
    // With delay 600, clicks at 1000, 1400 and 1700 ms go as follows: 1000 passes, 1400 is dropped
    // (400 < 600), and 1700 passes (700). Dropped clicks do not update the stored time.
    if (currentClickTime - triggerLastTime >= triggerDelay) {
        flag = true
        triggerLastTime = currentClickTime
    }

    return flag
}

private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else -601
    set(value) = setTag(1123460103, value)

private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else 600
    set(value) = setTag(1123461123, value)

// 从右往左每三位数字插入一个 "."
fun twoData(d: Double): String {
    // The fractional part is dropped by toLong, so 1234.9 gives "1.234".
    var s = d.toLong().toString()
    if (s.contains(".")) {
        val indexOf = s.indexOf(".")
        s = s.substring(0, indexOf)
    }
    // split("") puts an empty string before and after the digits, so index size-1-i walks the
    // digits from right to left as i goes from 1. When i is 4, 7 and so on, a "." is placed after
    // that digit; for example, "1234" becomes "1.234".
    val split = s.split("")
    var result = ""
    for (i in 0 until split.size - 1) {
        if (i % 3 == 1 && i != 1) {
            result = "" + split[split.size - 1 - i] + "." + result
        } else {
            result = "" + split[split.size - 1 - i] + result
        }
    }
    return result
}
