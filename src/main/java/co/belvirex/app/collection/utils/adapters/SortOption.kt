/*
 * Maps each sort choice to its title string, a Storefront product collection sort key and a
 * direction. Index values run 0 to 4 in declaration order.
 */
package co.belvirex.app.collection.utils.adapters

import android.support.annotation.StringRes
import co.belvirex.app.R
import com.shopify.buy3.Storefront.ProductCollectionSortKeys

enum class SortOption(
    val index: Int,
    @StringRes val title: Int,
    val sortKey: ProductCollectionSortKeys,
    val isReverse: Boolean = false
) {
    RECOMMENDED(0, R.string.recommended, ProductCollectionSortKeys.COLLECTION_DEFAULT),
    NEW(1, R.string.whats_new, ProductCollectionSortKeys.CREATED, true),
    BEST(2, R.string.best_selling, ProductCollectionSortKeys.BEST_SELLING),
    PRICE(3, R.string.price_low_to_high, ProductCollectionSortKeys.PRICE),
    /**
     * Uses the same key as PRICE, and only isReverse differs, which gives high-to-low order.
     */
    PRICE_REVERSE(4, R.string.price_high_to_low, ProductCollectionSortKeys.PRICE, true);

    companion object {
        /**
         * Scans the values in order. For example, fromIndex(3) gives PRICE, and any index outside
         * 0..4 returns null.
         */
        fun fromIndex(index: Int): SortOption? {
            values().forEach {
                if (it.index == index) {
                    return it
                }
            }
            return null
        }
    }
}
