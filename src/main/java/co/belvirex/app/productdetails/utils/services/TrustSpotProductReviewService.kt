/*
 * Retrofit calls for TrustSpot reviews: a GET listing reviews for a merchant id and product, and a
 * form-encoded POST submitting one review.
 */
package co.belvirex.app.productdetails.utils.services

import co.belvirex.app.productdetails.models.PostTrustSpotProductReviewResponse
import co.belvirex.app.productdetails.models.TrustSpotProductReviewResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TrustSpotProductReviewService {

    @GET("product_review")
    fun fetchProductReviews(@Query("mid") mid: String, @Query("sku") pId: String): Call<TrustSpotProductReviewResponse>

    @FormUrlEncoded
    @POST("submit_widget_pr")
    fun postProductReview(
        @Field("key") apiKey: String,
        @Field("pid") pId: String,
        @Field("ts_sv") score: Float,
        @Field("ts_t") content: String,
        @Field("ts_n") user: String,
        @Field("ts_e") email: String
    ): Call<PostTrustSpotProductReviewResponse>

}
