/*
 * Spinner adapter for choosing the app language from a list of labels. The closed spinner shows
 * the label at selectedIndex rather than the row position it is asked for. Each dropdown row marks
 * the selected entry, and tapping a row sets selectedIndex, which calls back with the index,
 * refreshes the views and then closes the dropdown.
 */
package co.belvirex.app.main.main

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.visible

@SuppressLint("ViewHolder")
class AppLanguageAdapter(context: Context, private val items: List<String>, private val onItemSelected:  (Int) -> Unit) :
    ArrayAdapter<String>(context, R.layout.item_app_language, items) {

    private var defaultIndex = 0
    var selectedIndex : Int = defaultIndex
        set(value) {
            field = value
            // A negative index is stored but neither reported nor redrawn, and the closed view
            // then shows an empty label because getOrNull returns null.
            if (field >= 0) {
                onItemSelected(field)
                notifyDataSetChanged()
            }
        }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // A new view is inflated on every call and convertView is not reused.
        return parent?.inflate(R.layout.view_selected_app_language)?.apply {
            findViewById<TextView>(R.id.languageLabel).text = items.getOrNull(selectedIndex)?:""
        }
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        return parent?.inflate(R.layout.item_app_language)?.apply {
            findViewById<TextView>(R.id.title)?.apply {
                text = items[position]
            }

            if(position == 0){
                findViewById<View>(R.id.divider).gone()
            }

            if(selectedIndex == position || (selectedIndex == defaultIndex && position == 0)){
                findViewById<View>(R.id.selectedMarker).visible()
            }

            // Tapping a row goes through the selectedIndex setter, so the callback fires even when
            // the already selected row is chosen again.
            setSafeOnClickListener {
                selectedIndex = position
                dismissSpinner(parent)
            }
        }
    }

    // Closes the open dropdown by dispatching a back key press (down and up) to the root view
    private fun dismissSpinner(parent: ViewGroup){
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
            parent.rootView.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK))
        }
    }
}
