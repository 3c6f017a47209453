/*
 * Fills a RecyclerView with a search bar at position 0, followed by one row per collection item.
 * The view type depends on position alone. onCreateViewHolder builds a SearchBarViewHolder for the
 * header and a CollectionsItemViewHolder for every other row. onBindViewHolder binds only item
 * rows, reading the list one slot behind the adapter position. Replacing collectionItems redraws
 * the whole list.
 */
package co.belvirex.app.collectionlist.viewHolders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.collectionlist.CollectionItem
import co.belvirex.app.collectionlist.enums.CollectionItemViewType
import co.belvirex.app.collectionlist.listeners.OnCollectionItemClickListener
import co.belvirex.app.search.utils.listeners.SearchBarListener
import co.belvirex.app.search.utils.viewholders.SearchBarViewHolder
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import com.bumptech.glide.RequestManager

class CollectionsAdapter(private val glideManager: RequestManager,
                         private val itemsClickListener: OnCollectionItemClickListener,
                         private val searchBarListener: SearchBarListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only assigning a new list triggers the full rebind through notifyDataSetChanged; nothing
     * else tells the adapter the data changed.
     */
    var collectionItems: List<CollectionItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == CollectionItemViewType.HEADER.value) {
            SearchBarViewHolder(parent, searchBarListener)
        } else {
            CollectionsItemViewHolder(glideManager, parent)
        }
    }

    /**
     * One row more than the collections, for the search bar.
     */
    override fun getItemCount(): Int {
        return collectionItems.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == CollectionItemViewType.ITEM.value) {
            // The header shifts every index by one: position 1 reads index 0, and position 5 reads
            // index 4.
            val item = collectionItems[position - 1]
            (holder as? CollectionsItemViewHolder)?.run {
                setupView(item)
                // The listener is set again on every bind, so a recycled row reports the item it
                // currently shows, not an earlier one.
                itemView.setSafeOnClickListener {
                    itemsClickListener.onCollectionItemClick(item)
                }
            }
        }
    }

    /**
     * The type depends only on position, never on the data; item rows are shifted by the header.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) CollectionItemViewType.HEADER.value else CollectionItemViewType.ITEM.value
    }
}
