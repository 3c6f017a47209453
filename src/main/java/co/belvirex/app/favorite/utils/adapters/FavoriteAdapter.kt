/*
 * Shows FavoriteItem rows in a RecyclerView, building a header holder for share rows and a product
 * holder for every other row, and gives both the same FavoriteListener. Assigning items replaces
 * the whole list and redraws every row.
 */
package co.belvirex.app.favorite.utils.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.favorite.utils.sealeds.FavoriteItem
import co.belvirex.app.favorite.utils.viewholders.FavoriteHeader
import co.belvirex.app.favorite.utils.viewholders.FavoriteItemViewHolder
import co.belvirex.app.utils.listeners.FavoriteListener

import com.bumptech.glide.RequestManager

class FavoriteAdapter(private val glideManager: RequestManager,
                      private val listener: FavoriteListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<FavoriteItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == FavoriteItem.SHARE) {
                FavoriteHeader(parent, listener)
            } else {
                FavoriteItemViewHolder(glideManager, parent, listener)
            }

    /**
     * A position outside the list falls back to SHARE instead of throwing.
     */
    override fun getItemViewType(position: Int): Int = items.getOrNull(position)?.viewType ?: FavoriteItem.SHARE

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FavoriteItemViewHolder) {
            // Only product holders get bound, because the header carries no data; a non-Item entry
            // at this position binds null.
            holder.bind(items.getOrNull(position) as? FavoriteItem.Item)
        }
    }
}
