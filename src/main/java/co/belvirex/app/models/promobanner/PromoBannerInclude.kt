/*
 * Holds a promo banner's collection includes, read by Gson from "collectionIncludes" as one
 * string.
 */
package co.belvirex.app.models.promobanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoBannerInclude {

    @SerializedName("collectionIncludes")
    @Expose
    var collectionIncludes: String? = null

}
