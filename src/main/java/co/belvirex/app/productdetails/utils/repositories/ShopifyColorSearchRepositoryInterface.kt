/*
 * Contract for colour search: an enabled flag plus a callback search that may return its query
 * call.
 */
package co.belvirex.app.productdetails.utils.repositories

import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

interface ShopifyColorSearchRepositoryInterface {
    val isEnabled: Boolean

    fun searchColors(product: Storefront.Product, success: (List<Storefront.Product>) -> Unit, error: ((Throwable) -> Unit)? = null): QueryGraphCall?
}
