/*
 * Drives a screen that shows the products of one store collection and pages through them, with
 * optional sorting and filtering. The collection comes from an id, then a handle, then a passed-in
 * object, in that order of preference. Assigning the collection seeds the product list, the
 * pagination cursor and the title. Later pages come from either the products data source, which
 * pages by cursor and sort key, or the filter repository, which is used when the current query has
 * filters. A shared loading flag and last-page flag gate every page load, and clearData resets
 * them before a new sort or filter.
 */
package co.belvirex.app.collection.modules.collection

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.collection.utils.adapters.SortOption
import co.belvirex.app.collection.utils.pokos.FilterDialogData
import co.belvirex.app.collection.utils.repositories.FilterRepository
import co.belvirex.app.collection.utils.repositories.FilterRepositoryInterface
import co.belvirex.app.utils.LogInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.BelvirexConfigurationInterface
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.collections.CollectionsDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.collections.ShopifyCollectionsDataSource
import co.belvirex.app.utils.dataSources.shopify.products.ProductsDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.extensions.getFilteredTitle
import co.belvirex.app.utils.extensions.getLastCursor
import co.belvirex.app.utils.extensions.getProductsItems
import co.belvirex.app.utils.helpers.SingleLiveEvent

import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront.Collection
import com.shopify.buy3.Storefront.Product
import com.shopify.buy3.Storefront.ProductCollectionSortKeys

class CollectionViewModel(
    private val shopifyProductsDataSource: ProductsDataSourceInterface = ShopifyProductsDataSource,
    private val shopifyCollectionsDataSource: CollectionsDataSourceInterface = ShopifyCollectionsDataSource,
    private val appConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration,
    private val logger: LogInterface = Logger,
    private val filterRepository: FilterRepositoryInterface = FilterRepository
) : ViewModel() {

    //LiveData
    var collectionLiveData = MutableLiveData<Collection?>()
    /**
     * Set once from onCreate's title or, if still empty, from the first collection assigned.
     */
    var titleLiveData = MutableLiveData<String?>()
    var productsLiveData = MutableLiveData<List<Product>>()
    var progressLiveData = MutableLiveData<Boolean>()
    var showFiltersDialogSingleEvent = SingleLiveEvent<FilterDialogData>()
    var hideFiltersSingleEvent = SingleLiveEvent<Unit>()
    //Request data
    private var collection: Collection? = null
    set(value) {
        field = value
        addProducts(value.getProductsItems())
        collectionLiveData.value = value
        cursor = value?.getLastCursor()
        // A title given to onCreate takes precedence, because this only fills the title while it
        // is still null.
        if (titleLiveData.value == null) {
            titleLiveData.postValue(value?.getFilteredTitle())
        }
    }
    private var filterQuery: FilterQuery? = null
    private var cursor: String? = null
    private var productCollectionSortKey: ProductCollectionSortKeys? = null
    private var isSortReversed: Boolean = false
    /**
     * Set when a page comes back with no cursor, or when the filter repository reports nothing
     * more; from then on page loads do nothing until clearData.
     */
    private var reachedLastPage = false
    private var isLoadingMoreItems = false
    /**
     * True only between applyFilters and the first filtered page arriving, so the repository is
     * told this is a fresh search and not a continuation.
     */
    private var isNewFilteredSearch = false

    //Adapter data
    private var products: ArrayList<Product> = ArrayList()
    set(value) {
        field = value
        productsLiveData.postValue(value)
    }

    //Fetch disposables
    private var fetchItemsDisposable: QueryGraphCall? = null
    private var cancellableFilteredRequest: CancellableRequest? = null

    /**
     * Cancels any pending page request so its callbacks no longer run for this cleared model.
     */
    override fun onCleared() {
        super.onCleared()
        fetchItemsDisposable?.cancel()
        cancellableFilteredRequest?.cancel()
    }

    //region Setup
    fun onCreate(
        title: String?,
        collectionId: String?,
        collectionHandle: String?,
        collection: Collection?
    ) {
        title?.let { titleLiveData.value = it }
        // Order of preference is id, then handle, then the given collection; the first two fetch
        // asynchronously and load the first page in their callbacks.
        collectionId?.let { fetchCollection(it) } ?: collectionHandle?.let { fetchCollectionByHandle(it) } ?: run {
            this.collection = collection
            loadMoreProducts()
        }

        // Hides filters when the configuration has no filter categories, whether the list is
        // missing or empty.
        appConfiguration.settings?.filterCategories?.let {
            if (it.isEmpty()) {
                hideFiltersSingleEvent.call()
            }
        } ?: run {
            hideFiltersSingleEvent.call()
        }
    }

    fun onListBottomReached() {
        loadMoreProducts()
    }
    //endregion

    //region Fetch Data
    private fun loadMoreProducts() {
        // A query whose filters have all been cleared falls back to sorted paging, keeping any
        // chosen sort key.
        filterQuery?.let { filter ->
            if (filter.hasFilters) {
                filterQuery?.let { loadMoreFilteredProducts(it) }
            } else { //Filters cleared, default back to sort if any
                loadMoreSortedProducts()
            }
        } ?: run {
            loadMoreSortedProducts()
        }
    }

    @Synchronized
    private fun loadMoreSortedProducts(tags: List<String>? = null) {
        // Skips the call while a page is loading or after the last page; the method is
        // synchronized so two quick calls cannot both pass this check.
        if (!(isLoadingMoreItems || reachedLastPage)) {
            fetchItemsDisposable?.cancel()
            // With no collection yet the flag stays false and nothing is requested, so a later
            // call can still start loading.
            isLoadingMoreItems = collection != null
            collection?.let {
                progressLiveData.postValue(isLoadingMoreItems)
                fetchItemsDisposable = shopifyProductsDataSource.getProductsForCollection(
                    it.id,
                    limit = 8,
                    lastCursor = cursor,
                    filter = it.getFilteredTitle(),
                    sortKey = productCollectionSortKey,
                    isReverse = isSortReversed,
                    filterTags = tags,
                    success = { response ->
                        val collection = response.node as? Collection
                        //Check if data fetched is for a collection by handle
                        val newProducts: List<Product> =
                            collection?.let { collectionByHandle ->
                                //Save latest pagination cursor
                                cursor = collectionByHandle.getLastCursor()
                                collectionByHandle.getProductsItems()
                            } ?: run {//In case fetched data is for Shop
                                //Save latest pagination cursor
                                cursor = response.shop.getLastCursor()
                                response.shop.getProductsItems()
                            }
                        if (cursor == null) {
                            reachedLastPage = true
                        }
                        addProducts(newProducts)
                        isLoadingMoreItems = false
                        progressLiveData.postValue(isLoadingMoreItems)
                    },
                    failure = { throwable ->
                        isLoadingMoreItems = false
                        progressLiveData.postValue(false)
                        logger.logError(
                            tag = "LoadMoreProducts",
                            errorMessage = throwable.localizedMessage,
                            throwable = throwable
                        )
                    }
                )
            }
        }
    }

    @Synchronized
    private fun loadMoreFilteredProducts(query: FilterQuery) {
        if (!(isLoadingMoreItems || reachedLastPage)) {
            cancellableFilteredRequest?.cancel()
            isLoadingMoreItems = true
            //Inform UI that progress has started
            progressLiveData.postValue(isLoadingMoreItems)
            // Passes false for the first page of a new search and true for later pages; page state
            // is kept by the repository, not by the cursor here.
            cancellableFilteredRequest = filterRepository.getCollectionProducts(
                query,
                !isNewFilteredSearch,
                {
                    newProducts ->
                        reachedLastPage = !filterRepository.canFetchMoreProducts
                        isNewFilteredSearch = false
                        addProducts(newProducts)
                        isLoadingMoreItems = false
                        progressLiveData.postValue(isLoadingMoreItems)
                },
                {
                    isLoadingMoreItems = false
                    progressLiveData.postValue(false)
                    logger.logError(
                        tag = "LoadMoreProducts",
                        errorMessage = it?.localizedMessage,
                        throwable = it
                    )
                }
            )
        }
    }

    private fun fetchCollection(collectionId: String) {
        progressLiveData.postValue(true)
        // The fetched collection goes through the setter, which appends its embedded products and
        // stores the cursor before the next page is requested after them.
        val callback = object : (Collection?) -> Unit {
            override fun invoke(fetchedCollection: Collection?) {
                collection = fetchedCollection
                progressLiveData.postValue(false)
                loadMoreProducts()
            }
        }
        shopifyCollectionsDataSource.findCollectionById(collectionId,
            success = callback,
            failure = {
                progressLiveData.postValue(false)
                logger.logError(
                    tag = "fetchCollection",
                    errorMessage = it.localizedMessage,
                    throwable = it
                )
            })
    }

    private fun fetchCollectionByHandle(collectionHandle: String) {
        progressLiveData.postValue(true)
        val callback = object : (Collection?) -> Unit {
            override fun invoke(fetchedCollection: Collection?) {
                // Same flow as fetchCollection: set the collection, stop the spinner, then request
                // the page after its embedded products.
                collection = fetchedCollection
                progressLiveData.postValue(false)
                loadMoreProducts()
            }
        }
        shopifyCollectionsDataSource.findCollectionByHandle(
            collectionHandle,
            callback,
            {
                progressLiveData.postValue(false)
                logger.logError(
                    tag = "fetchCollection",
                    errorMessage = it.localizedMessage,
                    throwable = it
                )
            }
        )
    }
    //endregion

    //region Sorting and filtering
    private fun addProducts(products: List<Product>) {
        // Appends in place and posts the same list instance, so observers get the whole
        // accumulated list each time.
        this.products.addAll(products)
        this.productsLiveData.postValue(this.products)
    }

    /**
     * Resets paging so the guard in both load methods lets the next call through. The sort
     * direction and the new-search flag are left as they are, and the sort key and filter query
     * are set again by the callers.
     */
    private fun clearData() {
        isLoadingMoreItems = false
        reachedLastPage = false
        cursor = null
        productCollectionSortKey = null
        products.clear()
        filterQuery = null
    }

    /**
     * An index that SortOption does not recognise changes nothing. A valid one clears the filter
     * query too, so choosing a sort drops active filters and restarts from the first page.
     */
    fun sortItemSelected(index: Int) {
        SortOption.fromIndex(index)?.let {
            clearData()
            productCollectionSortKey = it.sortKey
            isSortReversed = it.isReverse
            loadMoreSortedProducts()
        }
    }

    fun showFilters() {
        // Does nothing until a collection is known. Active filters are the flattened filters of
        // every category in the current query, or empty.
        collection?.let {
            val activeFilters = filterQuery?.filterCategories?.flatMap { it.filters } ?: emptyList()
            showFiltersDialogSingleEvent.postValue(FilterDialogData(it, activeFilters))
        }
    }
    
    fun applyFilters(filterQuery: FilterQuery) {
        clearData()
        this.filterQuery = filterQuery
        // Marks the next filtered load as a fresh search; loadMoreProducts then picks filtered or
        // sorted paging from the query.
        isNewFilteredSearch = true
        loadMoreProducts()
    }

    fun updateCollection(collection: Collection) {
        // Goes through the setter, so the collection's products are added to the current list.
        this.collection = collection
    }
    //endregion
}
