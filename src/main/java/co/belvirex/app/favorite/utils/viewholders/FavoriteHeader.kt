/*
 * Header row of the favourites list: it inflates header_favorite and reports a tap anywhere on the
 * row to the listener as a share click.
 */
package co.belvirex.app.favorite.utils.viewholders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.FavoriteListener

class FavoriteHeader(parent: ViewGroup, listener: FavoriteListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.header_favorite)) {

    init {
        itemView.setSafeOnClickListener { listener.onShareClick() }
    }
}
