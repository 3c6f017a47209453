@file:JvmName("MainViewModelKt")

package co.belvirex.app.main.main

import co.belvirex.app.main.utils.MenuDestination

/**
 * Filters menu settings; display order still follows the settings, not this list.
 */
val MVP_MENU = listOf(MenuDestination.CART, MenuDestination.SIDE_MENU, MenuDestination.COLLECTIONS, MenuDestination.MY_ACCOUNT, MenuDestination.WISH_LIST, MenuDestination.WEB_PAGE, MenuDestination.WEB_PAGE, MenuDestination.ORDERS, MenuDestination.KUSTOMER, MenuDestination.LOCATIONS)
