/*
 * Runs a color search against the Shopify Storefront API. It builds the query from the search text
 * and product limit, passes it to ShopifyHelper.observableCall, and returns whatever call handle
 * that gives back, which may be null.
 */
package co.belvirex.app.productdetails.utils.dataSources.searchbycolor

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.dataSources.shopify.products.ProductQueries
import co.belvirex.app.utils.extensions.getProducts

import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

object ShopifyColorSearchDataSource : ShopifyColorSearchDataSourceInterface {


    override fun searchColors(query: String,
                              productLimit: Int,
                              success: (products: List<Storefront.Product>) -> Unit,
                              error: ((error: Throwable) -> Unit)?
    ): QueryGraphCall? {

        return ShopifyHelper.observableCall(
            ProductQueries.searchColorsQuery(query, productLimit),
            callback = { productsResponse: Storefront.QueryRoot ->
                success(productsResponse.products.getProducts())
            },
            failure = { errorResponse ->
                error?.invoke(errorResponse)
            }
        )
    }

}
