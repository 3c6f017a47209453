/*
 * Feeds a list of stores into a RecyclerView and marks which row is the favorited store and which
 * is the selected one. Assigning stores, selectedStore or favoritedStore redraws every row through
 * notifyDataSetChanged.
 */
package co.belvirex.app.storeLocator.utils.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.storeLocator.utils.listeners.StoreClickListener
import co.belvirex.app.storeLocator.utils.viewHolders.StoreViewHolder

class StoreAdapter(private val listener: StoreClickListener, private val showFavoriteIcon: Boolean) : RecyclerView.Adapter<StoreViewHolder>() {

    var stores: List<StoreLocator> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectedStore: StoreLocator? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var favoritedStore: StoreLocator? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder = StoreViewHolder(parent, listener)

    override fun getItemCount(): Int = stores.size

    override fun onBindViewHolder(viewHolder: StoreViewHolder, position: Int) {
        val store = stores.getOrNull(position)
        // Both flags come from equality with the stored values: when selectedStore is null every
        // row gets false, and a store equal to favoritedStore gets its favorite button checked.
        viewHolder.bind(store, showFavoriteIcon, favoritedStore?.let { it == store } ?: false, selectedStore?.let { it == store } ?: false)
    }
}
