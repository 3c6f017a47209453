/*
 * Retrofit GET for one product's Yotpo reviews, with the product id placed into the URL path.
 */
package co.belvirex.app.productdetails.utils.services

import co.belvirex.app.productdetails.models.YotpoProductReviewResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface YotpoProductReviewService {

    @GET("products/{productId}/reviews.json")
    fun getReview(@Path("productId") productId: String): Call<YotpoProductReviewResponse>

}
