/*
 * Callback that receives the current list of selected Storefront options after an update.
 */
package co.belvirex.app.productdetails.utils.listeners

import com.shopify.buy3.Storefront

interface ProductOptionsSelectionListener {

    fun onSelectedOptionsUpdated(selectedOptions: List<Storefront.SelectedOption>)
}
