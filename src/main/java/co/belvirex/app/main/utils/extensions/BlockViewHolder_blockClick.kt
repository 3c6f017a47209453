/*
 * Attaches the click handler for a dashboard block. It routes the click by the block's action
 * option, logs an analytics event, then calls the click listener.
 */
package co.belvirex.app.main.utils.extensions

import co.belvirex.app.main.dashboard.viewholders.BlockViewHolder
import co.belvirex.app.models.settings.ActionEnum
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener

fun BlockViewHolder.setupClick(itemsClickListener: ItemsClickListener, block: SettingsBlock) {
    itemView.setSafeOnClickListener {
        when (block.actionOption) {
            ActionEnum.COLLECTION -> {
                // Only the first linked collection is used. With no collections the click does
                // nothing, and no event is logged.
                block.collectionsObjects.firstOrNull()?.let {
                    AnalyticsHelper.logCollectionBlockClicked(block, it)
                    itemsClickListener.onCollectionClicked(it)
                }
            }
            ActionEnum.WEB_PAGE -> {
                // A null destination likewise drops the click without logging.
                block.destination?.let {
                    AnalyticsHelper.logWebPageBlockClicked(block)
                    itemsClickListener.onWebPageClick(it)
                }
            }
            else -> {}
        }
    }
}
