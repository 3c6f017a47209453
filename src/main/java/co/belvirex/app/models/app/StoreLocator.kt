package co.belvirex.app.models.app

import android.location.Location

import co.belvirex.app.models.CheckoutAddress
import co.belvirex.app.utils.helpers.safeLet

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A shop of the store locator, from the app's configuration. Saved with Gson as the favourite
 * store, and compared by value.
 */
data class StoreLocator(
    @SerializedName("name")
    @Expose
    val name: String? = null,
    @SerializedName("line1")
    @Expose
    val line1: String? = null,
    @SerializedName("line2")
    @Expose
    val line2: String? = null,
    @SerializedName("city")
    @Expose
    val city: String? = null,
    @SerializedName("state")
    @Expose
    val state: String? = null,
    @SerializedName("zipcode")
    @Expose
    val zipcode: String? = null,
    @SerializedName("country")
    @Expose
    val country: String? = null,
    @SerializedName("phoneNumber")
    @Expose
    val phoneNumber: String? = null,
    @SerializedName("latitude")
    @Expose
    val latitude: Double? = null,
    @SerializedName("longitude")
    @Expose
    val longitude: Double? = null,
    @SerializedName("supportInStorePickup")
    @Expose
    val supportInStorePickup: Boolean? = null
) {

    /**
     * "City, State Zip", leaving out the parts that are missing.
     */
    val cityStateZip: String
        get() = listOf(city, listOfNotNull(state, zipcode).joinToString(" "))
            .filterNot { it.isNullOrBlank() }.joinToString(", ")

    val readableAddress: String
        get() = listOf(line1, line2, cityStateZip).filterNot { it.isNullOrBlank() }.joinToString(", ")

    val position: LatLng?
        get() = safeLet(latitude, longitude) { lat, lng -> LatLng(lat, lng) }

    val location: Location
        get() = Location("").also {
            it.latitude = latitude ?: 0.0
            it.longitude = longitude ?: 0.0
        }

    /**
     * A new address of the store on each read, for ship-to-store checkouts.
     */
    val asCheckoutAddress: CheckoutAddress
        get() = CheckoutAddress().also {
            it.street = line1
            it.unit = line2
            it.city = city
            it.state = state
            it.zipcode = zipcode
            it.country = country
            it.phone = phoneNumber
        }
}
