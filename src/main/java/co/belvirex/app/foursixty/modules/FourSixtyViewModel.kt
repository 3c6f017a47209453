/*
 * Loads a paged list of items from a FourSixty data source and exposes it as LiveData for the
 * activity. The first page is fetched at construction and turned into FourSixtyItem.Model entries
 * with a Header in front; later pages come from loadMoreItems, triggered by onScrolled, and are
 * appended to the current list. currentPage and isLoadingMore are shared along the paging path so
 * that only one page request runs at a time. A tapped product's remoteId is resolved to a Shopify
 * product and published once through a SingleLiveEvent. Every update uses postValue, so
 * data-source callbacks may run on any thread.
 */
package co.belvirex.app.foursixty.modules

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import co.belvirex.app.R
import co.belvirex.app.foursixty.utils.sealeds.FourSixtyItem
import co.belvirex.app.models.foursixty.FourSixtyProduct
import co.belvirex.app.models.foursixty.FourSixtyResponse
import co.belvirex.app.utils.dataSources.foursixty.FourSixtyDataSource
import co.belvirex.app.utils.dataSources.foursixty.FourSixtyDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.extensions.addAsFirst
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RawIdHelperInterface
import co.belvirex.app.utils.helpers.SingleLiveEvent

import com.shopify.buy3.Storefront

class FourSixtyViewModel(
    private var fourSixtyDataSource: FourSixtyDataSourceInterface = FourSixtyDataSource,
    private val rawIdHelper: RawIdHelperInterface = RawIdHelper
) :
    ViewModel() {

    val loadingLiveData = MutableLiveData<Boolean>()
    val fourSixtyItemsLiveData = MutableLiveData<List<FourSixtyItem>>()
    val showProductLiveEvent = SingleLiveEvent<Storefront.Product>()
    val errorLiveEvent = SingleLiveEvent<Int>()
    /**
     * Page 1 comes from the init fetch, which passes no page; loadMoreItems increments before
     * requesting, so the first scroll load asks for page 2.
     */
    private var currentPage = 1
    // True while a next page is being fetched, so scrolling starts no second request for it.
    private var isLoadingMore = false

    init {
        fetchFourSixtyModels()
    }

    fun onScrolled(
        visibleItemsCount: Int,
        firstVisibleItem: Int,
        totalItemCount: Int
    ) {
        val fourSixtyItems = fourSixtyItemsLiveData.value.orEmpty()

        // Fires when the last visible position reaches the end of the held list, which includes
        // the header: with 5 visible, first at 21 and 26 items held, 5 + 21 = 26 >= 26 loads. The
        // totalItemCount >= 26 test keeps lists shorter than 26 rows from paging.
        if ((visibleItemsCount + firstVisibleItem) >= fourSixtyItems.size && firstVisibleItem >= 0 && totalItemCount >= 26) {
            loadMoreItems()
        }
    }

    fun onProductClicked(product: FourSixtyProduct) {
        // Products without a remoteId are ignored and open nothing.
        product.remoteId?.let { productId ->
            ShopifyProductsDataSource.findProductById(rawIdHelper.toProductId(productId), { shopifyProduct ->
                showProductLiveEvent.postValue(shopifyProduct)
            })
        }
    }

    private fun loadMoreItems() {
        if (isLoadingMore) return
        currentPage += 1

        if (fourSixtyDataSource.isEnabled()) {
            isLoadingMore = true
            // Pages after the first are appended without a header, since the initial load already
            // put one at index 0.
            val onSuccess: (FourSixtyResponse) -> Unit = { response ->
                isLoadingMore = false
                val fourSixtyItems = (fourSixtyItemsLiveData.value.orEmpty()) + response.results.map {
                    FourSixtyItem.Model(
                        it
                    )
                }
                fourSixtyItemsLiveData.postValue(fourSixtyItems)
            }

            fourSixtyDataSource.fetchFourSixtyModels(
                onSuccess,
                // A failed page is asked for again at the next scroll rather than skipped.
                { currentPage -= 1; isLoadingMore = false },
                page = currentPage
            )
        }
    }

    /**
     * When the source is disabled, neither loading nor items are posted, and the list LiveData
     * stays without a value.
     */
    private fun fetchFourSixtyModels() {
        if(fourSixtyDataSource.isEnabled()) {
            showLoading()

            val onSuccess: (FourSixtyResponse) -> Unit = { response ->
                val fourSixtyItems = response.results.map {
                    FourSixtyItem.Model(
                        it
                    )
                }.toMutableList<FourSixtyItem>()

                fourSixtyItems.addAsFirst(FourSixtyItem.Header())

                fourSixtyItemsLiveData.postValue(fourSixtyItems)
                hideLoading()
            }
            
            // Every first-page failure, whatever its cause, is shown as the no-internet message
            // and ends the loading state.
            val onFailure: (Throwable?) -> Unit = {
                errorLiveEvent.postValue(R.string.no_internet)
                hideLoading()
            }
            
            fourSixtyDataSource.fetchFourSixtyModels(onSuccess, onFailure)
        }
    }

    /**
     * postValue lets this run from background callbacks; if several values are posted before the
     * main thread runs, only the last is delivered.
     */
    private fun showLoading() {
        loadingLiveData.postValue(true)
    }

    private fun hideLoading() {
        loadingLiveData.postValue(false)
    }
}
