/*
 * Contract for color search: matching Storefront products arrive through success, and failures go
 * through an optional error callback that defaults to null.
 */
package co.belvirex.app.productdetails.utils.dataSources.searchbycolor

import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

interface ShopifyColorSearchDataSourceInterface {

    fun searchColors(query: String, productLimit: Int,
                     success: (products: List<Storefront.Product>) -> Unit,
                     error: ((error: Throwable) -> Unit)? = null)
            : QueryGraphCall?
}
