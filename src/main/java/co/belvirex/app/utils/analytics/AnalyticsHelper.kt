/*
 * Sends app analytics events to whichever analytics clients the current app integrations turn on,
 * and turns taps, views, cart and checkout actions into string-keyed attribute maps for those
 * clients. Each public log method builds a HashMap with one of the private build helpers, then
 * calls logEvent, which passes the event and map to every entry of clients. That list is rebuilt
 * on each access, so no client object is shared between calls. Several builders stack on one
 * another: the Google Pay cart map extends the checkout map, which extends the cart items map.
 * Account, Google Pay and purchase events refresh Airship tags first, while logFavoritedLocation
 * refreshes them after its event.
 */
package co.belvirex.app.utils.analytics

import android.content.Context

import co.belvirex.app.models.app.CartItem
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.models.settings.SettingsMenu
import co.belvirex.app.utils.analytics.constants.AnalyticsEvents
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.asCurrency
import co.belvirex.app.utils.extensions.compareAtPrice
import co.belvirex.app.utils.extensions.getFilteredTitle
import co.belvirex.app.utils.extensions.getImage
import co.belvirex.app.utils.extensions.price
import co.belvirex.app.utils.extensions.getShopUrl
import co.belvirex.app.utils.extensions.joinStringToLogString
import co.belvirex.app.utils.extensions.joinToLogString
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface

import com.shopify.buy3.Storefront

/**
 * A stateless singleton: it keeps no fields of its own, and every value it logs is read from the
 * arguments or the cart repository at call time.
 */
object AnalyticsHelper : AnalyticsInterface {
    /**
     * Built from the integrations of the app loaded now, on every use. Entries with an unknown name
     * are dropped, and so is a Heap entry without a key, so this list can be empty and every log
     * call then does nothing.
     */
    private val clients: List<AnalyticsInterface> get() = IntegrationsValues.analyticsIntegrations.mapNotNull { integration ->
        when(integration?.name) {
            // A Heap entry whose key is null gives null here, and mapNotNull then drops it. For
            // example, integrations [Heap without key, Airship, some other name] yield a list with
            // one AirshipManager.
            IntegrationsValues.HEAP.value -> integration.key?.let { apiKey -> HeapManager(apiKey) }
            // Airship needs no key from the integration, so it is created whenever its name
            // appears.
            IntegrationsValues.AIRSHIP.value -> AirshipManager()
            else -> null
        }
    }

    override fun setup(context: Context) {
        // Handing clients the application context means none of them can hold on to the Activity
        // or other short-lived context passed in.
        val applicationContext = context.applicationContext

        // Reading clients builds new manager objects, so the objects set up here are not the ones
        // that later receive events from logEvent.
        clients.forEach {
            it.setup(applicationContext)
        }
    }

    override fun logEvent(event: AnalyticsEvents, customAttributes: HashMap<String, String>?) {
        // The same event and the same map object go to each client in list order. A null map is
        // passed on unchanged, and the public methods that log without attributes rely on the
        // interface's default for customAttributes.
        clients.forEach {
            it.logEvent(event = event, customAttributes = customAttributes)
        }
    }

    fun logCollectionBlockClicked(block: SettingsBlock, collection: Storefront.Collection) {
        val attributes = buildActionBlockAttributes(block)
        // Collection fields are added on top of the action block fields, so the event carries
        // Block Type, Destination and Action plus the collection title and ID. A missing title
        // becomes an empty string.
        attributes["Collection Title"] = collection.getFilteredTitle() ?: ""
        attributes["Collection ID"] = RawIdHelper.rawId(collection)

        logEvent(event = AnalyticsEvents.COLLECTION_BLOCK_TAPPED, customAttributes = attributes)
    }

    fun logWebPageBlockClicked(block: SettingsBlock) {
        val attributes = buildActionBlockAttributes(block)

        logEvent(event = AnalyticsEvents.WEB_BLOCK_TAPPED, customAttributes = attributes)
    }

    fun logSearchBarBlockClicked() {
        logEvent(event = AnalyticsEvents.SEARCH_BAR_BLOCK_TAPPED)
    }

    fun logSingleCollectionCardProductClicked(block: SettingsBlock, product: Storefront.Product) {
        val attributes = buildBlockProductAttributes(block, product)

        logEvent(event = AnalyticsEvents.SINGLE_COLLECTION_CARD_PRODUCT_TAPPED, customAttributes = attributes)
    }

    fun logSingleCollectionCarouselCollectionClicked(block: SettingsBlock, collection: Storefront.Collection) {
        val attributes = buildBlockCollectionAttributes(block, collection)

        logEvent(event = AnalyticsEvents.SINGLE_COLLECTION_CAROUSEL_COLLECTION_TAPPED, customAttributes = attributes)
    }

    fun logSingleCollectionCarouselProductClicked(block: SettingsBlock, product: Storefront.Product) {
        val attributes = buildBlockProductAttributes(block, product)

        logEvent(event = AnalyticsEvents.SINGLE_COLLECTION_CAROUSEL_PRODUCT_TAPPED, customAttributes = attributes)
    }

    fun logFeaturedProductsGridProductClicked(block: SettingsBlock, product: Storefront.Product) {
        val attributes = buildBlockProductAttributes(block, product)

        logEvent(event = AnalyticsEvents.FEATURED_PRODUCTS_GRID_PRODUCT_TAPPED, customAttributes = attributes)
    }

    fun logCollectionsCarouselCollectionClicked(block: SettingsBlock, collection: Storefront.Collection) {
        val attributes = buildBlockCollectionAttributes(block, collection)

        logEvent(event = AnalyticsEvents.COLLECTIONS_CAROUSEL_COLLECTION_TAPPED, customAttributes = attributes)
    }

    fun logMultipleCollectionsCirclesCollectionClicked(block: SettingsBlock, collection: Storefront.Collection) {
        val attributes = buildBlockCollectionAttributes(block, collection)

        logEvent(event = AnalyticsEvents.MULTIPLE_COLLECTIONS_CIRCLES_COLLECTION_TAPPED, customAttributes = attributes)
    }

    fun logBrowseOpened() {
        logEvent(event = AnalyticsEvents.BROWSE_OPENED)
    }

    /**
     * The submenu title is logged exactly as given, with no null or empty handling.
     */
    fun logBrowseSubMenuCollectionOpened(submenuTitle: String) {
        val params = hashMapOf<String, String>()
        params["SubMenu Collection Title"] = submenuTitle

        logEvent(AnalyticsEvents.BROWSE_SUB_MENU_COLLECTION_OPENED, params)
    }

    fun logBrowseCollectionClicked(collection: Storefront.Collection) {
        val attributes = buildCollectionAttributes(collection)

        logEvent(event = AnalyticsEvents.BROWSE_COLLECTION_TAPPED, customAttributes = attributes)
    }

    fun logCollectionViewed(collection: Storefront.Collection) {
        val attributes = buildCollectionAttributes(collection)

        logEvent(event = AnalyticsEvents.COLLECTION_VIEWED, customAttributes = attributes)
    }

    fun logCollectionProductClicked(product: Storefront.Product) {
        val attributes = buildCollectionProductAttributes(product)

        logEvent(event = AnalyticsEvents.COLLECTION_PRODUCT_TAPPED, customAttributes = attributes)
    }

    fun logProductViewed(product: Storefront.Product) {
        val attributes = buildProductAttributes(product)

        logEvent(event = AnalyticsEvents.PRODUCT_VIEWED, customAttributes = attributes)
    }

    /**
     * The add-to-cart map formats prices with asCurrency, unlike the view and removal events,
     * which log plain number text.
     */
    fun logAddedToCart(product: Storefront.Product) {
        val attributes = buildAddProductAttributes(product)

        logEvent(event = AnalyticsEvents.ADDED_TO_CART, customAttributes = attributes)
    }

    fun logProductRemoved(product: Storefront.Product) {
        val attributes = buildProductAttributes(product)

        logEvent(event = AnalyticsEvents.REMOVE_FROM_CART, customAttributes = attributes)
    }

    /**
     * Builds a map with the selected variant, so the event records which variant was chosen as
     * well as the product.
     */
    fun logFavoritedItem(product: Storefront.Product) {
        val attributes = buildWishlistProductAttributes(product)

        logEvent(event = AnalyticsEvents.FAVORITED_ITEM, customAttributes = attributes)
    }

    fun logCreateAccount() {
        // Tags are refreshed before the event is sent, and the same order holds for login, both
        // Google Pay events and purchase completion.
        updateTags()

        val attributes = buildAccountAttributes()

        logEvent(event = AnalyticsEvents.CREATE_ACCOUNT, customAttributes = attributes)
    }

    fun logLoggedIn() {
        updateTags()

        val attributes = buildAccountAttributes()

        logEvent(event = AnalyticsEvents.LOGGED_IN, customAttributes = attributes)
    }

    fun logLeftMenuTapped() {
        logEvent(event = AnalyticsEvents.LEFT_MENU_TAPPED)
    }

    fun logLeftMenuItemClicked(settingsMenu: SettingsMenu) {
        val params = hashMapOf<String, String>()
        // Each menu field that is null is logged as an empty string, so all three keys are always
        // present.
        params["Menu Item Type"] = settingsMenu.type ?: ""
        params["Menu Item Title"] = settingsMenu.title ?: ""
        params["Menu Item Destination"] = settingsMenu.destination ?: ""

        logEvent(event = AnalyticsEvents.LEFT_MENU_ITEM_TAPPED, customAttributes = params)
    }

    fun logProductSearch(searchTerm: String, totalResults: Int) {
        val params = hashMapOf<String, String>()
        params["Search Query"] = searchTerm
        // The count is logged as text. For example, a search with no hits gives "0".
        params["Search Results"] = totalResults.toString()
        params["Source"] = "Mobile App"

        logEvent(event = AnalyticsEvents.PRODUCT_SEARCH, customAttributes = params)
    }

    fun logCartOpened() {
        logEvent(event = AnalyticsEvents.OPENED_CART)
    }

    /**
     * On close, the cart is summarized from the repository as it is at that moment: count, titles,
     * IDs and subtotal.
     */
    fun logCartClosed(cartRepository: CartRepositoryInterface) {
        val attributes = buildCartItemsAttributes(cartRepository)

        logEvent(event = AnalyticsEvents.CART_VALUES, customAttributes = attributes)
    }

    /**
     * Reads the cart at the moment of the call, so it should be invoked before the repository is
     * cleared.
     */
    fun logCheckoutCreated(cartRepository: CartRepositoryInterface) {
        val attributes = buildCheckoutAttributes(cartRepository)

        logEvent(event = AnalyticsEvents.CHECKOUT_CREATED, customAttributes = attributes)
    }

    fun logAddedShippingInfo(address: String) {
        val params = hashMapOf<String, String>()
        params["ShippingAddress"] = address

        logEvent(event = AnalyticsEvents.ADDED_SHIPPING_INFO, customAttributes = params)
    }

    fun logUserEnteredEmailAddress(email: String) {
        val params = hashMapOf<String, String>()
        params["Email"] = email

        logEvent(event = AnalyticsEvents.USER_ENTERED_EMAIL_ADDRESS, customAttributes = params)
    }

    fun logAddedPaymentInfo() {
        logEvent(event = AnalyticsEvents.ADDED_PAYMENT_INFO)
    }

    /**
     * The transaction ID is added to the full checkout map, so this event carries every cart and
     * checkout key plus per-product prices.
     */
    fun logGooglePayCartCheckoutSuccess(cartRepository: CartRepositoryInterface, transactionId: String) {
        updateTags()

        val attributes = buildGooglePayCartCheckoutAttributes(cartRepository, transactionId)

        logEvent(event = AnalyticsEvents.CART_GOOGLE_PAY_TAPPED, customAttributes = attributes)
    }

    /**
     * This is the single-product path: it takes one CartItem instead of the cart repository.
     */
    fun logGooglePayProductCheckoutSuccess(cartItem: CartItem, transactionId: String) {
        updateTags()

        val attributes = buildGooglePayProductCheckoutAttributes(cartItem, transactionId)

        logEvent(event = AnalyticsEvents.PRODUCT_GOOGLE_PAY_TAPPED, customAttributes = attributes)
    }

    /**
     * Unlike the Google Pay cart event, this map leaves out counts, subtotal, Method and Source
     * and lists only products and the transaction.
     */
    fun logPurchaseCompleted(cartRepository: CartRepositoryInterface, transactionId: String) {
        updateTags()

        val attributes = buildCheckoutFinishedAttributes(cartRepository, transactionId)

        logEvent(event = AnalyticsEvents.PURCHASE_COMPLETED, customAttributes = attributes)
    }

    fun logDiscountApplied(cartRepository: CartRepositoryInterface, code: String) {
        // The discount keys go on top of the cart items map. None of them clash with its keys, so
        // nothing is overwritten.
        val attributes = buildCartItemsAttributes(cartRepository)
        attributes["Discount Code"] = code
        attributes["Method"] = "Cart"
        // "Cart items" counts the entries in products, while the "Product Count" key from
        // buildCartItemsAttributes comes from itemsCount. The two values are read from separate
        // properties.
        attributes["Cart items"] = cartRepository.products.size.toString()
        attributes["Cart subtotal"] = cartRepository.subtotalAsCurrency ?: ""
        attributes["Source"] = "Mobile App"

        logEvent(event = AnalyticsEvents.DISCOUNT_APPLIED, customAttributes = attributes)
    }

    fun logFavoritedLocation() {
        logEvent(AnalyticsEvents.FAVORITED_LOCATION)

        // Here tags are refreshed after the event has been logged, the reverse of the account and
        // purchase events.
        updateTags()
    }

    // Only the Airship client keeps tags
    private fun updateTags() {
        // Searches a freshly built client list. If no Airship integration is configured, the
        // result is null and nothing happens.
        val airshipManager = clients.firstOrNull { it is AirshipManager } as? AirshipManager?
        airshipManager?.updateTags()
    }

    /**
     * Returns a new map with fixed values; login and account creation log the same attributes.
     */
    private fun buildAccountAttributes(): HashMap<String, String> {
        val attributes = hashMapOf<String, String>()
        attributes["Method"] = "Shopify account"
        attributes["Source"] = "Mobile App"

        return attributes
    }

    private fun buildCollectionAttributes(collection: Storefront.Collection): HashMap<String, String> {
        val attributes = hashMapOf<String, String>()
        attributes["Collection Title"] = collection.getFilteredTitle() ?: ""
        attributes["Collection ID"] = RawIdHelper.rawId(collection)

        return attributes
    }

    /**
     * These keys carry a "Collection Product" prefix, so they stay apart from the plain product
     * keys used by the view and removal events.
     */
    private fun buildCollectionProductAttributes(product: Storefront.Product): HashMap<String, String> {
        val attributes = hashMapOf<String, String>()
        attributes["Collection Product Title"] = product.title
        attributes["Collection Product ID"] = RawIdHelper.rawId(product)
        // The price is written with toPlainString, not asCurrency, so the value holds no currency
        // formatting.
        attributes["Collection Product Price"] = product.price.toPlainString()

        return attributes
    }

    /**
     * Shared by both the product-viewed and removed-from-cart events, which therefore send
     * identical keys.
     */
    private fun buildProductAttributes(product: Storefront.Product): HashMap<String, String> {
        val attributes = hashMapOf<String, String>()
        attributes["Product Title"] = product.title
        attributes["Product Handle"] = product.handle
        attributes["Product ID"] = RawIdHelper.rawId(product)
        attributes["Produce Price"] = product.price.toPlainString()

        return attributes
    }

    /**
     * Key names here are compact, such as ItemId, ImageUrl and CompareAtPrice, and differ from the
     * spaced keys used by the other builders.
     */
    private fun buildAddProductAttributes(product: Storefront.Product): HashMap<String, String> {
        val attributes = hashMapOf<String, String>()
        attributes["ItemId"] = RawIdHelper.rawId(product)
        // ImageUrl is only set when getImage returns a value, so the key is absent rather than
        // empty when there is no image.
        product.getImage()?.let { url -> attributes["ImageUrl"] = url }
        attributes["Title"] = product.title
        // A null currency text is logged as an empty string, so CompareAtPrice and Price are
        // always present.
        attributes["CompareAtPrice"] = product.compareAtPrice.asCurrency ?: ""
        attributes["Price"] = product.price.asCurrency ?: ""
        attributes["Url"] = product.getShopUrl()

        return attributes
    }

    /**
     * Builds the favorite-item map, including the currently selected variant and a fixed Source
     * value.
     */
    private fun buildWishlistProductAttributes(product: Storefront.Product): HashMap<String, String> {
        val attributes = hashMapOf<String, String>()
        // If no variant matches the selected options, Variant Id is logged as an empty string.
        attributes["Variant Id"] = product.variantBySelectedOptions?.let { variant -> RawIdHelper.rawId(variant) } ?: ""
        attributes["Favorite Item Title"] = product.title ?: ""
        attributes["Product Handle"] = product.handle
        attributes["Product ID"] = RawIdHelper.rawId(product)
        attributes["Source"] = "Mobile App"

        return attributes
    }

    /**
     * Null type, destination or action on the block each become an empty string.
     */
    private fun buildActionBlockAttributes(block: SettingsBlock): HashMap<String, String> {
        val attributes = hashMapOf<String, String>()
        attributes["Block Type"] = block.type ?: ""
        attributes["Block Destination"] = block.destination ?: ""
        attributes["Block Action"] = block.action ?: ""

        return attributes
    }

    /**
     * Shared by the card, carousel and grid product taps, which differ only in the event they
     * send.
     */
    private fun buildBlockProductAttributes(block: SettingsBlock, product: Storefront.Product): HashMap<String, String> {
        val attributes = hashMapOf<String, String>()
        attributes["Block Type"] = block.type ?: ""
        attributes["Product Title"] = product.title
        attributes["Product ID"] = RawIdHelper.rawId(product)

        return attributes
    }

    /**
     * Shared by the carousel, collections carousel and circles collection taps, which differ only
     * in the event they send.
     */
    private fun buildBlockCollectionAttributes(block: SettingsBlock, collection: Storefront.Collection): HashMap<String, String> {
        val attributes = hashMapOf<String, String>()
        attributes["Block Type"] = block.type ?: ""
        attributes["Collection Title"] = collection.getFilteredTitle() ?: ""
        attributes["Collection ID"] = RawIdHelper.rawId(collection)

        return attributes
    }

    /**
     * Base map for cart-based events. buildCheckoutAttributes and logDiscountApplied both start
     * from it and add keys.
     */
    private fun buildCartItemsAttributes(cartRepository: CartRepositoryInterface): HashMap<String, String> {
        val products = cartRepository.products
        val attributes = hashMapOf<String, String>()
        // Example: a cart whose itemsCount is 3 logs "3" here, whatever the number of entries in
        // products.
        attributes["Product Count"] = cartRepository.itemsCount.toString()
        // Titles and IDs are mapped in the order of products, so the nth title and the nth ID
        // belong to the same cart entry.
        attributes["Product Titles"] = products.map { product -> product.product.title }.joinStringToLogString()
        attributes["Product IDs"] = products.map { product -> RawIdHelper.rawId(product.product) }.joinToLogString()
        attributes["Total Cart Value"] = cartRepository.subtotalAsCurrency ?: ""

        return attributes
    }

    /**
     * Extends the cart items map with handles and checkout context. Its keys are new, so the base
     * values are kept.
     */
    private fun buildCheckoutAttributes(cartRepository: CartRepositoryInterface): HashMap<String, String> {
        val products = cartRepository.products
        // The returned map is a new HashMap built for this call, so adding keys does not touch any
        // other event's map.
        val attributes = buildCartItemsAttributes(cartRepository)
        attributes["Product Handles"] = products.map { product -> product.product.handle }.joinStringToLogString()
        attributes["Method"] = "Cart"
        // Set from the size of products. For example, two cart entries give "2".
        attributes["Cart items"] = cartRepository.products.size.toString()
        attributes["Cart subtotal"] = cartRepository.subtotalAsCurrency ?: ""
        attributes["Source"] = "Mobile App"

        return attributes
    }

    /**
     * Adds per-product prices and the transaction ID on top of the full checkout map.
     */
    private fun buildGooglePayCartCheckoutAttributes(cartRepository: CartRepositoryInterface, transactionId: String): HashMap<String, String> {
        val products = cartRepository.products
        // Builds on buildCheckoutAttributes, so changing keys there also changes this event.
        val attributes = buildCheckoutAttributes(cartRepository)
        attributes["Product Prices"] = products.map { product -> product.product.price.toPlainString() }.joinToLogString()
        attributes["Transaction ID"] = transactionId

        return attributes
    }

    /**
     * Builds a standalone map for a single product bought through Google Pay.
     */
    private fun buildGooglePayProductCheckoutAttributes(cartItem: CartItem, transactionId: String): HashMap<String, String> {
        // Wrapping the single item in a list lets it use the same map and join calls as the
        // cart-based builders, so the list-style keys keep the same shape.
        val cartItems = listOf(cartItem)
        val attributes = hashMapOf<String, String>()
        attributes["Product IDs"] = cartItems.map { product -> RawIdHelper.rawId(product.product) }.joinToLogString()
        attributes["Product Handles"] = cartItems.map { product -> product.product.handle }.joinStringToLogString()
        attributes["Product Titles"] = cartItems.map { product -> product.product.title }.joinStringToLogString()
        attributes["Product Prices"] = cartItems.map { product -> product.product.price.toPlainString() }.joinToLogString()
        attributes["Transaction ID"] = transactionId
        // The item-level keys repeat the product ID and title from the list keys in singular form
        // and add the variant ID.
        attributes["VariantId"] = RawIdHelper.rawId(cartItem.variant)
        attributes["Title"] = cartItem.product.title
        attributes["ItemId"] = RawIdHelper.rawId(cartItem.product)

        return attributes
    }

    /**
     * Builds the purchase-completed map from the cart's products and the transaction ID.
     */
    private fun buildCheckoutFinishedAttributes(cartRepository: CartRepositoryInterface, transactionId: String): HashMap<String, String> {
        val products = cartRepository.products
        // Starts from an empty map rather than the cart items map, so no count or subtotal key is
        // included.
        val attributes = hashMapOf<String, String>()
        attributes["Product IDs"] = products.map { product -> RawIdHelper.rawId(product.product) }.joinToLogString()
        attributes["Product Handles"] = products.map { product -> product.product.handle }.joinStringToLogString()
        attributes["Product Titles"] = products.map { product -> product.product.title }.joinStringToLogString()
        attributes["Product Prices"] = products.map { product -> product.product.price.toPlainString() }.joinToLogString()
        attributes["Transaction ID"] = transactionId

        return attributes
    }
}
