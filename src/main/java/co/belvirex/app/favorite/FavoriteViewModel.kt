/*
 * Loads the wish list into list rows and exposes the rows, the loading state and the empty state
 * as LiveData for a screen to observe. fetchWishList raises the progress flag, then on the
 * repository callback either flags the empty view or posts rows from buildFavoriteItems, and
 * clears progress in both cases. As the FavoriteListener handed to the list's holders, it turns
 * product taps and share taps into one-shot events, with the share event carrying the user id.
 */
package co.belvirex.app.favorite

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import co.belvirex.app.favorite.utils.sealeds.FavoriteItem
import co.belvirex.app.utils.dataSources.wishlist.SimplisticDataSource
import co.belvirex.app.utils.dataSources.wishlist.WishListRepository
import co.belvirex.app.utils.dataSources.wishlist.WishListRepositoryInterface
import co.belvirex.app.utils.dataSources.wishlist.WishlistInterface
import co.belvirex.app.utils.extensions.addAsFirst
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.listeners.FavoriteListener
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface

class FavoriteViewModel(private val wishListRepository: WishListRepositoryInterface = WishListRepository,
                        private var userRepository: UserRepositoryInterface = UserRepository,
                        private val simplisticDataSource: WishlistInterface = SimplisticDataSource) : ViewModel(), FavoriteListener {

    val favoriteItemsLiveData: MutableLiveData<List<FavoriteItem>> = MutableLiveData()
    val showEmptyView: MutableLiveData<Boolean> = MutableLiveData()
    val progressLiveData : MutableLiveData<Boolean> = MutableLiveData()
    val shareClickSingleEvent: SingleLiveEvent<String> = SingleLiveEvent()
    val itemClickSingleEvent: SingleLiveEvent<ProductWithVariantId> = SingleLiveEvent()

    fun fetchWishList() {
        // A disabled wish list skips both the fetch and the loading flag, and only shows the empty
        // view.
        if (!wishListRepository.isWishListEnabled()) {
            showEmptyView()
            return
        }

        showLoading()

        wishListRepository.getWishListItems({ productList ->
            if(productList.isEmpty()) {
                showEmptyView()
            } else {
                hideEmptyView()
                favoriteItemsLiveData.postValue(buildFavoriteItems(productList))
            }
            hideLoading()
        }, { _ ->
            hideLoading()
            showEmptyView()
        })
    }

    /**
     * Example: three products with the simplistic source enabled give Share, Item, Item, Item;
     * with it disabled, only the three Item rows.
     */
    private fun buildFavoriteItems(products: List<ProductWithVariantId>): List<FavoriteItem> =
            arrayListOf<FavoriteItem>().apply {
                addAll(products.map { FavoriteItem.Item(it) })

                if (simplisticDataSource.isEnabled()) {
                    addAsFirst(FavoriteItem.Share())
                }
            }

    private fun showLoading() {
        progressLiveData.postValue(true)
    }

    private fun hideLoading() {
        progressLiveData.postValue(false)
    }

    private fun showEmptyView() {
        showEmptyView.postValue(true)
    }

    private fun hideEmptyView() {
        showEmptyView.postValue(false)
    }

    override fun onItemClick(productWithVariantId: ProductWithVariantId) {
        itemClickSingleEvent.postValue(productWithVariantId)
    }

    override fun onShareClick() {
        // No error callback is passed, so the share event is posted only when a user id comes
        // back.
        userRepository.getUserId({ userId ->
            shareClickSingleEvent.postValue(userId)
        })
    }
}
