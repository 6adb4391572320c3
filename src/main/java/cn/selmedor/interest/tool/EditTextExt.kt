/*
 * Extension that reduces EditText's three-method TextWatcher to a single lambda; the before and
 * during-change hooks are left empty.
 */
package cn.selmedor.interest.tool

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Calls block with the whole text after each change.
 */
fun EditText.setChangeListener(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            block(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}
