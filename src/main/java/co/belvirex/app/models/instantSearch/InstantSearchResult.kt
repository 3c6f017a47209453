package co.belvirex.app.models.instantSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The products that match a full-text search, best match first.
 */
data class InstantSearchResult(
    @Expose
    @SerializedName("items")
    val items: List<InstantSearchProduct>?
)
