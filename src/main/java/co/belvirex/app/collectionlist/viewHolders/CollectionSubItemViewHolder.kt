/*
 * Holds one sub item row of the list and shows the collection item's title.
 */
package co.belvirex.app.collectionlist.viewHolders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import co.belvirex.app.collectionlist.CollectionItem
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.inflate

class CollectionSubItemViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflate(R.layout.item_sub_item_collection)) {

    fun setupView(collectionItem: CollectionItem) {
        // The title view is found again each time the row is bound.
        val itemTitle: TextView = itemView.findViewById(R.id.itemTitle)
        itemTitle.text = collectionItem.title
    }
}
