/*
 * Inflates the search bar row layout and routes its search bar's click callback to the given
 * listener.
 */
package co.belvirex.app.search.utils.viewholders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.search.utils.listeners.SearchBarListener
import co.belvirex.app.utils.extensions.inflate
import kotlinx.android.synthetic.main.item_search_bar.view.*

/**
 *  Search Bar view holder.
 */
class SearchBarViewHolder(parent: ViewGroup, listener: SearchBarListener): RecyclerView.ViewHolder(parent.inflate(R.layout.item_search_bar)) {

    init {
        // The bound reference forwards the view and hint unchanged to onSearchBarClicked.
        itemView.searchBar.setup(clickListener = listener::onSearchBarClicked)

    }

}
