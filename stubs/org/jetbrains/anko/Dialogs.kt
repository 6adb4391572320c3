// Stand-in for the Anko library (not served): Context.alert { positiveButton; negativeButton } over android.app.AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * A plain class here; in Anko, AlertBuilder is a generic interface with an Android implementation.
 */
class AlertBuilder(ctx: Context) {
    internal val builder = AlertDialog.Builder(ctx)

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: AlertBuilder.() -> Unit): AlertBuilder =
    AlertBuilder(this).apply {
        builder.setMessage(message)
        if (title != null) builder.setTitle(title)
        init()
    }
