/*
 * Maps menu destination keys from the settings to a fixed set of destinations and back. fromString
 * checks the type first, so any entry of type "webpage" becomes WEB_PAGE whatever its destination.
 * Other keys must match exactly, case included, and a null or unmatched key gives UNKNOWN.
 */
package co.belvirex.app.main.utils

enum class MenuDestination {
    INSTALL,
    SIDE_MENU,
    COLLECTIONS,
    CART,
    ORDERS,
    MY_ACCOUNT,
    WISH_LIST,
    WEB_PAGE,
    UNKNOWN,
    KUSTOMER,
    LOCATIONS;

    /**
     * WISH_LIST, WEB_PAGE and UNKNOWN fall to the empty-string branch. The keys for the other
     * values are the same strings that fromString accepts.
     */
    fun getAsString(): String {
        return when (this) {
            INSTALL -> "install"
            SIDE_MENU -> "sideMenu"
            COLLECTIONS -> "browse"
            CART -> "NavCart"
            ORDERS -> "ordersViewController"
            MY_ACCOUNT -> "myAccountView"
            KUSTOMER -> "kustomer"
            LOCATIONS -> "storeLocator"
            else -> ""
        }
    }

    companion object {
        fun fromString(type: String?, string: String?): MenuDestination {
            if (type == "webpage") {
                return WEB_PAGE
            }
            return when (string) {
                "browse" -> COLLECTIONS
                "wishlist" -> WISH_LIST
                "myAccountView" -> MY_ACCOUNT
                "NavCart" -> CART
                "ordersViewController" -> ORDERS
                "sideMenu" -> SIDE_MENU
                "storeLocator" -> LOCATIONS
                "kustomer" -> KUSTOMER
                "install" -> INSTALL
                else -> UNKNOWN
            }
        }
    }
}
