/*
 * Retrofit endpoint that posts a related-products request body to a GraphQL path and returns the
 * raw JSON object.
 */
package co.belvirex.app.productdetails.utils.services

import co.belvirex.app.productdetails.models.RelatedProductsRequest

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RelatedProductsService {
    @POST("v1/graphql")
    fun fetchRelatedProducts(@Body requestBody : RelatedProductsRequest): Call<JsonObject>
}
