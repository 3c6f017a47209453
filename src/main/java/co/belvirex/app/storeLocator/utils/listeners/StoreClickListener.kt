/*
 * Callbacks a store row uses to report a tap or a favorite change.
 */
package co.belvirex.app.storeLocator.utils.listeners

import co.belvirex.app.models.app.StoreLocator

interface StoreClickListener {
    fun onStoreClicked(storeLocator: StoreLocator)
    fun onStoreFavorited(storeLocator: StoreLocator?)
}
