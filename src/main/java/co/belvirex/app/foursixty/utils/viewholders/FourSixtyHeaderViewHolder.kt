/*
 * View holder for the header row; it only inflates the header layout and binds nothing.
 */
package co.belvirex.app.foursixty.utils.viewholders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.inflate

class FourSixtyHeaderViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_four_sixty_header))
