package co.belvirex.app.collectionlist.enums

/**
 * Row types of the browse list: the search bar on top, then the collections.
 */
enum class CollectionItemViewType(val value: Int) {
    HEADER(0),
    ITEM(1)
}
