/*
 * Shows shipping options as list rows, each row's text taken from that option's label string
 * resource.
 */
package co.belvirex.app.utils.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import co.belvirex.app.utils.enums.ShippingSelection

/**
 * One text row per shipping option, in a platform list item layout.
 */
class ShippingOptionsAdapter(context: Context, private val options: Array<ShippingSelection>) :
    ArrayAdapter<ShippingSelection>(context, android.R.layout.simple_list_item_1, options) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // ArrayAdapter inflates or reuses a simple_list_item_1 row and fills it with the option's
        // toString(). The next line then replaces that text with the localized label.
        val view = super.getView(position, convertView, parent)
        (view as? TextView)?.text = context.getString(options[position].labelResource)
        return view
    }
}
