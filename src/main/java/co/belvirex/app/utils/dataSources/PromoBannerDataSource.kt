package co.belvirex.app.utils.dataSources

import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.helpers.RawIdHelper
import com.parse.FunctionCallback
import com.parse.ParseCloud

/**
 * Sends the cart to the Parse cloud function that applies the shop's promo banners to it.
 */
object PromoBannerDataSource {

    private const val UPDATE_CART_FUNCTION = "updateCartWithPromoBanners"

    /**
     * The cart in the shape the cloud function reads: its lines, subtotal and item count.
     */
    fun formatCartDiscountJson(lineItems: List<CartItem>, subtotal: Double, itemCount: Int): Any {
        return mapOf(
            "line_items" to lineItems.map {
                mapOf(
                    "product_id" to RawIdHelper.rawId(it.product),
                    "variant_id" to RawIdHelper.rawId(it.variant),
                    "quantity" to it.count,
                    "price" to it.variant.price.toPlainString()
                )
            },
            "subtotal" to subtotal,
            "item_count" to itemCount
        )
    }

    fun updateCartWithPromoBanners(data: Map<String, Any>, success: () -> Unit, failure: (Throwable) -> Unit) {
        ParseCloud.callFunctionInBackground(UPDATE_CART_FUNCTION, data, FunctionCallback<Any?> { _, exception ->
            if (exception != null) failure(exception) else success()
        })
    }
}
