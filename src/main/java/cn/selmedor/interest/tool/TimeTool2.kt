/*
 * Formats timestamps and counts local calendar days since the stored bean's last_time. getTime
 * loads the bean for the saved phone from PeopleListStore. It zeroes the day's counters and data
 * list when a new day has started, and writes the bean back on every call.
 */
package cn.selmedor.interest.tool

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TimeTool2 {
    fun timestampToTime(timestamp: String?, timeFormat: String?): String {
        val sdf = SimpleDateFormat(
            timeFormat,
            Locale.CHINA
        )
        return sdf.format(Date(java.lang.Long.valueOf(timestamp)))
    }

    fun getTime(): Int {
        val timeMillis = System.currentTimeMillis()
        val phone = SpUtils.getData("phone", "123")
        val oldBean = PeopleListStore.getBean(phone)

        oldBean.phone = phone
        val lastTime = oldBean.last_time
        val dayLng = 1000 * 60 * 60 * 24
        // Days are counted by integer division by 86400000 ms after adding the device time zone's
        // offset, so boundaries fall at local midnight. A last_time from the previous local day gives 1.
        val zone = TimeZone.getDefault()
        val nowday = (timeMillis + zone.getOffset(timeMillis)) / dayLng
        val lastDay = (lastTime + zone.getOffset(lastTime)) / dayLng
        val day = (nowday - lastDay).toInt()
        // Only a positive count resets the counters; zero, or a negative count when last_time is
        // later than now, leaves them as they are.
        if (day > 0) {
            oldBean.add_step = 0
            oldBean.today_display_money = 0
            oldBean.today_reduce_money = 0
            oldBean.today_step = 0
            oldBean.data = ArrayList()
        }
        // The bean is saved even when day is 0, which also stores the phone assigned above.
        PeopleListStore.setBean(oldBean)
        return day
    }

    fun timestampToTime2(timestamp: String?, timeFormat: String?): String {

        val sdf = SimpleDateFormat(
            timeFormat,
            Locale.CHINA
        )

        // Takes seconds rather than milliseconds, so "60" becomes 60000 ms.
        return sdf.format(Date(java.lang.Long.valueOf(timestamp) * 1000))
    }
}
