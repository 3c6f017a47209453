/*
 * Maps dashboard block identifiers onto one enum, given either as integer codes or as hyphenated
 * strings, and falls back to UNKNOWN for anything it does not recognise. fromInt looks the code up
 * in a prebuilt map, while fromString matches fixed literals.
 */
package co.belvirex.app.utils.helpers

/**
 * The type of block.
 */
enum class DashboardBlockType(val value: Int) {
    UNKNOWN(0),
    BANNER(1),
    COLLECTIONS_CAROUSEL(2),
    FEATURED_PRODUCTS_GRID(3),
    MULTI_COLLECTIONS_CIRCLES(4),
    SEARCH_BAR(5),
    SINGLE_COLLECTION_CARD(6),
    SINGLE_COLLECTION_CAROUSEL(7),
    VIDEO(8),
    SHOPPABLE_INSTAGRAM(9);

    companion object {

        /**
         * Built once from values(). If two constants shared a value, associateBy would keep only
         * the last one.
         */
        private val intMap = DashboardBlockType.values().associateBy(DashboardBlockType::value)

        fun fromInt(type: Int) = intMap[type] ?: UNKNOWN

        /**
         * Null, unmatched or differently cased input returns UNKNOWN. The string names are kept
         * separately from the integer codes.
         */
        fun fromString(string: String?): DashboardBlockType {
            return when (string) {
                "single-collection-card" -> SINGLE_COLLECTION_CARD
                "featured-products-grid" -> FEATURED_PRODUCTS_GRID
                "banner" -> BANNER
                "collections-carousel" -> COLLECTIONS_CAROUSEL
                "search-bar" -> SEARCH_BAR
                "video" -> VIDEO
                "shoppable-instagram" -> SHOPPABLE_INSTAGRAM
                "multi-collections-circles" -> MULTI_COLLECTIONS_CIRCLES
                "single-collection-carousel" -> SINGLE_COLLECTION_CAROUSEL
                else -> UNKNOWN
            }
        }
    }
}
