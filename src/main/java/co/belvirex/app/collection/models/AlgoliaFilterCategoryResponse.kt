/*
 * Gson wrapper for a facet search response, holding the per-language option counts.
 */
package co.belvirex.app.collection.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AlgoliaFilterCategoryResponse(
    @Expose
    @SerializedName("facets")
    val facets: AlgoliaFacets,
)
