package co.belvirex.app.models.algolia

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One product of an Algolia index query; id is the raw Shopify product id.
 */
data class AlgoliaProductHit(
    @Expose
    @SerializedName("id")
    val id: String?
)
