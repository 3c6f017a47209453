/*
 * Binds a search-bar block by passing its placeholder and the listener's onSearchClicked to the
 * search bar view.
 */
package co.belvirex.app.main.dashboard.viewholders

import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.listeners.ItemsClickListener

import kotlinx.android.synthetic.main.item_dashboard_search_bar.view.*

class DashboardSearchBarViewHolder(
    private val itemsClickListener: ItemsClickListener,
    parent: ViewGroup
) : BlockViewHolder(parent, R.layout.item_dashboard_search_bar) {
    override fun onBlockChange(block: SettingsBlock) {
        // Without a placeholder, setup is skipped and the bar keeps any earlier setup.
        block.placeholder?.let {
            itemView.searchBar.setup(it, itemsClickListener::onSearchClicked)
        }
    }
}
