/*
 * Declares the shared configuration contract: writable app, shop and processed blocks, plus
 * read-only settings, theme, colour and payment values. Everything is nullable, so callers must
 * handle the state before loading completes.
 */
package co.belvirex.app.utils

import co.belvirex.app.models.app.App
import co.belvirex.app.models.settings.Settings
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.models.settings.ThemeOptions

import com.shopify.buy3.Storefront

interface BelvirexConfigurationInterface {
    var app: App?

    var shop: Storefront.Shop?
    var processedBlocks: List<SettingsBlock>?
    val settings: Settings?
    val themeOptions: ThemeOptions?
    val blocks: List<SettingsBlock>?

    val color1: String?
    val color2: String?
    val color3: String?
    val menuIcon: String?
    val paymentSettings: Storefront.PaymentSettings?
}
