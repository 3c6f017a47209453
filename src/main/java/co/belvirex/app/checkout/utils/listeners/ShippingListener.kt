/*
 * The shipping row's two taps: the address and the shipping method.
 */
package co.belvirex.app.checkout.utils.listeners

interface ShippingListener {
    fun addressClicked()
    fun shippingMethodClicked()
}
