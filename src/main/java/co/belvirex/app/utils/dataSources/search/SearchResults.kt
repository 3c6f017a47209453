package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableQueryGraphCallAdapter
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.strategyPatterns.CancellableRequestStrategy
import com.shopify.buy3.Storefront

/**
 * Search services answer with product ids; the products are then looked up in Shopify, and that
 * lookup becomes the strategy's request so a cancel still reaches it.
 */
internal fun searchProductsSuccess(
    productIds: List<String>,
    strategy: CancellableRequestStrategy,
    success: (List<Storefront.Product>) -> Unit,
    error: ((Throwable?) -> Unit)?
) {
    strategy.cancellableRequest = CancellableQueryGraphCallAdapter(
        ShopifyProductsDataSource.findProductsById(productIds, success, { searchProductsFailure(error, it) })
    )
}

internal fun searchProductsFailure(error: ((Throwable?) -> Unit)?, throwable: Throwable?) {
    error?.invoke(throwable)
}
