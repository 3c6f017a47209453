package co.belvirex.app.utils.dataSources.shopify.blocks

import android.util.Log
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.shopify.collections.ShopifyCollectionsDataSource
import co.belvirex.app.utils.helpers.DashboardBlockType

object BlocksDataSource: BlocksDataSourceInterface {

    /**
     * blocksCount counts the blocks that have collections, and processedBlocks counts the fetches
     * that have finished. Success fires when the two are equal.
     */
    private var blocksCount: Int = 0
    private var processedBlocks: Int = 0

    override fun fetchBlocks(success: (List<SettingsBlock>) -> Unit) {
        // Setting initial variables
        blocksCount = 0
        processedBlocks = 0

        // Initiate fetching process
        BelvirexConfiguration.blocks.orEmpty().filter {
            // Blocks of unknown type are dropped before counting and never reach success.
            DashboardBlockType.fromString(it.type) != DashboardBlockType.UNKNOWN
        }.run {
            // Count blocks that have collections, for later verifying
            blocksCount = count { block -> block.collections != null }
            // With nothing to fetch, the blocks are ready at once
            if (blocksCount == 0) {
                BelvirexConfiguration.processedBlocks = this
                success(this)
            }

            // Iterate through blocks looking for collections that need to fetch
            forEach { block ->
                // Verify collection existence before continuing
                block.collections?.let {
                    // Start fetching
                    ShopifyCollectionsDataSource.getCollectionsWithProducts(
                        ids = it,
                        limit = block.itemCount,
                        success = {
                            // Add collection objects to the block
                            block.collectionsObjects = it
                            // Verify and return
                            verifyProcess(this, success)
                        },
                        failure = { error ->
                            // Verify and return even on error
                            verifyProcess(this, success)
                            Log.e("Error", error.message ?: "")
                        }
                    )
                }
            }
        }
    }

    /**
     * This runs once per finished fetch, on success or failure.
     */
    private fun verifyProcess(blocks: List<SettingsBlock>, success: (List<SettingsBlock>) -> Unit) {
        processedBlocks++
        if (processedBlocks == blocksCount) {
            // Blocks are stored before success so the callback sees them stored.
            BelvirexConfiguration.processedBlocks = blocks
            success(blocks)
        }
    }
}
