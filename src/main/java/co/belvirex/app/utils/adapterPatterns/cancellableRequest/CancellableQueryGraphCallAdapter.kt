/*
 * Cancels a Shopify Storefront query call through CancellableRequest; with a null call, cancel
 * does nothing.
 */
package co.belvirex.app.utils.adapterPatterns.cancellableRequest

import com.shopify.buy3.QueryGraphCall

class CancellableQueryGraphCallAdapter(private val callMadeCancellable: QueryGraphCall?) : CancellableRequest {
    override fun cancel() {
        callMadeCancellable?.cancel()
    }
}
