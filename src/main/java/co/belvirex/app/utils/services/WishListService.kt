package co.belvirex.app.utils.services

import co.belvirex.app.models.WishListRemoveRequestBody
import co.belvirex.app.models.WishListRequestBody
import co.belvirex.app.models.WishListResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * All three endpoints are POSTs. Add and remove send a JSON body, while the fetch sends only the
 * customer id as a query parameter.
 */
interface WishListService {

    /**
     * Endpoint for add product to wishlist.
     */
    @POST("add/")
    fun addVariant(@Body requestBody: WishListRequestBody): Call<WishListResponse>

    /**
     * Endpoint to remove product from wishlist.
     */
    @POST("remove/")
    fun removeVariant(@Body requestBody: WishListRemoveRequestBody): Call<WishListResponse>

    /**
     * Endpoint to get wishlist. Call with customer id
     */
    @POST("get/")
    fun getWishList(@Query("customer_id") customerId: String): Call<WishListResponse>
}
