/*
 * Single callback for a write-review click; it passes no arguments.
 */
package co.belvirex.app.productdetails.utils.listeners

interface WriteReviewListener {
    fun onWriteReviewClicked()
}
