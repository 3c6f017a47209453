/*
 * Wraps an inflated TextInputLayout as a form field, copying the hint and inputType attributes
 * from the layout XML onto it and exposing the inner EditText's content as text.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.support.design.widget.TextInputLayout
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import co.belvirex.app.R

/**
 * A labelled text field. The layout gives its label with android:hint and its keyboard with
 * android:inputType.
 */
open class InputFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val view: View? = LayoutInflater.from(context).inflate(R.layout.view_input_field, this, true)

    /**
     * Declared after view, so the inflated layout's first child already exists here; that child
     * must be a TextInputLayout or the cast throws.
     */
    val inputLayout = getChildAt(0) as TextInputLayout

    /**
     * While the TextInputLayout has no EditText, this reads as an empty string and writes are
     * ignored.
     */
    var text: String
        get() = inputLayout.editText?.text?.toString().orEmpty()
        set(value) {
            inputLayout.editText?.setText(value)
        }

    init {
        // Sorted by attribute id, as obtainStyledAttributes needs.
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType))
        inputLayout.hint = attributes.getText(0)
        inputLayout.editText?.inputType = attributes.getInt(1, InputType.TYPE_CLASS_TEXT)
        attributes.recycle()
    }
}
