/*
 * Always enabled. It searches on the collection title itself as a tag and adds no title term when
 * no title exists.
 */
package co.belvirex.app.collection.utils.datasources

import co.belvirex.app.collection.models.FilterQuery

object ShopifyFilterDataSource : BaseShopifyFilterDataSource() {
    override val isEnabled: Boolean = true

    override fun buildTitleTag(filterQuery: FilterQuery): String? {
        return "tag:${filterQuery.collection?.title ?: return null}"
    }
}
