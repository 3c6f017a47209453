/*
 * Binds one filter card by setting its title and colouring the card stroke and the title text by
 * selection state. Each branch sets the text colour, and the unselected branch resets the stroke,
 * so a recycled holder does not simply keep the previous filter's look.
 */
package co.belvirex.app.collection.utils.viewholders

import android.support.design.card.MaterialCardView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.models.settings.Filter
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.getAsColor
import co.belvirex.app.utils.extensions.inflate

class FilterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_filter, false)) {

    fun setupView(filter: Filter){
        itemView.findViewById<TextView>(R.id.filterTitle).apply {
            this.text = filter.title
        }

        if(filter.isSelected){
            // The selected stroke colour comes from the configured color2. If color2 or its
            // converted colour is null, the stroke is left as the last bind set it.
            BelvirexConfiguration.color2?.getAsColor()?.let {
                itemView.findViewById<MaterialCardView>(R.id.cardView).apply {
                    setStrokeColor(it)
                }
            }

            itemView.findViewById<TextView>(R.id.filterTitle).apply {
                setTextColor(ContextCompat.getColor(itemView.context, co.belvirex.app.R.color.black))
            }
        }else{
            itemView.findViewById<MaterialCardView>(R.id.cardView).apply {
                setStrokeColor(ContextCompat.getColor(itemView.context, co.belvirex.app.R.color.wild_sand))
            }

            itemView.findViewById<TextView>(R.id.filterTitle).apply {
                setTextColor(ContextCompat.getColor(itemView.context, co.belvirex.app.R.color.price_gray))
            }
        }
    }
}
