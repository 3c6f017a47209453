/*
 * Grid cell holder that passes the grid item layout to ProductViewHolder and gives it the same
 * named child-view map and card ratio strings as the carousel holder. It is open so other holders
 * can extend it, and unlike the carousel holder it leaves imageFill as the caller passes it.
 */
package co.belvirex.app.utils.adapters

import android.support.v7.widget.CardView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.belvirex.app.R
import com.bumptech.glide.RequestManager

open class FeaturedProductsGridItemViewHolder(glideManager: RequestManager, parent: ViewGroup) :
    ProductViewHolder(glideManager, parent, R.layout.item_products_grid) {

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
     * Same promo ratio as the carousel holder, differing from the default only in 272 against 252.
     */
    override fun getPromoCardDimenRatio(): String {
        return "H,168:272"
    }
}
