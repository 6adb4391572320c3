/*
 * Adds up the sizes of the files under both cache directories into one readable string, and
 * deletes their contents on request.
 */
package cn.selmedor.interest.tool

import android.content.Context
import java.io.File

/**
 * The app's cache is what lies in cacheDir and externalCacheDir.
 */
class CacheTool {

    /**
     * Readable total, e.g. "0.0B", "12.3KB", "1.2MB".
     */
    fun getTotalCacheSize(context: Context): String {
        // Worked example: 12595 bytes is not below 1024, so it is divided once to 12.3, which is
        // below 1024 and returns "12.3KB".
        var size = (dirSize(context.cacheDir) + dirSize(context.externalCacheDir)).toDouble()
        for (unit in arrayOf("B", "KB", "MB")) {
            if (size < 1024) return "%.1f%s".format(size, unit)
            size /= 1024
        }
        // Reached only at 1024 MB or more, after three divisions.
        return "%.1fGB".format(size)
    }

    /**
     * Deletes the contents of both cache dirs; the dirs themselves stay.
     */
    fun clearAllCache(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * walk visits the directory and everything below it. Only files are counted, and a null
     * directory, such as an absent external cache, counts as 0.
     */
    private fun dirSize(dir: File?): Long = dir?.walk()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
}
