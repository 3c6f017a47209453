package co.belvirex.app.utils.enums

import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.BelvirexConfiguration

enum class IntegrationsValues(val value: String, val url: String = "") {
    YOTPO("yotpo", "https://api.yotpo.com/v1/widget/"),
    SIMPLISTIC("simplistic-wishlist", "https://tools.simplistic.com/apps_wishlist_api/"),
    INSTANT_SEARCH("instant-search-plus", "https://control.instantsearchplus.com/"),
    STAMPED("stamped", "https://stamped.io/api/widget/"),
    LOCAL_WISHLIST("belvirex-wishlist"),
    KUSTOMER("kustomer"),
    HEAP("heap"),
    GOOGLE_PAY("google-pay"),
    CONSISTENT_CART("consistent-cart", "https://cart-service.example/shop.example/"),
    NOSTO("nosto", "https://api.nosto.com/"),
    AIRSHIP("airship"),
    BARCODE_SCANNER("barcode-scanner"),
    ALGOLIA("algolia"),
    SHOPPABLE_INSTAGRAM("shoppable-instagram", "https://foursixty.com/api/v2/"),
    SAILTHRU("sailthru"),
    TRUST_SPOT("trust-spot", "https://trustspot.io/api/pub/"),
    TALKABLE("talkable");

    companion object {

        /**
         * Read from the app loaded now on every lookup, so they follow an app switch; no copy
         * outlives clearIntegrations.
         */
        private var integrations: List<Integration>? = null
            get() = field ?: BelvirexConfiguration.app?.settings?.integrations
        /**
         * Read again on every use, so it follows the loaded app; missing entries stay as nulls in
         * the list.
         */
        val analyticsIntegrations get() = listOf(getIntegration(HEAP), getIntegration(AIRSHIP))

        fun getIntegration(integration: IntegrationsValues): Integration? {
            // Matches the exact, case-sensitive name. If several entries share a name, the first
            // one wins.
            return integrations?.firstOrNull { it.name == integration.value }
        }

        fun clearIntegrations() {
            integrations = null
        }
    }
}
