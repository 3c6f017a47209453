/*
 * Feeds MenuEntry items into a RecyclerView, inflating item_menu rows and handing each
 * MenuViewHolder the shared click listener. Assigning menuEntries swaps in the new list and
 * redraws every row.
 */
package co.belvirex.app.main.main

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.main.utils.MenuEntry
import co.belvirex.app.main.utils.MenuEntryClickListener
import co.belvirex.app.utils.extensions.inflate

class MenuAdapter(private val listener: MenuEntryClickListener) : RecyclerView.Adapter<MenuViewHolder>() {

    var menuEntries: List<MenuEntry> = emptyList()
        set(value) {
            field = value
            // Redraws all rows on each assignment, with no item-level diff.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return MenuViewHolder(parent.inflate(R.layout.item_menu))
    }

    override fun getItemCount(): Int {
        return menuEntries.size
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        // getOrNull leaves the row unbound instead of throwing if the position is past the list.
        menuEntries.getOrNull(position)?.let { holder.bind(it, listener) }
    }
}
