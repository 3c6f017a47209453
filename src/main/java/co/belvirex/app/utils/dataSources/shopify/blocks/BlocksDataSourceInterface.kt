package co.belvirex.app.utils.dataSources.shopify.blocks

import co.belvirex.app.models.settings.SettingsBlock

/**
 * Results come back only through success. There is no failure callback.
 */
interface BlocksDataSourceInterface {

    /**
     * Fetch block items for the configured blocks and store the processed blocks in [BelvirexConfiguration]
     */
    fun fetchBlocks(success: (blocks: List<SettingsBlock>) -> Unit)
}
