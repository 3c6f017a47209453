/*
 * Inflates one carousel item and fills it on each bind. It sets the image scale from the fill
 * flag, loads the collection's original image URL through the shared Glide manager, and shows the
 * filtered title.
 */
package co.belvirex.app.main.dashboard.viewholders.collectionsCarousel

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.getFilteredTitle
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setImageScale
import co.belvirex.app.utils.extensions.setUrlWithOwner

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

import kotlinx.android.synthetic.main.item_dashboard_collections_carousel_item.view.*

class DashboardCollectionsCarouselItemViewHolder(private val glideManager: RequestManager, parent: ViewGroup)
    : RecyclerView.ViewHolder(parent.inflate(R.layout.item_dashboard_collections_carousel_item)) {

        fun setupView(collection: Storefront.Collection, imageFill: Boolean) {

            itemView.itemImage.setImageScale(imageFill)
            // originalSrc is read through a safe call, so a collection without an image passes
            // null here.
            itemView.itemImage.setUrlWithOwner(glideManager, collection.image?.originalSrc)

            itemView.collectionTitle.text = collection.getFilteredTitle()
        }
}
