package co.belvirex.app.collectionlist.enums

/**
 * Row types of the sub-items list: the banner on top, then the sub-items.
 */
enum class CollectionSubItemViewType(val value: Int) {
    HEADER(0),
    ITEM(1)
}
