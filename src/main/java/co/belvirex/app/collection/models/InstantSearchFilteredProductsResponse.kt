/*
 * Gson model holding the products returned by an instant search filter query, read from the items
 * key.
 */
package co.belvirex.app.collection.models

import co.belvirex.app.models.instantSearch.InstantSearchProduct
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InstantSearchFilteredProductsResponse(

    @Expose
    @SerializedName("items")
    val items: List<InstantSearchProduct>

)
