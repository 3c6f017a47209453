/*
 * Asks the host to sign in from the checkout session row.
 */
package co.belvirex.app.checkout.utils.listeners

interface SessionListener {
    fun signInClicked()
}
