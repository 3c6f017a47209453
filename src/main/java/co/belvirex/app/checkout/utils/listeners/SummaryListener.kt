/*
 * Reports a tap on the notes line of the checkout summary.
 */
package co.belvirex.app.checkout.utils.listeners

interface SummaryListener {
    fun notesClicked()
}
