/*
 * Keeps the wishlist on a remote service reached through Retrofit, using the base url from
 * IntegrationsValues.SIMPLISTIC and the key from the SIMPLISTIC integration. That integration must
 * exist to reach the service, and must be enabled for the source to report itself enabled.
 * Fetching first resolves the user id from UserRepository and then calls getWishList. Adding and
 * removing send a request body keyed by the customer id and hand the response's wishlist to the
 * listener. Product and variant ids are sent in raw form via RawIdHelper.
 */
package co.belvirex.app.utils.dataSources.wishlist

import co.belvirex.app.models.WishList
import co.belvirex.app.models.WishListRemoveRequestBody
import co.belvirex.app.models.WishListRequestBody
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.services.WishListService

import com.shopify.buy3.Storefront.Product
import com.shopify.buy3.Storefront.ProductVariant

object SimplisticDataSource : WishlistInterface {

    private fun getSimplisticIntegration(): Integration? {
        return IntegrationsValues.getIntegration(IntegrationsValues.SIMPLISTIC)
    }

    override fun isEnabled(): Boolean {
        return getSimplisticIntegration()?.enabled ?: false
    }

    override fun fetchWishlist(success: (wishlist: WishList) -> Unit, onError: (throwable: Throwable) -> Unit) {
        // Every failure, whether no user id, no service, a failed call or no wishlist in the response,
        // goes to onError, so success only gets a non-null list.
        UserRepository.getUserId({ userId: String? ->
            if (userId == null) {
                onError(Throwable("Error fetching simplistic wishlist"))
                return@getUserId
            }
            // A null service means the integration is absent or no client could be built.
            val apiService = createWishListService()
            if (apiService == null) {
                onError(Throwable("Error fetching simplistic wishlist"))
                return@getUserId
            }
            apiService.getWishList(userId).runService({ response ->
                if (response.wishList != null) {
                    success(response.wishList)
                } else {
                    onError(Throwable("Error fetching simplistic wishlist"))
                }
            }, { throwable ->
                onError(throwable ?: Throwable("Error fetching simplistic wishlist"))
            })
        }, { throwable -> onError(throwable) })
    }

    override fun addItemToWishlist(
        customerId: String?,
        variant: ProductVariant,
        product: Product,
        listener: ((WishList?) -> Unit)?
    ) {
        // With a null customer id nothing is sent and the listener is not called.
        customerId?.let {
            val body = WishListRequestBody(
                customerId = it,
                productId = RawIdHelper.rawId(product),
                variantId = RawIdHelper.rawId(variant),
                handle = product.handle
            )

            // The returned list is reordered so the product just added comes first, matching the
            // local source's newest-first order.
            createWishListService()?.addVariant(body)?.runService({ response ->
                listener?.invoke(response.wishList?.fixWishList(product))
            })
        }
    }

    override fun removeVariantFromWishList(customerId: String?, variant: ProductVariant, listener: ((WishList?) -> Unit)?) {
        customerId?.let {
            val body = WishListRemoveRequestBody(
                customerId = it,
                variantId = RawIdHelper.rawId(variant)
            )

            // The listener may get null when the response has no wishlist.
            createWishListService()?.removeVariant(body)?.runService({ response ->
                listener?.invoke(response.wishList)
            })
        }
    }

    private fun createWishListService(): WishListService? {
        // A new client is built on every call, and without the integration no client is made and
        // callers skip their request.
        return getSimplisticIntegration()?.let { simplistic ->
            RetrofitHelper.createClient(IntegrationsValues.SIMPLISTIC.url, simplistic.key)
                ?.create(WishListService::class.java)
        }
    }

    // Moves the item of the given product to the front of the wishlist
    private fun WishList.fixWishList(product: Product): WishList {
        // Only the first item with the product's id moves: for items [A, B, C] with C matching,
        // the result is [C, A, B]. If none matches, the order stays.
        items = items.toMutableList().apply {
            firstOrNull { it.productId == RawIdHelper.rawId(product) }?.let {
                remove(it)
                add(0, it)
            }
        }.toList()

        // The same instance is returned, with its items replaced.
        return this
    }
}
