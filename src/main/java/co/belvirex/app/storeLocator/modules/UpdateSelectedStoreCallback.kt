/*
 * After the selected store is saved, refetches the checkout and routes success or failure onward.
 */
package co.belvirex.app.storeLocator.modules

internal class UpdateSelectedStoreCallback(val model: StoreLocatorViewModel) : () -> Unit {
    override fun invoke() {
        model.checkoutRepository.fetchCheckout(UpdateSelectedStoreSuccessCallback(this), UpdateSelectedStoreErrorCallback(model))
    }
}
