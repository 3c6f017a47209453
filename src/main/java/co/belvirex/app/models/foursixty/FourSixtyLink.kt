package co.belvirex.app.models.foursixty

import android.graphics.Point
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A product tag on a post; x and y are pixels of the post's image. scaledCenter is set on screen.
 */
class FourSixtyLink(
    @Expose @SerializedName("x") val x: Int?,
    @Expose @SerializedName("y") val y: Int?,
    @Expose @SerializedName("product") val product: FourSixtyProduct?
) {
    var scaledCenter: Point? = null
}
