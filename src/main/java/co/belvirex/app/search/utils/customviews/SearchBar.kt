/*
 * Inflates a search field with an icon and configures it in one of two modes through setup. When a
 * click listener is given, the whole bar acts as a button that logs analytics and reports the tap.
 * Otherwise the field becomes editable, reports each text change, takes focus and opens the
 * keyboard.
 */
package co.belvirex.app.search.utils.customviews

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import co.belvirex.app.R
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.afterTextChanged
import co.belvirex.app.utils.extensions.hideKeyboard
import co.belvirex.app.utils.extensions.showKeyboard
import co.belvirex.app.utils.listeners.SafeClickListener

import kotlinx.android.synthetic.main.view_search_bar.view.*

class SearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var text: String
        get() = editText.text.toString()
        set(value) { editText.setText(value) }

    // With attachToRoot set to true, inflate returns this layout itself, so view is the bar, not a
    // child.
    private val view: View = LayoutInflater
        .from(context)
        .inflate(R.layout.view_search_bar, this, true)

    fun setup(
        hint: String? = null,
        clickListener: ((View, String?) -> Unit)? = null,
        onSearchChanged: ((String) -> Unit)? = null
    ) {

        if (!hint.isNullOrBlank()) editText.hint = hint

        // A click listener takes precedence, so onSearchChanged is ignored whenever both are
        // passed.
        if (clickListener != null) {
            // One shared listener on the bar, the icon and the field makes a tap on any of them
            // behave the same.
            val listener = SafeClickListener {
                AnalyticsHelper.logSearchBarBlockClicked()
                clickListener(view, hint)
            }
            setOnClickListener(listener)
            searchIcon.setOnClickListener(listener)
            editText.setOnClickListener(listener)

        } else if (onSearchChanged != null) {
            // Unlike the blank check above, this assigns the hint even when it is null or blank.
            editText.hint = hint
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true

            editText.afterTextChanged(onSearchChanged)

            editText.requestFocus()
            // The keyboard is shown only when the context is an Activity.
            val activity = context as? Activity
            activity?.showKeyboard()

            // Closes the keyboard when the search action is pressed
            editText.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    activity?.hideKeyboard()
                    // Returning true consumes the search action, while other actions fall through
                    // to default handling.
                    true
                } else {
                    false
                }
            })
        }
    }
}
