/*
 * Binds one collection row. It shows or hides the title from the navigation item's showTitle
 * value. It then fills one of two image cards: the collection's own configured image, or the first
 * product's image when no image URL is configured. Every bind looks up the views by id and sets
 * the visibility of both cards, so a recycled row always gets the card layout of the item now
 * bound.
 */
package co.belvirex.app.collectionlist.viewHolders

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.belvirex.app.collectionlist.CollectionItem
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.orTrue
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.setUrlWithOwnerNoPlaceholder
import co.belvirex.app.utils.extensions.getImage
import co.belvirex.app.utils.extensions.getProductsItems
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.invisible
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.visible
import com.bumptech.glide.RequestManager

class CollectionsItemViewHolder(private val glideManager: RequestManager,
                                parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_collection)) {

    fun setupView(collectionItem: CollectionItem) {

        val titleView = itemView.findViewById<TextView>(R.id.itemTitle)
        titleView.setVisible(collectionItem.navigationItem?.showTitle.orTrue())

        // Without a configured image, show the first product's image instead
        if (collectionItem.navigationItem?.imageUrl.isNullOrBlank()) {

            itemView.findViewById<CardView>(R.id.productImageCard).visible()
            itemView.findViewById<CardView>(R.id.collectionImageCard).invisible()

            // With a product list present, an empty list passes a null image to setUrlWithOwner. A
            // null collection or null product list skips the load altogether.
            collectionItem.collection?.getProductsItems()?.let { products ->
                itemView.findViewById<ImageView>(R.id.productImage).setUrlWithOwner(glideManager, products.firstOrNull()?.getImage())
            }
        } else {
            itemView.findViewById<CardView>(R.id.productImageCard).gone()
            itemView.findViewById<CardView>(R.id.collectionImageCard).visible()
            // In this branch imageUrl is known to be non-blank, because the check above failed.
            itemView.findViewById<ImageView>(R.id.collectionImageView).setUrlWithOwnerNoPlaceholder(glideManager, collectionItem.navigationItem?.imageUrl)
        }

        // The title text is set whichever branch ran, even when the title view was hidden above.
        titleView.text = collectionItem.title
    }
}
