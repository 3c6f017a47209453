/*
 * Bundles a Shopify collection with the filters already selected for it.
 */
package co.belvirex.app.collection.utils.pokos

import co.belvirex.app.models.settings.Filter
import com.shopify.buy3.Storefront

data class FilterDialogData(
    val collection: Storefront.Collection,
    val selectedFilters: List<Filter>
)
