/*
 * Backs the product search screen by exposing the result list, a loading flag and the barcode
 * scanner's visibility as LiveData. Typed queries, scanned barcodes and load-more requests all go
 * through searchProducts, which cancels any request in flight before starting a new one on the
 * repository. Results either replace the list or are appended to it. The isSearchingBarcode and
 * scannedBarcode fields carry barcode mode across calls, so loadMore keeps paging the scanned code
 * until a typed query clears it.
 */
package co.belvirex.app.search.modules.search

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import co.belvirex.app.search.utils.datasources.barcodeScanner.BarcodeScannerDataSource
import co.belvirex.app.search.utils.datasources.barcodeScanner.BarcodeScannerDataSourceInterface
import co.belvirex.app.utils.LogInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.search.ShopifySearchDataSource
import co.belvirex.app.utils.repositories.search.SearchRepository
import co.belvirex.app.utils.repositories.search.SearchRepositoryInterface

import com.shopify.buy3.Storefront

import okhttp3.internal.http2.StreamResetException

class SearchViewModel(
    private val searchRepository: SearchRepositoryInterface = SearchRepository,
    private val logger: LogInterface = Logger,
    barcodeScannerDataSource: BarcodeScannerDataSourceInterface = BarcodeScannerDataSource
) : ViewModel() {

    var productsLiveData = MutableLiveData<List<Storefront.Product>>()
    var progressLiveData = MutableLiveData<Boolean>()
    var showBarcodeScannerLiveData = MutableLiveData<Boolean>()

    private var searchRequest: CancellableRequest? = null
    private var isSearchingBarcode = false
    private var scannedBarcode: String = ""

    init {
        // The progress flag is set synchronously, so observers see false at once, while scanner
        // visibility is posted.
        progressLiveData.value = false
        showBarcodeScannerLiveData.postValue(barcodeScannerDataSource.isEnabled())
    }

    fun onSearchChange(productQuery: String) {
        isSearchingBarcode = false
        searchProducts(productQuery)
    }

    /**
     * In barcode mode the given query is ignored and the last scanned code is paged instead.
     */
    fun loadMore(productQuery: String) {
        searchProducts(
            if (isSearchingBarcode) scannedBarcode else productQuery,
            shouldLoadMore = true
        )
    }

    /**
     * This only has an effect when the repository's data source is a ShopifySearchDataSource; with
     * any other source the call does nothing.
     */
    fun updateCursor(cursor: String) {
        (searchRepository.dataSource as? ShopifySearchDataSource)?.cursor = cursor
    }

    fun barcodeCaptured(scannedCode: String) {
        isSearchingBarcode = true
        scannedBarcode = scannedCode
        searchProducts(scannedCode)
    }

    private fun searchProducts(productQuery: String, shouldLoadMore: Boolean = false) {
        // Cancelling first keeps a slower, older request from overwriting newer results.
        searchRequest?.cancel()
        progressLiveData.postValue(true)

        searchRequest = searchRepository.searchProducts(
            productQuery,
            shouldLoadMore,
            success = {
                updateProductsList(it, shouldLoadMore)
                AnalyticsHelper.logProductSearch(productQuery, it.size)
            },
            error = {
                onError(
                    "SearchProducts",
                    it
                )
            }
        )
    }

    private fun updateProductsList(
        products: List<Storefront.Product>,
        shouldLoadMore: Boolean
    ) {
        // For load-more, the new page is appended: 20 shown plus a page of 10 gives 30. An empty
        // page posts nothing, so the list stays as it is.
        if (shouldLoadMore) {
            if (products.isNotEmpty()) productsLiveData.postValue(productsLiveData.value.orEmpty() + products)
        } else {
            productsLiveData.postValue(products)
        }

        progressLiveData.postValue(false)
    }

    private fun onError(
        tag: String?,
        error: Throwable?,
        errorMessage: String? = null
    ) {
        // A stream reset is dropped entirely: the progress flag is not cleared and nothing is
        // logged.
        if (error is StreamResetException) return
        progressLiveData.postValue(false)
        // Logging happens only with a tag, and an explicit message is preferred over the
        // throwable's own message.
        tag?.let { logger.logError(it, errorMessage ?: error?.localizedMessage, error) }
    }
}
