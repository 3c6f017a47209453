/*
 * Single callback delivering the PaymentType of a clicked item.
 */
package co.belvirex.app.utils.listeners

import co.belvirex.app.utils.enums.PaymentType

interface PaymentOptionsDialogListener {
    fun onItemClicked(paymentType: PaymentType)
}
