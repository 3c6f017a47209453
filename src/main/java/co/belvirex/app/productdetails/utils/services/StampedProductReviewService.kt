/*
 * Retrofit endpoint reading Stamped reviews: the path already carries a type parameter, and the
 * API key, store URL and product ids are added as further query parameters.
 */
package co.belvirex.app.productdetails.utils.services

import co.belvirex.app.productdetails.models.StampedProductReview

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface StampedProductReviewService {
    @GET("reviews?type=")
    fun getReview(
        @Query(
            value = "apiKey"
        ) apiKey: String,
        @Query(
            value = "storeUrl"
        ) storeUrl: String,
        @Query(
            value = "productIds"
        ) productIds: String
    ): Call<StampedProductReview>
}
