/*
 * Turns a Uri into a filesystem path, either directly or by asking its content provider.
 */
package cn.selmedor.interest.tool

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object ContentUtil {
    /**
     * File path of uri: a file uri's own path, or a content uri's _data column. Null when the
     * provider gives no path.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        // use closes the cursor on every exit, the early return included. A null cursor falls
        // straight through to return null.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            // getColumnIndex gives -1 when the provider has no _data column, and moveToFirst is
            // false for an empty result. Both cases fall through to null.
            if (index >= 0 && it.moveToFirst()) return it.getString(index)
        }
        return null
    }
}
