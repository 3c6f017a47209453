/*
 * Gson model for one address field, read from the "type" and "label" JSON keys; ShippingFieldView
 * matches on type.
 */
package co.belvirex.app.checkout.utils.pokos

import co.belvirex.app.checkout.utils.enums.ShippingFieldType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddressField {
    @Expose
    @SerializedName("type")
    var type: ShippingFieldType? = null
    @Expose
    @SerializedName("label")
    var label: String? = null
}
