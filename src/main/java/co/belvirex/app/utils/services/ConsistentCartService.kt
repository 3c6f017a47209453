package co.belvirex.app.utils.services

import co.belvirex.app.models.consistentcart.ConsistentCart
import co.belvirex.app.models.consistentcart.ConsistentCartRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit interface for the shared cart. Both calls return the cart, so a push answers with a
 * cart in the same shape as a load.
 */
interface ConsistentCartService {

    /**
     * Loads the cart for the given email, if available
     */
    @GET("get_cart")
    fun getCart(@Query("email") email: String): Call<ConsistentCart>

    /**
     * Posts the cart
     */
    @POST("set_cart")
    fun pushCart(@Body request: ConsistentCartRequest): Call<ConsistentCart>
}
