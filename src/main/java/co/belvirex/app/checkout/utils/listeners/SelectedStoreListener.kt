/*
 * Reports a tap on the checkout row for the selected store.
 */
package co.belvirex.app.checkout.utils.listeners

interface SelectedStoreListener {
    fun selectedStoreClicked()
}
