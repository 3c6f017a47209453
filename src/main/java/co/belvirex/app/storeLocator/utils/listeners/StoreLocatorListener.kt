package co.belvirex.app.storeLocator.utils.listeners

/**
 * The host of a store locator screen, told when the user is done with it.
 */
interface StoreLocatorListener {
    fun onFinish(success: Boolean)
}
