package co.belvirex.app.models.settings

import co.belvirex.app.utils.enums.PaymentType

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A payment method the checkout offers, by its PaymentType name (e.g. "PAY_PAL").
 */
class PaymentMethod {

    @SerializedName("paymentType")
    @Expose
    var paymentType: PaymentType = PaymentType.CREDIT_CARD
}
