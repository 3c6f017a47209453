package co.belvirex.app.utils.listeners

import android.view.View
import android.widget.AdapterView

/**
 * Passes the selected adapter item to [onSelected]; clearing the selection is ignored.
 */
class SimpleOnItemSelectedListener(private val onSelected: (Any?) -> Unit) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        onSelected(parent?.getItemAtPosition(position))
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
