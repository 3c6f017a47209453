/*
 * Shows a shoppable Instagram block as a horizontal carousel of FourSixty models that ends in a
 * view-all item. One adapter is built per holder and wired to the recycler view once in init. Each
 * new block only replaces the adapter's item list.
 */
package co.belvirex.app.main.dashboard.viewholders

import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup

import co.belvirex.app.foursixty.utils.adapters.FourSixtyAdapter
import co.belvirex.app.foursixty.utils.listeners.FourSixtyListener
import co.belvirex.app.foursixty.utils.sealeds.FourSixtyItem
import co.belvirex.app.R
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.extensions.setSafeOnClickListener

import com.bumptech.glide.RequestManager

import kotlinx.android.synthetic.main.item_dashboard_shoppable_instagram.view.*

class DashboardShoppableInstagramViewHolder(
    parent: ViewGroup,
    glideManager: RequestManager,
    listener: FourSixtyListener
) : BlockViewHolder(parent, R.layout.item_dashboard_shoppable_instagram) {

    val adapter = FourSixtyAdapter(glideManager, listener)

    init {
        // The header's view-all control reports to the same listener that the carousel adapter
        // uses.
        itemView.viewAll.setSafeOnClickListener { listener.onViewAllClicked() }
        itemView.fourSixtyRecyclerView.adapter = adapter
        itemView.fourSixtyRecyclerView.layoutManager = LinearLayoutManager(
            itemView.fourSixtyRecyclerView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
    }

    override fun onBlockChange(block: SettingsBlock) {
        // Each model carries the block's multiplier and fill. The ViewAll item is always appended
        // last, so 8 models give 9 items and no models give only the ViewAll item.
        adapter.fourSixtyItems = (block.fourSixtyModels.map {
            FourSixtyItem.Model(
                it,
                block.multiplier,
                block.imageFill
            )
        }.toMutableList<FourSixtyItem>().apply { add(FourSixtyItem.ViewAll()) })
    }
}
