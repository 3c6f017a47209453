package co.belvirex.app.foursixty.utils.sealeds

/**
 * The row kinds of a FourSixty list; viewType is the adapter's view type.
 */
enum class FourSixtyItemType(val viewType: Int) {
    HEADER(0),
    VIEW_ALL(1),
    ITEM(2)
}
