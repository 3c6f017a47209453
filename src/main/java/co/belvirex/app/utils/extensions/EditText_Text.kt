/*
 * Adapts TextWatcher to one lambda that gets the text after each edit.
 */
package co.belvirex.app.utils.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Passes the whole new text to [action] after every change.
 */
fun EditText.afterTextChanged(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        // A null Editable reaches the action as the string "null", through Kotlin's nullable
        // toString.
        override fun afterTextChanged(s: Editable?) = action(s.toString())

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}
