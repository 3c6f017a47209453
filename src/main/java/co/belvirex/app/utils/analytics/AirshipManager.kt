/*
 * Forwards a fixed subset of the app's analytics events to Airship as custom events, and keeps the
 * named user's "user_info" tag group matched to the account state. setup takes the named user ID
 * from UUIDHelper and writes tags built from UserRepository and StoreLocatorRepository. updateTags
 * rebuilds and rewrites those tags later. logEvent drops any event missing from `events`, then
 * sends each listed one to a helper that reads one attribute from the caller's map. That value is
 * sent either as a property or appended to the event name. If the map is null or lacks that key,
 * nothing is tracked.
 */
package co.belvirex.app.utils.analytics

import android.content.Context

import co.belvirex.app.utils.analytics.constants.AirshipEvents
import co.belvirex.app.utils.analytics.constants.AirshipTags
import co.belvirex.app.utils.analytics.constants.AnalyticsEvents
import co.belvirex.app.utils.analytics.constants.AnalyticsParameters
import co.belvirex.app.utils.helpers.UUIDHelper
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.user.UserRepository

import com.urbanairship.UAirship
import com.urbanairship.analytics.CustomEvent
import com.urbanairship.push.NamedUser

class AirshipManager : AnalyticsInterface {

    /**
     * Looked up from the shared UAirship instance on every access rather than stored, so this
     * class keeps no Airship state of its own.
     */
    private val namedUser: NamedUser
        get() {
            return UAirship.shared().namedUser
        }

    override fun setup(context: Context) {
        // Tags are computed first, but applied only after the named user ID is assigned, so the
        // tag edit is made on that ID.
        val tags = configuredTags()
        namedUser.id = UUIDHelper.uuid
        setTags(tags)
    }

    override fun logEvent(event: AnalyticsEvents, customAttributes: HashMap<String, String>?) {

        // Only events in the list below reach the when, and the else branch covers enum values the
        // when does not name, so every other event is silently ignored.
        if (events.contains(event)) {
            when (event) {
                AnalyticsEvents.ADDED_TO_CART -> {
                    addedToCart(customAttributes)
                }
                AnalyticsEvents.PURCHASE_COMPLETED -> {
                    purchaseCompleted(customAttributes)
                }
                AnalyticsEvents.FAVORITED_ITEM -> {
                    favoritedItem(customAttributes)
                }
                AnalyticsEvents.FAVORITED_LOCATION -> {
                    favoritedLocation(customAttributes)
                }
                AnalyticsEvents.ADDED_SHIPPING_INFO -> {
                    addedShippingInfo(customAttributes)
                }
                AnalyticsEvents.PRODUCT_VIEWED -> {
                    productViewed(customAttributes)
                }
                AnalyticsEvents.COLLECTION_VIEWED -> {
                    collectionViewed(customAttributes)
                }
                else -> {}
            }
        }
    }

    /**
     * Each entry here has a matching branch in logEvent; an event added here without a branch
     * there still sends nothing.
     */
    private val events = listOf(
        AnalyticsEvents.ADDED_TO_CART,
        AnalyticsEvents.FAVORITED_ITEM,
        AnalyticsEvents.FAVORITED_LOCATION,
        AnalyticsEvents.PURCHASE_COMPLETED,
        AnalyticsEvents.ADDED_SHIPPING_INFO,
        AnalyticsEvents.PRODUCT_VIEWED,
        AnalyticsEvents.COLLECTION_VIEWED
    )

    /**
     * Reads the caller's "Title" attribute and sends it under the "Product Title" property. For
     * example, {"Title": "Mug"} tracks the ADDED_TO_CART Airship event with "Product Title" =
     * "Mug".
     */
    private fun addedToCart(customAttributes: HashMap<String, String>?) {
        trackCustomEvent(AnalyticsParameters.TITLE, AnalyticsParameters.PRODUCT_TITLE, AirshipEvents.ADDED_TO_CART.title, customAttributes)
    }

    private fun favoritedItem(customAttributes: HashMap<String, String>?) {
        // The same literal serves as the map key and the property name, so callers must put the
        // value under "Favorite Item Title" rather than an AnalyticsParameters key.
        trackCustomEvent("Favorite Item Title", "Favorite Item Title", AirshipEvents.ADDED_TO_WISHLIST.title, customAttributes)
    }

    private fun favoritedLocation(customAttributes: HashMap<String, String>?) {
        trackCustomEvent("Favorite Location", "Favorite Location", AirshipEvents.ADDED_FIRST_LOCATION.title, customAttributes)
    }

    private fun purchaseCompleted(customAttributes: HashMap<String, String>?) {
        // The value stored under "Transaction ID" is sent under the property name "Completed
        // Checkout ID".
        trackCustomEvent(AnalyticsParameters.TRANSACTION_ID, "Completed Checkout ID", AirshipEvents.COMPLETED_CHECKOUT.title, customAttributes)
    }

    private fun addedShippingInfo(customAttributes: HashMap<String, String>?) {
        trackCustomEvent(AnalyticsParameters.SHIPPING_ADDRESS, "Shipping Address", AirshipEvents.ADDED_ADDRESS.title, customAttributes)
    }

    private fun productViewed(customAttributes: HashMap<String, String>?) {
        // Product and collection views share the VISITED prefix and differ only by the appended
        // title.
        trackCustomNameEvent(AnalyticsParameters.PRODUCT_TITLE, AirshipEvents.VISITED.title, customAttributes)
    }

    private fun collectionViewed(customAttributes: HashMap<String, String>?) {
        trackCustomNameEvent(AnalyticsParameters.COLLECTION_TITLE, AirshipEvents.VISITED.title, customAttributes)
    }

    /**
     * Nothing here observes the repositories, so callers must invoke this after login, logout,
     * address or favorite-store changes for the tags to follow.
     */
    fun updateTags() {
        setTags(configuredTags())
    }

    /**
     * There are always two tags, plus a third when a favorite store exists. For example, a
     * logged-in user with no addresses and a favorite store gives {registered_account, no_address,
     * favoriteLocation}.
     */
    private fun configuredTags(): Set<String> {
        val isLogged = UserRepository.user != null
        val userTag = if (isLogged) AirshipTags.REGISTERED_ACCOUNT else AirshipTags.GUEST_ACCOUNT

        // A null at any step counts as no addresses, so a guest always gets no_address.
        val hasAddedInfo = UserRepository.user?.addresses?.edges?.isNotEmpty() ?: false
        val completedProfile = if (hasAddedInfo) AirshipTags.COMPLETED_PROFILE else AirshipTags.NO_ADDRESS

        val hasFavoriteLocation = StoreLocatorRepository.hasFavoriteStore
        val favoriteLocationTag: String? = if (hasFavoriteLocation) AirshipTags.FAVORITE_LOCATION else null

        val tags = mutableSetOf(userTag, completedProfile)
        favoriteLocationTag?.let {
            tags.add(it)
        }

        return tags
    }

    private fun setTags(tags: Set<String>) {
        // setTags replaces the group's tags with this set, so a tag no longer returned by
        // configuredTags is removed rather than left behind.
        namedUser.editTagGroups().setTags("user_info", tags).apply()
    }

    /**
     * extraKey is looked up in the caller's map, and airshipKey is the property name Airship
     * receives. The event is skipped when the map is null or the key is absent.
     */
    private fun trackCustomEvent(extraKey: String, airshipKey: String, airshipEvent: String, customAttributes: HashMap<String, String>?) {
        customAttributes?.get(extraKey)?.let {
            CustomEvent.newBuilder(airshipEvent)
                .addProperty(airshipKey, it)
                .build()
                .track()
        }
    }

    // The attribute value is appended to the event name instead of being sent as a property
    private fun trackCustomNameEvent(key: String, airshipEvent: String, customAttributes: HashMap<String, String>?) {
        // No separator is inserted: with title "Mugs", the event name is the VISITED prefix
        // directly followed by "Mugs". A null map or missing key skips tracking.
        customAttributes?.get(key)?.let {
            CustomEvent.newBuilder(airshipEvent + it)
                .build()
                .track()
        }
    }

}
