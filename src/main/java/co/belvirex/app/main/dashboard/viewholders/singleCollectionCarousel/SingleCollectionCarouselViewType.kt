package co.belvirex.app.main.dashboard.viewholders.singleCollectionCarousel

/**
 * Cells of the single collection carousel: a product, or the trailing view-collection tile.
 */
enum class SingleCollectionCarouselViewType(val value: Int) {
    ITEM(0),
    MORE(1);

    companion object {
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: ITEM
    }
}
