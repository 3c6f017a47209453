/*
 * Row tap callbacks; view-all defaults to a no-op, product taps are required.
 */
package co.belvirex.app.foursixty.utils.listeners

import co.belvirex.app.models.foursixty.FourSixtyProduct

interface FourSixtyListener {
    fun onViewAllClicked() {}
    fun onProductClicked(product: FourSixtyProduct)
}
