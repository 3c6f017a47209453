/*
 * Sends a failed checkout fetch to the view model's shared error handling.
 */
package co.belvirex.app.storeLocator.modules

internal class UpdateSelectedStoreErrorCallback(private val model: StoreLocatorViewModel) : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        model.onError(exception)
    }
}
