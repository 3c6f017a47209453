/*
 * Gson model of one entry in the settings' integrations list. It holds a name, an on/off flag and
 * a key. It also has three optional nested groups of extra fields, for instant search, TrustSpot
 * and Algolia.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A third-party service of the app, found by its name (IntegrationsValues.value). Services that
 * need more than a key carry their own fields.
 */
class Integration {

    @SerializedName("name")
    @Expose
    var name: String? = null

    /**
     * When the JSON omits this flag, the initializer's false stays, so an integration is off
     * unless it says otherwise.
     */
    @SerializedName("enabled")
    @Expose
    var enabled: Boolean = false

    @SerializedName("key")
    @Expose
    var key: String? = null

    @SerializedName("instantSearchFields")
    @Expose
    var instantSearchFields: InstantSearchFields? = null

    @SerializedName("trustSpotFields")
    @Expose
    var trustSpotFields: TrustSpotFields? = null

    @SerializedName("algoliaFields")
    @Expose
    var algoliaFields: AlgoliaFields? = null

    /**
     * Stays null unless the integration's JSON has an instantSearchFields object; the same holds
     * for the other two groups.
     */
    class InstantSearchFields {

        @SerializedName("storeId")
        @Expose
        var storeId: String? = null

        @SerializedName("domain")
        @Expose
        var domain: String? = null
    }

    class TrustSpotFields {

        @SerializedName("mid")
        @Expose
        var mid: String? = null
    }

    class AlgoliaFields {

        @SerializedName("applicationId")
        @Expose
        var applicationId: String? = null

        @SerializedName("indexName")
        @Expose
        var indexName: String? = null
    }
}
