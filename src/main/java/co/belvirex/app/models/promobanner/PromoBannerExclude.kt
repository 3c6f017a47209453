/*
 * Gson binds the JSON key collectionIncludes to a snake_case property, null when absent.
 */
package co.belvirex.app.models.promobanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoBannerExclude {

    @SerializedName("collectionIncludes")
    @Expose
    var collection_includes: String? = null

}
