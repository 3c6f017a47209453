/*
 * Retrofit call that fetches one page of a shop's timeline: the shop fills the path, and page and
 * page size go in the query.
 */
package co.belvirex.app.utils.services

import co.belvirex.app.models.foursixty.FourSixtyResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FourSixtyService {

    @GET("{shop}/timeline")
    fun fetchFourSixtyModels(@Path("shop") shop: String, @Query("page") page: Int, @Query("page_size") pageSize: Int): Call<FourSixtyResponse>
}
