/*
 * Talks to the consistent-cart integration's service through Retrofit: pushCart uploads a
 * customer's cart items as their asRep form, and fetchConsistentCart downloads them and rebuilds
 * CartItems from Shopify products. Every call builds a fresh service from the integration's url
 * and current key. Nothing is sent when no client can be created.
 */
package co.belvirex.app.utils.dataSources.consistentcart

import co.belvirex.app.models.app.CartItem
import co.belvirex.app.models.consistentcart.ConsistentCartRequest
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.getVariantsObjects
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService
import co.belvirex.app.utils.services.ConsistentCartService

/**
 * Keeps one cart per customer email on the cart service, so the cart follows the customer.
 */
object ConsistentCartDataSource {

    /**
     * Read again on each access, so a change to the integration settings applies to the next call.
     */
    private val consistentCart: Integration?
        get() = IntegrationsValues.getIntegration(IntegrationsValues.CONSISTENT_CART)

    val isEnabled: Boolean
        get() = consistentCart?.enabled == true

    fun pushCart(email: String, products: List<CartItem>) {
        createService()?.pushCart(ConsistentCartRequest(email, products.map { it.asRep }))?.runService({ })
    }

    /**
     * Stored items whose product or variant is no longer found are dropped.
     */
    fun fetchConsistentCart(email: String, success: (List<CartItem>) -> Unit) {
        createService()?.getCart(email)?.runService({ cart ->
            val itemsRep = cart.items.orEmpty()
            // All stored product ids go into one Shopify lookup; each stored item is then matched
            // by comparing the found product's and variant's ids, as strings, with the stored ids.
            ShopifyProductsDataSource.findProductsById(itemsRep.map { it.productId }, { products ->
                success(itemsRep.mapNotNull { itemRep ->
                    val product = products.firstOrNull { it.id.toString() == itemRep.productId }
                    product?.getVariantsObjects()?.firstOrNull { it.id.toString() == itemRep.variantId }?.let { variant ->
                        CartItem(product, variant, itemRep.count, itemRep.customAttributes)
                    }
                })
            }, { })
        })
    }

    private fun createService(): ConsistentCartService? {
        return RetrofitHelper.createClient(IntegrationsValues.CONSISTENT_CART.url, consistentCart?.key)
            ?.create(ConsistentCartService::class.java)
    }
}
