/*
 * Gson model of one country's address form: its name and the fields that ShippingFieldView.update
 * searches.
 */
package co.belvirex.app.checkout.utils.pokos

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountryItem {
    @Expose
    @SerializedName("country")
    var country: String? = null
    @Expose
    @SerializedName("fields")
    var fields: List<AddressField> = emptyList()
}
