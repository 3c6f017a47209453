package co.belvirex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A product variant the user opened, stored as raw Shopify ids by PreferencesHelper.
 */
data class RecentlyViewedItem(
    @SerializedName("product_id")
    @Expose
    val productId: String,
    @SerializedName("variant_id")
    @Expose
    val variantId: String
)
