/*
 * Wraps Dialog so callers set up its views in one lambda that runs inside the constructor.
 */
package framework.base.ui.dialog

import android.app.Dialog
import android.content.Context

/**
 * A dialog showing layoutId; init runs with the dialog once its views exist, before show().
 */
class BaseDialog(context: Context, layoutId: Int, init: (BaseDialog) -> Unit) : Dialog(context) {
    init {
        setContentView(layoutId)
        init(this)
    }
}
