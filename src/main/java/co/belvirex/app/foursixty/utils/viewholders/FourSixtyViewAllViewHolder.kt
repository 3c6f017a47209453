/*
 * View-all row holder: the base view holder supplies the view, and a tap anywhere on the row
 * reports to the listener.
 */
package co.belvirex.app.foursixty.utils.viewholders

import android.view.ViewGroup

import co.belvirex.app.foursixty.utils.listeners.FourSixtyListener
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.viewholders.ViewAllViewHolder

class FourSixtyViewAllViewHolder(
    parent: ViewGroup,
    listener: FourSixtyListener
) : ViewAllViewHolder(parent) {

    init {
        itemView.setSafeOnClickListener { listener.onViewAllClicked() }
    }
}
