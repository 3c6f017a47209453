package co.belvirex.app.models.settings

import co.belvirex.app.models.foursixty.FourSixtyModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.shopify.buy3.Storefront

/**
 * A dashboard block. Its collections and Instagram posts are fetched after the configuration
 * loads and kept here; equality stays by identity, so a block can key a map.
 */
class SettingsBlock {

    /**
     * One of the names DashboardBlockType.fromString knows, e.g. "banner".
     */
    @SerializedName("type")
    @Expose
    var type: String? = null

    /**
     * Numeric Shopify collection ids.
     */
    @SerializedName("collections")
    @Expose
    var collections: List<Long>? = null

    @SerializedName("itemCount")
    @Expose
    var itemCount: Int? = null

    @SerializedName("multiplier")
    @Expose
    var multiplier: Float? = null

    @SerializedName("imageFill")
    @Expose
    var imageFill: Boolean = true

    @SerializedName("imageSrc")
    @Expose
    var imageSrc: String? = null

    @SerializedName("videoSource")
    @Expose
    var videoSource: String? = null

    @SerializedName("placeholder")
    @Expose
    var placeholder: String? = null

    /**
     * What a tap does: "collection" or "webpage" (see ActionEnum).
     */
    @SerializedName("action")
    @Expose
    var action: String? = null

    /**
     * The web page a "webpage" action opens.
     */
    @SerializedName("destination")
    @Expose
    var destination: String? = null

    var collectionsObjects: List<Storefront.Collection> = listOf()

    var fourSixtyModels: List<FourSixtyModel> = listOf()

    val actionOption: ActionEnum?
        get() = ActionEnum.values().firstOrNull { it.value == action }
}
