/*
 * Formats a millisecond timestamp string with the given pattern and Locale.CHINA in the default
 * time zone; a non-numeric timestamp throws NumberFormatException.
 */
package cn.selmedor.interest.tool

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeFormatTool {
    fun timestampToTime(timestamp: String?, timeFormat: String?): String {
        val sdf = SimpleDateFormat(
            timeFormat,
            Locale.CHINA
        )
        return sdf.format(Date(java.lang.Long.valueOf(timestamp)))
    }
}
