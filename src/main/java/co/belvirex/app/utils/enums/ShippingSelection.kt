package co.belvirex.app.utils.enums

import co.belvirex.app.R

/**
 * How the order reaches the buyer; the shipping options dialog lists them in this order.
 */
enum class ShippingSelection(val labelResource: Int) {
    SHIP_TO_ME(R.string.ship_to_me),
    SHIP_TO_STORE(R.string.ship_to_store)
}
