/*
 * Gson model of the facet counts in a search response, read under the four option attribute names
 * that AlgoliaFilterCategoryRequest asks for.
 */
package co.belvirex.app.collection.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each map goes from an option value to its count; size and color arrive under separate English
 * and French attribute names.
 */
data class AlgoliaFacets(
    @Expose
    @SerializedName("options.size")
    val englishSizeOptions: HashMap<String, Float>,

    @Expose
    @SerializedName("options.color")
    val englishColorOption: HashMap<String, Float>,

    @Expose
    @SerializedName("options.grandeur")
    val frenchSizeOptions: HashMap<String, Float>,

    @Expose
    @SerializedName("options.couleur")
    val frenchColorOption: HashMap<String, Float>
)
