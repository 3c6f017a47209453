package co.belvirex.app.utils.analytics.constants

/**
 * Custom event names sent to Airship. VISITED is followed by the product or collection title.
 */
enum class AirshipEvents(val title: String) {
    ADDED_TO_CART("added_to_cart"),
    ADDED_TO_WISHLIST("added_to_wishlist"),
    ADDED_FIRST_LOCATION("added_first_location"),
    COMPLETED_CHECKOUT("completed_checkout"),
    ADDED_ADDRESS("added_address"),
    VISITED("visited_")
}
