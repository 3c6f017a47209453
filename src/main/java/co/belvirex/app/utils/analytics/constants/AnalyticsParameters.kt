/*
 * Keys callers use in the customAttributes map passed to logEvent. Heap receives these strings
 * unchanged as property names. AirshipManager reads only TITLE, PRODUCT_TITLE, TRANSACTION_ID,
 * SHIPPING_ADDRESS and COLLECTION_TITLE, and sends several of them under different property names.
 */
package co.belvirex.app.utils.analytics.constants

object AnalyticsParameters {
    const val SOURCE = "Source"
    /**
     * addedToCart reads this key, not PRODUCT_TITLE, and Airship receives the value under "Product
     * Title".
     */
    const val TITLE = "Title"
    const val VARIANT_ID = "Variant Id"
    const val PRICE = "Price"
    const val COMPARE_AT_PRICE = "CompareAtPrice"
    const val URL  = "Url"

    const val BLOCK_TYPE = "Block Type"
    const val BLOCK_DESTINATION = "Block Destination"
    const val SEARCH_QUERY = "Search Query"
    const val METHOD = "Method"
    const val PRODUCT_ID = "Product ID"
    const val PRODUCT_PRICE = "Produce Price"
    /**
     * productViewed reads this key from the map, while addedToCart uses the same string as the
     * outgoing Airship property name.
     */
    const val PRODUCT_TITLE = "Product Title"
    const val PRODUCT_HANDLE = "Product Handle"
    const val DISCOUNT_CODE = "Discount Code"
    const val CART_SUBTOTAL = "Cart subtotal"
    const val CART_ITEMS = "Cart items"
    const val PRODUCT_COUNT = "Product Count"
    const val PRODUCT_IDS = "Product IDs"
    const val PRODUCT_PRICES = "Product Prices"
    const val PRODUCT_TITLES = "Product Titles"
    const val PRODUCT_HANDLES = "Product Handles"
    const val TOTAL_CART_VALUE = "Total Cart Value"
    const val EMAIL = "Email"
    const val SHOPIFY_ACCOUNT = "Shopify account"
    const val MOBILE_APP = "Mobile App"
    const val TRANSACTION_ID = "Transaction ID"
    /**
     * This has no space; AirshipManager resends the value under "Shipping Address".
     */
    const val SHIPPING_ADDRESS = "ShippingAddress"
    const val COLLECTION_PRODUCT_ID = "Collection Product ID"
    const val COLLECTION_PRODUCT_TITLE = "Collection Product Title"
    const val COLLECTION_PRODUCT_PRICE = "Collection Product Price"
    const val COLLECTION_ID = "Collection ID"
    const val COLLECTION_TITLE = "Collection Title"
    const val SUBMENU_COLLECTION_TITLE = "SubMenu Collection Title"
    const val MENU_ITEM_DESTINATION = "Menu Item Destination"
    const val SEARCH_RESULTS = "Search Results"
    /**
     * "VariantId" differs from VARIANT_ID's "Variant Id", so the two constants produce separate
     * keys.
     */
    const val VARIANTID = "VariantId"
    const val ITEM_ID = "ItemId"
    const val IMAGE_URL = "ImageUrl"
    const val CART = "Cart"
    const val MENU_ITEM_TYPE = "Menu Item Type"
    const val BLOCK_ACTION = "Block Action"
    const val MENU_ITEM_TITLE = "Menu Item Title"
}
