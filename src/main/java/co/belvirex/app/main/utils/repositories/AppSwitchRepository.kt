/*
 * Selects among the applications listed in the loaded configuration. The current one is the entry
 * whose id matches the id saved in preferences, otherwise the first entry. Resetting clears saved
 * state.
 */
package co.belvirex.app.main.utils.repositories

import co.belvirex.app.models.settings.Application
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.wishlist.WishListRepository
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.PreferencesHelper

object AppSwitchRepository : AppSwitchRepositoryInterface {

    override fun getApplications(): List<Application> {
        return BelvirexConfiguration.app?.settings?.themeOptions?.applications
            ?: emptyList()
    }

    override fun getCurrentApplication(): Application? {
        val cachedAppId = PreferencesHelper.appId
        if (cachedAppId != null) {
            // A saved id missing from the list falls through to the first entry; null comes back
            // only when the list is empty.
            getApplications().find { it.id == cachedAppId }?.let { return it }
        }
        return getApplications().firstOrNull()
    }

    /**
     * Clears the saved preferences, the integration values and the cached wish list together.
     */
    override fun resetApplication() {
        PreferencesHelper.logout()
        IntegrationsValues.clearIntegrations()
        WishListRepository.clearData()
    }
}
