package co.belvirex.app.utils.services

import co.belvirex.app.models.instantSearch.InstantSearchResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface InstantSearchService {

    /**
     * The fixed with_product_attributes flag is always sent, and the four parameters are appended
     * after it.
     */
    @GET("full_text_search?with_product_attributes=1")
    fun searchProducts(@Query("q") searchTerm: String, @Query("store_id") storeId: String, @Query("UUID") uuid: String, @Query("page_num") page: Int): Call<InstantSearchResult>
}
