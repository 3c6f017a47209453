package co.belvirex.app.models.foursixty

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One page of the shop's Instagram timeline.
 */
class FourSixtyResponse(
    @Expose @SerializedName("results") val results: List<FourSixtyModel>
)
