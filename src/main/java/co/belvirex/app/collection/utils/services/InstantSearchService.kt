/*
 * Retrofit interface for GET calls to an instant-search API. Each argument becomes a URL query
 * parameter. The two categories_navigation methods share an endpoint and differ in their paging
 * and narrowing parameters and in their response type.
 */
package co.belvirex.app.collection.utils.services

import co.belvirex.app.collection.models.InstantSearchCacheKeyResponse
import co.belvirex.app.collection.models.InstantSearchFilterCategoryResponse
import co.belvirex.app.collection.models.InstantSearchFilteredProductsResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface InstantSearchService {

    /**
     * Takes only strings and returns an InstantSearchCacheKeyResponse; the other two methods
     * accept a cache key as an optional Int.
     */
    @GET("load")
    fun getCacheKey(
        @Query("l") store: String,
        @Query("store_id") storeId: String,
        @Query("UUID") key: String,
        @Query("api_type") apiType: String
    ): Call<InstantSearchCacheKeyResponse>

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null storeId or cacheKey
     * drops store_id or cdn_cache_key from the URL. Because categoryUrl is marked encoded,
     * Retrofit sends it as given, and the caller must supply it already URL-encoded.
     */
    @GET("categories_navigation")
    fun getFilterCategories(
        @Query("facets_required") facetsRequired: Int,
        @Query("store_id") storeId: String?,
        @Query("UUID") key: String,
        @Query("category_id") collectionId: String,
        @Query("category_url", encoded = true) categoryUrl: String,
        @Query("related_search") relatedSearch: Int,
        @Query("cdn_cache_key") cacheKey: Int? = null
    ): Call<InstantSearchFilterCategoryResponse>

    /**
     * Adds page_num, products_per_page and the narrow string to select one page of matching
     * products; it does not send category_url or related_search.
     */
    @GET("categories_navigation")
    fun getFilteredProductsIds(
        @Query("facets_required") facetsRequired: Int,
        @Query("store_id") storeId: String?,
        @Query("UUID") key: String,
        @Query("category_id") collectionId: String,
        @Query("page_num") pageNum: Int,
        @Query("narrow") narrow: String,
        @Query("products_per_page") productsPerPage: Int,
        @Query("cdn_cache_key") cacheKey: Int? = null
    ): Call<InstantSearchFilteredProductsResponse>
}
