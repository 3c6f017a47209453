/*
 * Single callback with no arguments, fired when scrolling reaches the bottom.
 */
package co.belvirex.app.utils.listeners

interface ScrollBottomListener {
    fun onBottomReached()
}
