/*
 * Holds store-level configuration: Shopify credentials, branding, settings, a checkout mode flag
 * and the list of store locations.
 */
package co.belvirex.app.models.app

import co.belvirex.app.models.settings.Settings
import co.belvirex.app.utils.enums.CheckoutNavigation

data class App(
    var shopifyApiKey: String?,
    var shopifyStore: String?,
    var createdAt: String?,
    val settings: Settings?,
    val mainLogo: String?,
    val appIcon: String?,
    var title: String?,
    var nativeCheckout: Boolean,
    var storeLocations: MutableList<StoreLocator>
) {
    /**
     * Recomputes the CheckoutNavigation from nativeCheckout on each call, so it reflects later
     * changes to the flag.
     */
    fun getCheckoutNavigation() = CheckoutNavigation.getCheckoutNavigation(nativeCheckout)
}
