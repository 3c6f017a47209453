/*
 * Gson request body asking for size and color facet counts within one collection, with optional
 * paging.
 */
package co.belvirex.app.collection.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * collectionHandle and query only build the default filters string: in-stock items, West warehouse
 * excluded, with query appended directly after West, so it needs its own leading connector.
 */
class AlgoliaFilterCategoryRequest(
    collectionHandle: String?,
    query: String? = "",
    @Expose
    @SerializedName("facets")
    var facets: List<String> = listOf(
        "options.size",
        "options.color",
        "options.grandeur",
        "options.couleur"
    ),
    @Expose
    @SerializedName("filters")
    var filters: String? = "collections: $collectionHandle AND inventory_quantity > 0 AND NOT options.warehouse:West$query",
    @Expose
    @SerializedName("hitsPerPage")
    val hitsPerPage: Int? = null,
    @Expose
    @SerializedName("page")
    val page: Int? = null
)
