/*
 * Wraps SharedPreferences and toasts for callers that only have the application instance. putData
 * and getData choose the typed setter or getter from the runtime type of the value passed. The
 * preferences file defaults to the package name, and clearData empties one such file. The toast
 * helpers post a Runnable to a Handler on the main looper, so they can be called from any thread.
 */
package cn.selmedor.interest.tool

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import cn.selmedor.interest.app.MyApp123

class SpUtils {
    companion object {
        fun <T : Any?> putData(name: String, o: T?, key: String = MyApp123.instance.packageName) {
            val editor = MyApp123.instance
                .getSharedPreferences(key, Context.MODE_PRIVATE)
                .edit()
            // Dispatches on the runtime type. Null, or any other type such as Double, matches else
            // and nothing is stored. commit writes synchronously.
            when (o) {
                is String -> editor.putString(name, o).commit()
                is Int -> editor.putInt(name, o).commit()
                is Boolean -> editor.putBoolean(name, o).commit()
                is Float -> editor.putFloat(name, o).commit()
                is Long -> editor.putLong(name, o).commit()
                else -> {
                }
            }
        }


        /**
         * The default value o both selects the getter and is returned when the key is absent; for
         * example, getData("count", 0) reads an Int. A null default falls to else and returns
         * null. The as T? casts are unchecked.
         */
        fun <T : Any?> getData(name: String, o: T, s: String = MyApp123.instance.packageName): T? {
            val sharedPreferences =
                MyApp123.instance
                    .getSharedPreferences(s, Context.MODE_PRIVATE)
            return when (o) {
                is String -> sharedPreferences.getString(name, o) as T?
                is Int -> sharedPreferences.getInt(name, o) as T?
                is Long -> sharedPreferences.getLong(name, o) as T?
                is Boolean -> sharedPreferences.getBoolean(name, o) as T?
                is Float -> sharedPreferences.getFloat(name, o) as T?
                else -> null
            }
        }

        fun toastShort(constant: String) {
            Handler(Looper.getMainLooper()).post(ShortToastTask(constant))
        }

        fun toastLong(constant: String) {
            Handler(Looper.getMainLooper()).post(LongToastTask(constant))
        }

        fun toastLongCenter(s: String?) {
            // Skips null, empty and the literal text "null", so no blank or "null" toast is shown.
            if (s.isNullOrEmpty() || s == "null") return
            Handler(Looper.getMainLooper()).post(CenterToastTask(s))
        }

        fun logE(constant: String, tag: String = "12345") {
            Log.e(tag, constant)
        }

        /**
         * Removes every key in the named file, which by default is the same file putData and
         * getData use.
         */
        fun clearData(k: String = MyApp123.instance.packageName) {
            MyApp123.instance
                .getSharedPreferences(k, Context.MODE_PRIVATE)
                .edit().clear().commit()

        }

        private class ShortToastTask(private val message: String) : Runnable {
            override fun run() {
                Toast.makeText(MyApp123.instance, message, Toast.LENGTH_SHORT).show()
            }
        }

        private class LongToastTask(private val message: String) : Runnable {
            override fun run() {
                Toast.makeText(MyApp123.instance, message, Toast.LENGTH_LONG).show()
            }
        }

        private class CenterToastTask(private val message: String) : Runnable {
            override fun run() {
                val longToast = Toast.makeText(MyApp123.instance, message, Toast.LENGTH_LONG)
                // Centers the toast with no offset; the short and long tasks keep the default
                // position.
                longToast.setGravity(Gravity.CENTER, 0, 0)
                longToast.show()
            }
        }
    }
}
