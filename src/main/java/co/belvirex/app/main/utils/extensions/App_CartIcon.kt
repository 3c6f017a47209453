/*
 * Picks the drawable for the cart icon from the theme option string. Known names map to fixed
 * drawables, any other value, null included, goes to imageStringToRes, and a null result from that
 * falls back to the bag icon.
 */
package co.belvirex.app.main.utils.extensions

import co.belvirex.app.R
import co.belvirex.app.models.app.App

val App.cartIcon: Int
    get() = when (settings?.themeOptions?.cartIcon) {
        "menu-icon-bag" -> R.drawable.menu_icon_bag
        "menu-icon-cart" -> R.drawable.menu_icon_cart
        "menu-icon-hanger" -> R.drawable.menu_icon_hanger
        "menu-icon-handcart" -> R.drawable.menu_icon_handcart
        "menu-icon-package" -> R.drawable.menu_icon_orders
        "menu-icon-tag" -> R.drawable.menu_icon_tag
        "menu-icon-term receipt" -> R.drawable.menu_icon_term_receipt
        "menu-icon-fncart" -> R.drawable.ic_menu_fncart
        else -> imageStringToRes(settings?.themeOptions?.cartIcon) ?: R.drawable.menu_icon_bag
    }
