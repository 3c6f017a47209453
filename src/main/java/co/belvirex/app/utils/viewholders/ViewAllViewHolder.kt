/*
 * Row holder that inflates the view-all item layout, can set its label from a string resource, and
 * passes label clicks on to the whole row.
 */
package co.belvirex.app.utils.viewholders

import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import kotlinx.android.synthetic.main.item_view_all.view.*

open class ViewAllViewHolder(parent: ViewGroup, @StringRes private val labelRes: Int? = null) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_view_all)) {

    init {
        itemView.apply {
            // With no resource given, the label keeps the text it has after inflation.
            labelRes?.let { itemName.text = context.getString(it) }
            // Clicking the label acts as a click on the whole item
            itemName.setSafeOnClickListener { performClick() }
        }
    }
}
