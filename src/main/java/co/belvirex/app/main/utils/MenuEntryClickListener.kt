package co.belvirex.app.main.utils

/**
 * Told when a side menu entry is tapped.
 */
interface MenuEntryClickListener {
    fun onEntryClicked(menuEntry: MenuEntry)
}
