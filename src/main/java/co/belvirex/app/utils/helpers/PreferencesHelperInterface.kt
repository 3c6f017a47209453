/*
 * Contract for persisted app settings and session data, implemented by PreferencesHelper. Callers
 * can depend on it rather than on the object, and logout clears session state and signals this
 * through logoutEvent.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.models.RecentlyViewedItem
import co.belvirex.app.models.WishList
import co.belvirex.app.models.app.CartItemRep
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.models.user.UserToken

interface PreferencesHelperInterface {

    var uuid: String?
    var appId: String?
    var syncNumber: Int?
    var userToken: UserToken?
    var cartItems: List<CartItemRep>?
    var localWishlist: WishList
    var recentlyViewedItems: List<RecentlyViewedItem>
    var favoriteStore: StoreLocator?
    var registrationToken: String?
    var logoutEvent: SingleLiveEvent<Unit>

    fun logout()
}
