/*
 * Declares the store locator contract: observable and directly settable selected and favorite
 * stores, presence checks, and updates for each. Only the selection update reports success or
 * failure.
 */
package co.belvirex.app.utils.repositories.storelocator

import android.arch.lifecycle.LiveData
import co.belvirex.app.models.app.StoreLocator

interface StoreLocatorRepositoryInterface {
    val selectedStoreLiveData:LiveData<StoreLocator>
    val favoriteStoreLiveData:LiveData<StoreLocator>
    var selectedStore: StoreLocator?
    var favoritedStore: StoreLocator?
    val hasSelectedStore: Boolean
    val hasFavoriteStore: Boolean

    fun updateSelectedStore(store: StoreLocator?, success: (() -> Unit)?, failure:((Exception) -> Unit))
    fun updateFavoriteStore(store: StoreLocator?)
}
