/*
 * Lists the app's analytics events, each with the title string a provider receives. HeapManager
 * tracks every value under its title. AirshipManager forwards only seven of these events and sends
 * its own event names instead of these titles.
 */
package co.belvirex.app.utils.analytics.constants

/**
 * Code matches on the constant while providers see the title, and the two can differ:
 * PRODUCT_VIEWED is sent as "Viewed Product", and DISCOUNT_APPLIED as "Add discount code".
 */
enum class AnalyticsEvents(val title: String) {
    LOGGED_IN("Log into Account"),
    CREATE_ACCOUNT("Create Account"),
    ADDED_PAYMENT_INFO("Added Payment Info"),
    DISCOUNT_APPLIED("Add discount code"),
    CHECKOUT_CREATED("Create checkout"),
    ADDED_SHIPPING_INFO("Added Shipping Info"),
    LEFT_MENU_TAPPED("Left Menu Tapped"),
    PRODUCT_BLOCK_TAPPED("Product Block Tapped"),
    DISCOUNT_BLOCK_TAPPED("Discount Block Tapped"),
    COLLECTION_BLOCK_TAPPED("Collection Block Tapped"),
    WEB_BLOCK_TAPPED("Webpage Block Tapped"),
    SEARCH_BAR_BLOCK_TAPPED("Search Bar Block Tapped"),
    SINGLE_COLLECTION_CARD_PRODUCT_TAPPED("Single Collection Card Product Tapped"),
    SINGLE_COLLECTION_CAROUSEL_COLLECTION_TAPPED("Single Collection Carousel Collection Tapped"),
    FEATURED_PRODUCTS_GRID_COLLECTION_TAPPED("Featured Products Grid Collection Tapped"),
    SINGLE_COLLECTION_CAROUSEL_PRODUCT_TAPPED("Single Collection Carousel Product Tapped"),
    FEATURED_PRODUCTS_GRID_PRODUCT_TAPPED("Featured Products Grid Product Tapped"),
    COLLECTIONS_CAROUSEL_COLLECTION_TAPPED("Collections Carousel Collection Tapped"),
    MULTIPLE_COLLECTIONS_CIRCLES_COLLECTION_TAPPED("Multiple Collections Circles Collection Tapped"),
    RECENTLY_VIEWED_PRODUCT_TAPPED("Recently Viewed Product Tapped"),
    REMOVE_FROM_CART("Remove from Cart"),
    CART_VALUES("Cart Values"),
    OPENED_CART("Opened Cart"),
    /**
     * The cart and product Google Pay events are separate values with different titles, so each
     * tap source stays distinguishable.
     */
    CART_GOOGLE_PAY_TAPPED("Google Pay Tapped"),
    PURCHASE_COMPLETED("Purchase Completed"),
    BROWSE_OPENED("Browse Opened"),
    BROWSE_PRODUCT_SEARCH_OPENED("Browse Product Search Opened"),
    BROWSE_SUB_MENU_COLLECTION_OPENED("Browse SubMenu Collection Opened"),
    BROWSE_COLLECTION_TAPPED("Browse Collection Tapped"),
    COLLECTION_VIEWED("Collection Viewed"),
    COLLECTION_PRODUCT_TAPPED("Collection Product Tapped"),
    LEFT_MENU_ITEM_TAPPED("Left Menu Item Tapped"),
    PRODUCT_VIEWED("Viewed Product"),
    ADDED_TO_CART("Added to Cart"),
    FAVORITED_ITEM("Favorited Item"),
    FAVORITED_LOCATION("Added Favorite Location"),
    PRODUCT_GOOGLE_PAY_TAPPED("Google Pay Initiated"),
    PRODUCT_SEARCH("Product Search"),
    USER_ENTERED_EMAIL_ADDRESS("User Entered Email Address"),
}
