/*
 * Completes a store selection once the checkout is fetched, clearing progress and signalling the
 * locator screen to finish.
 */
package co.belvirex.app.storeLocator.modules

import com.shopify.buy3.Storefront

internal class UpdateSelectedStoreSuccessCallback(private val owner: UpdateSelectedStoreCallback) : (Storefront.Checkout) -> Unit {
    override fun invoke(checkout: Storefront.Checkout) {
        owner.model.progressLiveData.postValue(false)
        owner.model.finishStoreLocatorLiveEvent.postValue(true)
    }
}
