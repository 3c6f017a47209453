package co.belvirex.app.collection.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Holds the instant search cache key.
 */
data class InstantSearchCacheKeyResponse(
    @Expose
    @SerializedName("cdn_cache_key")
    val cacheKey: Int?

)
