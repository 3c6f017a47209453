/*
 * Holds the account screen's state as LiveData: the customer, the favorites and recently viewed
 * lists, their empty-state flags, the refer-a-friend flag and a progress flag. Each request raises
 * itemsLoadingCount before it starts and lowers it in both of its callbacks, and the count's
 * setter turns that into progressLiveData updates. getUserInfo loads the customer, while onResume
 * refreshes the two product lists. Every value is sent with postValue, so repository callbacks may
 * arrive on any thread.
 */
package co.belvirex.app.account.modules.myAccount

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import co.belvirex.app.utils.dataSources.referfriend.ReferFriendDataSource
import co.belvirex.app.utils.dataSources.referfriend.TalkableDataSource
import co.belvirex.app.utils.dataSources.wishlist.WishListRepository
import co.belvirex.app.utils.dataSources.wishlist.WishListRepositoryInterface
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepository
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface

import com.shopify.buy3.Storefront

class MyAccountViewModel(
    private val userRepository: UserRepositoryInterface = UserRepository,
    private val wishListRepository: WishListRepositoryInterface = WishListRepository,
    private val recentlyViewedRepository: RecentlyViewedRepositoryInterface = RecentlyViewedRepository,
    referFriendDataSource: ReferFriendDataSource = TalkableDataSource
) : ViewModel() {

    var customerLiveData = MutableLiveData<Storefront.Customer>()
    var progressLiveData = MutableLiveData<Boolean>()
    val favoriteItemsLiveData = MutableLiveData<List<ProductWithVariantId>>()
    val recentlyViewedItemsLiveData = MutableLiveData<List<ProductWithVariantId>>()
    val showEmptyFavoritesView = MutableLiveData<Boolean>()
    val showEmptyRecentlyViewedView = MutableLiveData<Boolean>()
    val showReferFriendView = MutableLiveData<Boolean>()

    // Number of requests in flight; the progress indicator shows while it is above zero
    var itemsLoadingCount: Int = 0
        set(value) {
            // The setter posts on every change, not only when loading starts or stops. For
            // example, with two requests the count goes 0→1→2→1→0 and posts true, true, true,
            // false, so the progress shows until the last request ends.
            field = value
            if (field > 0) {
                showLoading()
            } else {
                hideLoading()
            }
        }

    init {
        // This is read once, when the view model is built, and is not checked again on later
        // resumes.
        showReferFriendView.postValue(referFriendDataSource.isEnabled())
    }

    fun getUserInfo() {
        // Both callbacks decrement, so a failure cannot leave the progress indicator showing. A
        // failure leaves customerLiveData unchanged.
        itemsLoadingCount++

        userRepository.getUser(
            success = {
                customerLiveData.postValue(it)
                itemsLoadingCount--
            },
            failure = {
                itemsLoadingCount--
            }
        )
    }

    fun onResume() {
        fetchWishList()
        fetchRecentlyViewedList()
    }

    private fun fetchWishList() {
        // When the wishlist is off, no request is made and the count is untouched; the screen just
        // shows the empty favorites state.
        if (!wishListRepository.isWishListEnabled()) {
            showEmptyFavoritesView()
            return
        }

        itemsLoadingCount++

        wishListRepository.getWishListItems(
                success = { productsWithVariantId ->
                    if (productsWithVariantId.isEmpty()) {
                        // An empty result does not post the empty list, so favoriteItemsLiveData
                        // keeps its previous value and only the empty flag hides it.
                        showEmptyFavoritesView()
                    } else {
                        hideEmptyFavoritesView()
                        favoriteItemsLiveData.postValue(productsWithVariantId)
                    }

                    itemsLoadingCount--
                },
                onError = {
                    itemsLoadingCount--

                    showEmptyFavoritesView()
                })
    }

    private fun fetchRecentlyViewedList() {
        // Unlike the wishlist error path, a failure here leaves both the empty flag and the list
        // as they were.
        itemsLoadingCount++

        recentlyViewedRepository.getItems(
            onSuccess = {
                if (it.isEmpty()) {
                    showEmptyRecentlyViewedView()
                } else {
                    hideEmptyRecentlyViewedView()
                    recentlyViewedItemsLiveData.postValue(it)
                }

                itemsLoadingCount--
            },
            onFailure = {
                itemsLoadingCount--
            }
        )
    }

    /**
     * Several posts made before the main thread runs can collapse into the last one, which is the
     * value the setter leaves.
     */
    private fun showLoading() {
        progressLiveData.postValue(true)
    }

    private fun hideLoading() {
        progressLiveData.postValue(false)
    }

    private fun showEmptyFavoritesView() {
        showEmptyFavoritesView.postValue(true)
    }

    private fun hideEmptyFavoritesView() {
        showEmptyFavoritesView.postValue(false)
    }

    private fun showEmptyRecentlyViewedView() {
        showEmptyRecentlyViewedView.postValue(true)
    }

    private fun hideEmptyRecentlyViewedView() {
        showEmptyRecentlyViewedView.postValue(false)
    }
}
