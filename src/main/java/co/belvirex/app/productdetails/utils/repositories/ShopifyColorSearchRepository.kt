/*
 * Finds other colour versions of a Shopify product by title search, only for three listed store
 * names. Otherwise, or when the title has no hyphen, it reports an empty list at once and returns
 * null.
 */
package co.belvirex.app.productdetails.utils.repositories

import co.belvirex.app.productdetails.utils.dataSources.searchbycolor.ShopifyColorSearchDataSource
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.equalsToAtLeastOne
import co.belvirex.app.utils.extensions.getAvailableVariants

import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

object ShopifyColorSearchRepository : ShopifyColorSearchRepositoryInterface {

    private const val defaultProductLimit = 20

    override val isEnabled: Boolean
        get() = BelvirexConfiguration.app?.shopifyStore.equalsToAtLeastOne("sample-store-a", "sample-store-b", "sample-store-c")

    // Colour variants share the part of the title before the first "-"
    override fun searchColors(product: Storefront.Product, success: (List<Storefront.Product>) -> Unit, error: ((Throwable) -> Unit)?): QueryGraphCall? {
        val titleParts = product.title.split("-")

        // For "Linen Shirt-Blue" the base is "Linen Shirt"; a title with no "-" splits into one
        // part and skips the search.
        if (titleParts.size > 1 && isEnabled) {
            val productBaseTitle = titleParts[0]

            // At most 20 products are requested, and results are filtered again: the title query
            // can match other bases, and products with no available variants are dropped.
            return ShopifyColorSearchDataSource.searchColors(
                query = "title:$productBaseTitle",
                productLimit = defaultProductLimit,
                success = {
                    success(it.filter { prod ->
                        prod.getAvailableVariants().isNotEmpty() && prod.title.split("-").firstOrNull() == productBaseTitle
                    })
                },
                error = error
            )
        }

        // Reached only when the search is skipped, since the search branch returns early.
        success(emptyList())

        return null
    }
}
