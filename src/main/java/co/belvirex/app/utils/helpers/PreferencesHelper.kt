/*
 * Stores app and session state in the default SharedPreferences, with one property per item whose
 * getter and setter read and write a prefixed key. Objects and lists are stored as JSON strings
 * through Gson, while integers are stored natively. A null is written as an empty string or as -1
 * rather than removing the key. initPreference must run before any property is used. logout wipes
 * every stored value except appId and uuid, clears the cart, checkout and user repositories, and
 * then fires logoutEvent.
 */
package co.belvirex.app.utils.helpers

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import co.belvirex.app.models.RecentlyViewedItem
import co.belvirex.app.models.WishList
import co.belvirex.app.models.app.CartItemRep
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import com.google.gson.Gson

object PreferencesHelper : PreferencesHelperInterface {

    private const val APP_ID = "APP_ID"
    private const val UUID = "UUID"
    private const val SYNC_NUMBER = "SYNC_NUMBER"
    private const val TOKEN = "TOKEN"
    private const val CART_ITEMS = "productsRep"
    private const val LOCAL_WISHLIST = "LOCAL_WISHLIST"
    private const val RECENTLY_VIEWED_ITEMS = "RECENTLY_VIEWED_ITEMS"
    private const val STORE_LOCATOR = "STORE_LOCATOR"
    private const val REGISTRATION_TOKEN = "REGISTRATION_TOKEN"
    /**
     * Written in place of a null Int and returned for an absent key, so syncNumber reads -1 rather
     * than null.
     */
    const val DEFAULT_INT = -1

    /**
     * Assigned only by initPreference. Any read or write before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private val gson = Gson()

    override var uuid: String?
        get() = getString(UUID)
        set(value) = saveString(UUID, value)

    override var appId: String?
        get() = getString(APP_ID)
        set(value) = saveString(APP_ID, value)

    override var syncNumber: Int?
        get() = getInt(SYNC_NUMBER)
        set(value) = saveInt(SYNC_NUMBER, value)

    override var userToken: UserToken?
        get() = getObject<UserToken?>(TOKEN)
        set(value) = saveObject(TOKEN, value)

    /**
     * Read back as an Array because a generic List type is erased at runtime. An empty stored
     * string gives null.
     */
    override var cartItems: List<CartItemRep>?
        get() = getObject<Array<CartItemRep>>(CART_ITEMS)?.toList()
        set(value) = saveObject(CART_ITEMS, value)

    /**
     * Falls back to an empty WishList when nothing has been stored.
     */
    override var localWishlist: WishList
        get() = getObject<WishList?>(LOCAL_WISHLIST) ?: WishList(emptyList())
        set(value) = saveObject(LOCAL_WISHLIST, value)

    override var recentlyViewedItems: List<RecentlyViewedItem>
        get() = getObject<Array<RecentlyViewedItem>?>(RECENTLY_VIEWED_ITEMS)?.toList()
            ?: emptyList()
        set(value) = saveObject(RECENTLY_VIEWED_ITEMS, value)

    override var favoriteStore: StoreLocator?
        get() = getObject(STORE_LOCATOR)
        set(value) = saveObject(STORE_LOCATOR, value)

    override var registrationToken: String?
        get() = getString(REGISTRATION_TOKEN)
        set(value) = saveString(REGISTRATION_TOKEN, value)

    /**
     * Kept in memory only, so logout's clear() does not affect it.
     */
    override var logoutEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    @Synchronized
    override fun logout() {
        // Both identifiers are read before clear(), which with apply() empties the in-memory
        // values at once, and are then rewritten so they survive logout.
        val appId = appId
        val uuid = uuid
        sharedPreferences.edit().clear().apply()
        this.appId = appId
        this.uuid = uuid

        CartRepository.clear()
        CheckoutRepository.clear()
        UserRepository.clear()
        // Observers are notified only after storage and the repositories have been cleared.
        logoutEvent.call()
    }

    fun initPreference(context: Context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    private fun buildKey(key: String): String {
        // Every key gets the same fixed prefix, so callers pass the short names declared above.
        return "VjEHBhDxEi" + key
    }

    @Synchronized
    private inline fun <reified T> getObject(key: String): T? =
        getObject(key, T::class.java)

    @Synchronized
    private fun <T> getObject(key: String, classOfT: Class<T>): T? {
        val jsonString = getString(key)
        return gson.fromJson(jsonString, classOfT)
    }

    @Synchronized
    private fun <T> saveObject(key: String, instance: T) =
        saveString(key, gson.toJson(instance))

    @Synchronized
    private fun getString(key: String): String? {
        val buildKey = buildKey(key)
        // An absent key reads as an empty string, and Gson turns an empty string into null in
        // getObject.
        return sharedPreferences.getString(buildKey, "")
    }

    @Synchronized
    private fun saveString(key: String, value: String?) {
        val buildKey = buildKey(key)
        sharedPreferences.edit()
            .putString(buildKey, value ?: "")
            .apply()
    }

    @Synchronized
    private fun getInt(key: String): Int? {
        val buildKey = buildKey(key)
        return sharedPreferences.getInt(buildKey, DEFAULT_INT)
    }

    @Synchronized
    private fun saveInt(key: String, value: Int?) {
        val buildKey = buildKey(key)
        sharedPreferences.edit()
            .putInt(buildKey, value ?: DEFAULT_INT)
            .apply()
    }
}
