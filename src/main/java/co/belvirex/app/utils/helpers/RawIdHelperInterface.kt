/*
 * Contract for turning Storefront entities into raw IDs and raw IDs back into encoded variant or
 * product IDs. RawIdHelper implements it, so callers can depend on this interface.
 */
package co.belvirex.app.utils.helpers

import com.shopify.buy3.Storefront

interface RawIdHelperInterface {

    fun rawId(product: Storefront.Product): String
    fun rawId(productVariant: Storefront.ProductVariant): String
    fun rawId(customer: Storefront.Customer): String
    fun rawId(collection: Storefront.Collection): String
    fun rawId(checkout: Storefront.Checkout): String

    fun toVariantId(id: Long): String
    fun toVariantId(id: String): String
    fun toProductId(id: String): String
}
