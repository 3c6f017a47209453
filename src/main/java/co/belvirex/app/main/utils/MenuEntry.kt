/*
 * Wraps a settings menu record and resolves its destination once, at construction. On each read it
 * works out which kind of view should show the entry. The type string decides the view: "install"
 * and "view" map to native views, with the kustomer destination singled out, and any other type,
 * null included, opens a web view. The companion builds two fixed entries from new SettingsMenu
 * records.
 */
package co.belvirex.app.main.utils

import co.belvirex.app.R
import co.belvirex.app.main.utils.enums.ViewType
import co.belvirex.app.models.settings.SettingsMenu

class MenuEntry(val settingsMenu: SettingsMenu) {

    val menuDestination: MenuDestination

    /**
     * This runs only once, so later changes to settingsMenu.type or destination leave
     * menuDestination as it was. viewType, by contrast, re-reads the type on every call.
     */
    init {
        menuDestination = MenuDestination.fromString(
            settingsMenu.type,
            settingsMenu.destination
        )
    }

    val viewType: ViewType get() {
        return when (settingsMenu.type) {
            INSTALL -> ViewType.INSTALL
            VIEW ->
                if (menuDestination == MenuDestination.KUSTOMER) {
                    ViewType.KUSTOMER
                } else {
                    ViewType.FRAGMENT
                }
            else -> ViewType.WEBVIEW
        }
    }

    companion object {
        const val INSTALL = "install"
        const val VIEW = "view"
        const val WEBVIEW = "webview"

        fun myAccountEntry(): MenuEntry {
            val menu = SettingsMenu()
            menu.titleRes = R.string.my_account
            menu.type = VIEW
            menu.destination = MenuDestination.MY_ACCOUNT.getAsString()
            return MenuEntry(menu)
        }

        fun installEntry(): MenuEntry {
            val menu = SettingsMenu()
            menu.titleRes = R.string.install
            menu.image = "ic_get_app"
            menu.type = INSTALL
            menu.destination = MenuDestination.INSTALL.getAsString()
            return MenuEntry(menu)
        }
    }
}
