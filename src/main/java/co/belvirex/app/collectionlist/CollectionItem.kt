/*
 * Wraps an optional collection and an optional navigation item as a single list row.
 */
package co.belvirex.app.collectionlist

import co.belvirex.app.models.settings.NavigationItem
import co.belvirex.app.utils.extensions.getFilteredTitle
import com.shopify.buy3.Storefront

data class CollectionItem(
    val collection: Storefront.Collection?,
    val navigationItem: NavigationItem?
){
    /**
     * The navigation item's title wins, then the collection's filtered title, and the result is
     * null if neither is present.
     */
    val title: String? get() = navigationItem?.title ?: collection?.getFilteredTitle()
}
