/*
 * Callback for a tap on a Shopify order in a list.
 */
package co.belvirex.app.order.utils.llisteners

import com.shopify.buy3.Storefront

interface OnOrderClickListener {

    fun onOrderClick(order: Storefront.Order)
}
