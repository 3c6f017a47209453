/*
 * Feeds a RecyclerView from a list of FourSixtyItem values, choosing a view holder for each
 * position from that item's type.viewType. Assigning a new list redraws every row. Only the
 * regular item holder is given data when bound, while header and view-all holders are built once
 * and get nothing from the adapter. The Glide request manager and the listener are passed on to
 * the holders that use them.
 */
package co.belvirex.app.foursixty.utils.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.foursixty.utils.listeners.FourSixtyListener
import co.belvirex.app.foursixty.utils.sealeds.FourSixtyItem
import co.belvirex.app.foursixty.utils.sealeds.FourSixtyItemType
import co.belvirex.app.foursixty.utils.viewholders.FourSixtyHeaderViewHolder
import co.belvirex.app.foursixty.utils.viewholders.FourSixtyViewAllViewHolder
import co.belvirex.app.foursixty.utils.viewholders.FourSixtyViewHolder

import com.bumptech.glide.RequestManager

/**
 * Adapter for fourSixtyItems models
 */
class FourSixtyAdapter(private val glideManager: RequestManager,
                       private val listener: FourSixtyListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Variable to keep the whole list of fourSixtyItems and update the adapter every time it receives new list
     */
    var fourSixtyItems: List<FourSixtyItem> = emptyList()
        set(value) {
            field = value
            // Without this, the RecyclerView would keep showing the old list's rows and count.
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FourSixtyViewHolder) {
            val item = fourSixtyItems[position]
            // The cast holds only while every item whose viewType is neither HEADER nor VIEW_ALL
            // is a FourSixtyItem.Model.
            holder.bind(item as FourSixtyItem.Model)
        }
    }

    /**
     * Any viewType other than HEADER or VIEW_ALL falls through to the regular item holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            FourSixtyItemType.HEADER.viewType -> FourSixtyHeaderViewHolder(parent)
            FourSixtyItemType.VIEW_ALL.viewType -> FourSixtyViewAllViewHolder(parent, listener)
            else ->
                FourSixtyViewHolder(parent, glideManager, listener)
        }

    override fun getItemCount() = fourSixtyItems.size

    /**
     * The number returned here is what onCreateViewHolder receives and maps back to a holder.
     */
    override fun getItemViewType(position: Int) = fourSixtyItems[position].type.viewType

}
