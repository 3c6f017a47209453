/*
 * Gson model of one page of product search hits; every field is nullable and defaults to null, so
 * absent JSON keys read as null.
 */
package co.belvirex.app.collection.models

import co.belvirex.app.models.algolia.AlgoliaProductHit
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AlgoliaFilteredProductsResponse(
    @Expose
    @SerializedName("page")
    val page: Int? = null,

    @Expose
    @SerializedName("hits")
    val hits: List<AlgoliaProductHit>? = null,

    @Expose
    @SerializedName("nbPages")
    val numberOfPages: Int? = null
)
