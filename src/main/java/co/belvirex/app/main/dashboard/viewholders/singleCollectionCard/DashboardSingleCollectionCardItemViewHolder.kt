/*
 * Gives the ProductViewHolder base the card layout for one product: its views keyed by name, plus
 * two dimension ratio strings, one for default cards and one for promo cards. All binding logic is
 * inherited.
 */
package co.belvirex.app.main.dashboard.viewholders.singleCollectionCard

import android.view.View
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.utils.adapters.ProductViewHolder

import com.bumptech.glide.RequestManager

import kotlinx.android.synthetic.main.item_dashboard_single_collection_card_item.view.*

class DashboardSingleCollectionCardItemViewHolder(
    glideManager: RequestManager,
    parent: ViewGroup
) : ProductViewHolder(
    glideManager,
    parent,
    R.layout.item_dashboard_single_collection_card_item) {


    // Only the "promoBanner" key differs from its view's id, promoBannerLabel.
    override fun getViewsList(): Map<String, View> = mapOf(
        "itemPrice" to itemView.itemPrice,
        "itemName" to itemView.itemName,
        "image" to itemView.image,
        "soldOut" to itemView.soldOut,
        "imageCard" to itemView.imageCard,
        "promoBanner" to itemView.promoBannerLabel)

    private val defaultCardDimenRatio = "H,200:300"

    override fun getDefaultCardDimenRatio(): String = defaultCardDimenRatio

    // This differs from the default ratio only in its second term, 320 against 300.
    private val promoCardDimenRatio = "H,200:320"

    override fun getPromoCardDimenRatio(): String = promoCardDimenRatio

}
