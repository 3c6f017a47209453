/*
 * Shows a collection's sub items in a RecyclerView, optionally preceded by a banner image row. A
 * non-blank bannerUrl decides whether the banner exists. That one check drives the item count, the
 * view type at position 0, and the offset that maps adapter positions onto collectionItems
 * indexes.
 */
package co.belvirex.app.collectionlist.viewHolders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.collectionlist.enums.CollectionSubItemViewType
import co.belvirex.app.collectionlist.listeners.OnCollectionItemClickListener
import co.belvirex.app.collectionlist.pokos.CollectionSubItemsData
import co.belvirex.app.utils.extensions.setSafeOnClickListener

import com.bumptech.glide.RequestManager

class CollectionSubItemAdapter(
    private val glideManager: RequestManager,
    private val itemsClickListener: OnCollectionItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replacing the data redraws the whole list.
     */
    var collectionSubItemsData: CollectionSubItemsData? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Subtracted from adapter positions so that a banner row does not shift the item indexes.
     */
    private val positionOffset: Int
        get() = if (showBanner()) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == CollectionSubItemViewType.HEADER.value) {
            CollectionSubItemHeaderViewHolder(glideManager, parent)
        } else {
            CollectionSubItemViewHolder(parent)
        }
    }

    override fun getItemCount(): Int {
        val itemsSize = collectionSubItemsData?.collectionItems?.size ?: 0
        // With a banner and 3 items the count is 4; with a null or blank URL it is 3.
        return if (showBanner()) itemsSize + 1 else itemsSize
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CollectionSubItemHeaderViewHolder -> holder.setupView(
                collectionSubItemsData?.bannerUrl
            )
            is CollectionSubItemViewHolder -> {
                // With a banner, adapter position 2 maps to item index 1.
                val actualPosition = position - positionOffset

                // getOrNull leaves the holder unbound for an out-of-range index instead of
                // throwing.
                val collectionItem =
                    collectionSubItemsData?.collectionItems?.getOrNull(actualPosition) ?: return
                holder.setupView(collectionItem)

                holder.itemView.setSafeOnClickListener {
                    itemsClickListener.onCollectionItemClick(collectionItem)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && showBanner()) {
            CollectionSubItemViewType.HEADER.value
        } else {
            CollectionSubItemViewType.ITEM.value
        }
    }

    private fun showBanner(): Boolean {
        return !collectionSubItemsData?.bannerUrl.isNullOrBlank()
    }
}
