/*
 * Retrofit interface that sends POST queries to one fixed Algolia index path. Both methods pass
 * the application id and API key as URL query parameters and send the same request body type. They
 * differ only in the response type Retrofit deserializes the reply into.
 */
package co.belvirex.app.collection.utils.services

import co.belvirex.app.collection.models.AlgoliaFilterCategoryRequest
import co.belvirex.app.collection.models.AlgoliaFilterCategoryResponse
import co.belvirex.app.collection.models.AlgoliaFilteredProductsResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface AlgoliaService {

    @POST("1/indexes/shopify_products_published_at_desc/query")
    fun getFilterCategories(@Query("x-algolia-application-id") applicationId: String,
                @Query("x-algolia-api-key") apiKey: String,
                @Body requestBody: AlgoliaFilterCategoryRequest): Call<AlgoliaFilterCategoryResponse>

    /**
     * Identical endpoint and arguments to getFilterCategories; only the declared Call type, and so
     * how the reply is parsed, is different.
     */
    @POST("1/indexes/shopify_products_published_at_desc/query")
    fun getFilteredProductsIds(@Query("x-algolia-application-id") applicationId: String,
            @Query("x-algolia-api-key") apiKey: String,
            @Body requestBody: AlgoliaFilterCategoryRequest): Call<AlgoliaFilteredProductsResponse>
}
