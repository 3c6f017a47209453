/*
 * Converts between Shopify Storefront global IDs and their plain trailing part. rawId decodes an
 * entity's ID and strips its gid type prefix. The toVariantId and toProductId methods build a gid
 * string from a raw ID and encode it.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.utils.extensions.asBase64
import co.belvirex.app.utils.extensions.getFromBase64
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

/**
 * Util to help generate raw ids.
 */
object RawIdHelper : RawIdHelperInterface {

    override fun rawId(product: Storefront.Product) =
        rawId(product.id, "gid://shopify/Product/")

    override fun rawId(productVariant: Storefront.ProductVariant) =
        rawId(productVariant.id, "gid://shopify/ProductVariant/")

    override fun rawId(customer: Storefront.Customer) =
        rawId(customer.id, "gid://shopify/Customer/")

    override fun rawId(collection: Storefront.Collection) =
        rawId(collection.id, "gid://shopify/Collection/")

    /**
     * A decoded checkout ID may carry a query part, so only the text before the first "?" is kept.
     */
    override fun rawId(checkout: Storefront.Checkout) =
        rawId(checkout.id, "gid://shopify/Checkout/").split("?").first()

    override fun toVariantId(id: Long) =
        "gid://shopify/ProductVariant/$id".asBase64()

    override fun toVariantId(id: String) =
        "gid://shopify/ProductVariant/$id".asBase64()

    override fun toProductId(id: String) =
        "gid://shopify/Product/$id".asBase64()

    /**
     * If the decoded text lacks the given prefix, replace leaves it unchanged rather than failing.
     */
    private fun rawId(id: ID, prefix: String) = id.toString().getFromBase64().replace(prefix, "")
}
