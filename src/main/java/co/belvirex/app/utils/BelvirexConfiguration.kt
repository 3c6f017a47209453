/*
 * Holds the loaded app model and the fetched storefront shop as process-wide mutable state, and
 * derives settings, theme options, blocks, colours, menu icon and payment settings from them.
 * Every derived getter chains safe calls, so it yields null until its source is assigned. Nothing
 * is cached, so replacing app or shop changes every derived value on the next read.
 */
package co.belvirex.app.utils

import co.belvirex.app.models.app.App
import co.belvirex.app.models.settings.Settings
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.models.settings.ThemeOptions

import com.shopify.buy3.Storefront

object BelvirexConfiguration : BelvirexConfigurationInterface {
    override var app: App? = null

    override var shop: Storefront.Shop? = null
    /**
     * Stored on its own and never computed from blocks within this object.
     */
    override var processedBlocks: List<SettingsBlock>? = null
    override val settings: Settings?
        get() = app?.settings
    override val themeOptions: ThemeOptions?
        get() = settings?.themeOptions
    override val blocks: List<SettingsBlock>?
        get() = settings?.blocks
    // region Computed Properties
    override val color1: String?
        get() = themeOptions?.color1

    override val color2: String?
        get() = themeOptions?.color2

    override val color3: String?
        get() = themeOptions?.color3

    override val menuIcon: String?
        get() = themeOptions?.menuIcon

    /**
     * Read from shop rather than app, so it stays null after the app loads until the shop fetch
     * stores a shop.
     */
    override val paymentSettings: Storefront.PaymentSettings?
        get() = shop?.paymentSettings
    // endregion
}
