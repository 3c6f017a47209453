/*
 * Backs a spinner of sort choices. The closed view shows the chosen title, or the sort_by label
 * before any choice, and each dropdown row marks the current choice. A tap on a row stores its
 * position, reports it through onItemSelected, redraws, and closes the dropdown. By default the
 * items are SortOption titles in declaration order, so a position matches a SortOption index.
 */
package co.belvirex.app.collection.utils.adapters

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

/**
 * Every call inflates a fresh view and ignores convertView.
 */
@SuppressLint("ViewHolder")
class SortAdapter(
    context: Context,
    private val onItemSelected: (Int) -> Unit,
    private val items: List<String> = SortOption.values().map { context.getString(it.title) }
) : ArrayAdapter<String>(
    context,
    R.layout.item_sort,
    items
) {

    // -1 means nothing chosen yet. getView then shows sort_by, and the dropdown marks row 0.
    private val defaultIndex: Int = -1
    private var selectedIndex = defaultIndex

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        return parent?.inflate(R.layout.sort_by)?.also { view ->
            view.findViewById<TextView>(R.id.sortLabel).text =
                if (selectedIndex != defaultIndex) items[selectedIndex]
                else view.context.getString(co.belvirex.app.R.string.sort_by)
        }
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        return parent?.inflate(R.layout.item_sort)?.also { view ->
            view.findViewById<TextView>(R.id.title)?.text = items[position]

            // The first row hides its divider.
            if (position == 0) {
                view.findViewById<View>(R.id.divider).gone()
            }

            // Until the user picks, row 0 carries the marker even though selectedIndex is still
            // -1.
            if (selectedIndex == position || (selectedIndex == defaultIndex && position == 0)) {
                view.findViewById<View>(R.id.selectedMarker).visible()
            }
            view.setSafeOnClickListener {
                // The index is stored before the callback and the redraw, so the closed view shows
                // the new title.
                selectedIndex = position
                onItemSelected(selectedIndex)
                notifyDataSetChanged()
                dismissSpinner(parent)
            }
        }
    }

    // Sends a back key press to the root view to close the open dropdown
    private fun dismissSpinner(parent: ViewGroup) {
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { key ->
            parent.rootView.dispatchKeyEvent(KeyEvent(key, KeyEvent.KEYCODE_BACK))
        }
    }
}
