/*
 * Gson model of instant search facet data, kept as untyped nested lists for callers to interpret.
 */
package co.belvirex.app.collection.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InstantSearchFilterCategoryResponse(
    @Expose
    @SerializedName("facets")
    val facets: List<List<Any>>?,
)
