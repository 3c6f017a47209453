/*
 * A titled group of filter choices read with Gson; filters can be replaced after parsing.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FilterCategory(
    @SerializedName("title")
    @Expose
    val title: String,
    @SerializedName("filters")
    @Expose
    var filters: List<Filter>
)
