package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A side menu entry. Entries built in code carry a string resource instead of a title.
 */
class SettingsMenu {

    @SerializedName("title")
    @Expose
    var title: String? = null

    var titleRes: Int? = null

    /**
     * "view", "webpage" or "install".
     */
    @SerializedName("type")
    @Expose
    var type: String? = null

    /**
     * A screen name such as "browse" for a view, or the URL of a web page.
     */
    @SerializedName("destination")
    @Expose
    var destination: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null
}
