package co.belvirex.app.search.utils.listeners

import android.view.View

/**
 *  Interface to return listener actions from SearchBar call backs
 */
interface SearchBarListener {
    /**
     * Called on every search bar tap; hint may be null.
     */
    fun onSearchBarClicked(view: View, hint:String?)
}
