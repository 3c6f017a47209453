/*
 * Supplies the carousel item holder: it passes the carousel item layout to ProductViewHolder,
 * gives it a map of named child views and the two card ratio strings, and on every bind forces
 * image fill on before applying a fixed width percentage to the item view.
 */
package co.belvirex.app.utils.adapters

import android.support.v7.widget.CardView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.setWidthPercentage
import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

abstract class BaseProductCarouselItemViewHolder(glideManager: RequestManager, parent: ViewGroup) :
    ProductViewHolder(glideManager, parent, R.layout.item_base_product_carousel_item) {

    /**
     * Passed to setWidthPercentage after every bind, so changing it affects each carousel item.
     */
    private val defaultWidthPercentage = 40

    /**
     * A lookup that finds no view puts null in the map, which the View? value type allows.
     */
    override fun getViewsList(): Map<String, View?> {
        return mapOf(
            "itemPrice" to itemView.findViewById<TextView>(R.id.itemPrice),
            "itemName" to itemView.findViewById<TextView>(R.id.itemName),
            "image" to itemView.findViewById<ImageView>(R.id.image),
            "soldOut" to itemView.findViewById<TextView>(R.id.soldOut),
            "imageCard" to itemView.findViewById<CardView>(R.id.imageCard),
            "promoBanner" to itemView.findViewById<TextView>(R.id.promoBannerLabel)
        )
    }

    override fun getDefaultCardDimenRatio(): String {
        return "H,168:252"
    }

    /**
     * Differs from the default ratio only in its second term, 272 against 252.
     */
    override fun getPromoCardDimenRatio(): String {
        return "H,168:272"
    }

    override fun setupProductView(
        product: Storefront.Product,
        itemPrice: String?,
        imageFill: Boolean
    ) {
        // Carousel items always fill their image, whatever the caller asks for
        super.setupProductView(product, itemPrice, true)
        // Runs after the superclass setup, so the width is applied again on every rebind.
        itemView.setWidthPercentage(defaultWidthPercentage)
    }
}
