/*
 * Pairs a Storefront collection with the chosen filter categories for one product query.
 */
package co.belvirex.app.collection.models

import co.belvirex.app.models.settings.FilterCategory
import com.shopify.buy3.Storefront

class FilterQuery(val collection: Storefront.Collection?, val filterCategories : List<FilterCategory>?) {

    /**
     * False for both a null and an empty list.
     */
    val hasFilters : Boolean
        get() = !(filterCategories.isNullOrEmpty())
}
