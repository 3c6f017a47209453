/*
 * Fills one menu row from a MenuEntry's settings: it resolves the title, sets or clears the icon,
 * applies the configured colour and forwards taps to the listener.
 */
package co.belvirex.app.main.main

import android.support.v7.widget.RecyclerView
import android.view.View

import co.belvirex.app.main.utils.MenuEntry
import co.belvirex.app.main.utils.MenuEntryClickListener
import co.belvirex.app.main.utils.extensions.imageResource
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.asColor
import co.belvirex.app.utils.extensions.setColor
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import kotlinx.android.synthetic.main.item_menu.view.*

class MenuViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    fun bind(entry: MenuEntry, listener: MenuEntryClickListener) {
        val settingsMenu = entry.settingsMenu

        // An explicit title is shown exactly as given. Only titles from string resources are
        // uppercased when configuration asks for it, and if both are null the text is null.
        view.titleTextView.text = (settingsMenu.title ?: settingsMenu.titleRes?.let { resource ->
            view.context.getString(resource).let { text ->
                if (BelvirexConfiguration.app?.settings?.isMenuUpperCase == true) {
                    text.toUpperCase()
                } else {
                    text
                }
            }
        })

        // The icon is cleared when the entry has none, so a recycled row does not keep the
        // previous entry's icon.
        settingsMenu.imageResource?.let { view.iconImageView.setImageResource(it)} ?: view.iconImageView.setImageDrawable(null)

        // color3 tints the icon, and the title colour changes only when asColor yields a colour.
        BelvirexConfiguration.color3?.let {
            view.iconImageView.setColor(it)
            it.asColor?.let { color -> view.titleTextView.setTextColor(color) }
        }

        // The listener receives the same entry that was bound to this row.
        view.setSafeOnClickListener { listener.onEntryClicked(entry) }
    }

}
