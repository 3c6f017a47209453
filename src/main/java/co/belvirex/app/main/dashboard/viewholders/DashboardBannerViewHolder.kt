/*
 * Binds a banner block to an image row. It sizes the image by the block's multiplier, applies the
 * block's fill mode and loads its image through the given Glide manager. It then hands the click
 * listener and the block to setupClick.
 */
package co.belvirex.app.main.dashboard.viewholders

import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.main.utils.extensions.setupClick
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.extensions.setImageScale
import co.belvirex.app.utils.extensions.setMultiplier
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager

import kotlinx.android.synthetic.main.item_dashboard_banner.view.*

class DashboardBannerViewHolder(
    private val glideManager: RequestManager,
    val itemsClickListener: ItemsClickListener,
    parent: ViewGroup
) : BlockViewHolder(parent, R.layout.item_dashboard_banner) {
    override fun onBlockChange(block: SettingsBlock) {
        // A missing multiplier falls back to 1.
        itemView.image.setMultiplier(block.multiplier ?: 1f)
        itemView.image.setImageScale(block.imageFill)
        itemView.image.setUrlWithOwner(glideManager, block.imageSrc)
        setupClick(itemsClickListener, block)
    }
}
