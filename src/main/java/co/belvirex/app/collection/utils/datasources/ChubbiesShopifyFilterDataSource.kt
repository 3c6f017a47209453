/*
 * Enabled only when the configured Shopify store is "chubbies". The collection title is mapped
 * through ChubbiesConstants.tags, and a title with no mapping adds no title term.
 */
package co.belvirex.app.collection.utils.datasources

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.constants.ChubbiesConstants

object ChubbiesShopifyFilterDataSource : BaseShopifyFilterDataSource() {
    override val isEnabled: Boolean
        get() = BelvirexConfiguration.app?.shopifyStore == "chubbies"

    override fun buildTitleTag(filterQuery: FilterQuery): String? {
        return ChubbiesConstants.tags[filterQuery.collection?.title ?: ""]?.let { "tag:$it" }
    }
}
