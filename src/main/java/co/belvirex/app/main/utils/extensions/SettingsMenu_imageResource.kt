/*
 * Turns the image key string of a settings menu entry into an Android drawable resource id, and
 * offers the same lookup as a read-only property on SettingsMenu. The lookup is a fixed table
 * inside one when expression. A key must equal a listed string exactly; any unlisted key, and a
 * null key, gives null, so every caller has to handle a missing icon. The table is many-to-one:
 * "ordericon", "menu-icon-package" and "menu-icon-orders" all give menu_icon_orders, so a resource
 * id cannot be mapped back to a single key.
 */
package co.belvirex.app.main.utils.extensions

import co.belvirex.app.R
import co.belvirex.app.models.settings.SettingsMenu

/**
 * The when below has about a hundred branches, and each one counts toward the
 * cyclomatic-complexity check. The warning is silenced for this function rather than splitting the
 * table, so new keys can be added as further branches without touching the annotation.
 */
@Suppress("CyclomaticComplexMethod")
fun imageStringToRes(image: String?): Int? {
    // A null key leaves the function at once through the elvis return, so the when subject is a
    // non-null String. Branches compare with String equality, which is case-sensitive and
    // whole-string with no trimming. For example, "menu-icon-bag" gives menu_icon_bag, while
    // "Menu-Icon-Bag" or "menu-icon-bag " falls to else and gives null. Keys must arrive exactly
    // as written, including the space in "menu-icon-term receipt".
    return when (image ?: return null) {
        "menu-icon-package" -> R.drawable.menu_icon_orders
        "menu-icon-up-close" -> R.drawable.menu_icon_up_close
        "menu-icon-up-email" -> R.drawable.menu_icon_up_email
        "menu-icon-fnheart" -> R.drawable.ic_menu_fnheart
        "supporticon" -> R.drawable.menu_icon_support
        "menu-icon-chubbies-account" -> R.drawable.menu_icon_chubbies_account
        "menu-icon-hamburger" -> R.drawable.menu_icon_hamburger
        "menu-icon-handcart" -> R.drawable.menu_icon_handcart
        "menu-icon-up-location" -> R.drawable.menu_icon_up_location
        "menu-icon-up-back" -> R.drawable.menu_icon_up_back
        "menu-icon-up-menu" -> R.drawable.menu_icon_up_menu
        "menu-icon-up-plus" -> R.drawable.menu_icon_up_plus
        "abouticon" -> R.drawable.menu_icon_about
        "menu-icon-glasses" -> R.drawable.menu_icon_glasses
        "menu-icon-chubbies-collection" -> R.drawable.menu_icon_chubbies_collection
        "menu-icon-delivery" -> R.drawable.menu_icon_delivery
        "menu-icon-locator" -> R.drawable.menu_icon_locator
        "menu-icon-instagram" -> R.drawable.menu_icon_instagram
        "menu-icon-fnfeatured" -> R.drawable.ic_menu_fnfeatured
        "blogicon" -> R.drawable.menu_icon_blog
        "menu-icon-chubbies-featured" -> R.drawable.menu_icon_chubbies_featured
        "menu-icon-up-returns" -> R.drawable.menu_icon_up_returns
        "menu-chubbies-contact" -> R.drawable.menu_icon_chubbies_support
        "ordericon" -> R.drawable.menu_icon_orders
        "instagramicon" -> R.drawable.menu_icon_instagram
        "shopicon" -> R.drawable.menu_icon_tag
        "menu-icon-contact" -> R.drawable.menu_icon_contact
        "menu-icon-lightning" -> R.drawable.menu_icon_lightning
        "menu-icon-term receipt" -> R.drawable.menu_icon_term_receipt
        "browseicon" -> R.drawable.menu_icon_browse
        "menu-icon-chubbies-cart" -> R.drawable.menu_icon_chubbies_cart
        "menu-icon-chubbies-chat" -> R.drawable.menu_icon_chubbies_chat
        "locationicon" -> R.drawable.menu_icon_locator
        "carticon" -> R.drawable.menu_icon_bag
        "infoicon" -> R.drawable.infoicon
        "menu-icon-up-shipping" -> R.drawable.menu_icon_up_shipping
        "ic_get_app" -> R.drawable.ic_get_app
        "menu-icon-bookmark" -> R.drawable.menu_icon_bookmark
        "menu-icon-fngiftcard" -> R.drawable.ic_menu_fngiftcard
        "globeicon" -> R.drawable.menu_icon_globe
        "menu-icon-up-search" -> R.drawable.menu_icon_up_search
        "menu-icon-bag" -> R.drawable.menu_icon_bag
        "menu-icon-tag" -> R.drawable.menu_icon_tag
        "menu-icon-lookbook" -> R.drawable.menu_icon_lookbook
        "lookbookicon" -> R.drawable.menu_icon_photos
        "menu-icon-about" -> R.drawable.menu_icon_about
        "menu-icon-cards" -> R.drawable.menu_icon_cards
        "menu-icon-check" -> R.drawable.menu_icon_check
        "menu-icon-fngem" -> R.drawable.ic_menu_fngem
        "menu-icon-globe" -> R.drawable.menu_icon_globe
        "menu-icon-heart" -> R.drawable.menu_icon_heart
        "menu-icon-paper" -> R.drawable.menu_icon_paper
        "menu-icon-dresser" -> R.drawable.menu_icon_dresser
        "menu-icon-shirt" -> R.drawable.menu_icon_shirt
        "menu-icon-shoes" -> R.drawable.menu_icon_shoes
        "menu-icon-watch" -> R.drawable.menu_icon_watch
        "menu-icon-write" -> R.drawable.menu_icon_write
        "accounticon" -> R.drawable.menu_icon_account
        "menu-icon-beer" -> R.drawable.menu_icon_beer
        "menu-icon-blog" -> R.drawable.menu_icon_blog
        "menu-icon-cart" -> R.drawable.menu_icon_cart
        "menu-icon-fork" -> R.drawable.menu_icon_fork
        "menu-icon-grid" -> R.drawable.menu_icon_browse
        "menu-icon-info" -> R.drawable.menu_icon_info
        "menu-icon-mail" -> R.drawable.menu_icon_mail
        "menu-icon-more" -> R.drawable.menu_icon_more
        "menu-icon-page" -> R.drawable.menu_icon_page
        "menu-icon-sale" -> R.drawable.menu_icon_sale
        "menu-icon-star" -> R.drawable.menu_icon_star
        "menu-icon-fnaccount" -> R.drawable.ic_menu_fnaccount
        "menu-icon-chubbies-orders" -> R.drawable.menu_icon_chubbies_orders
        "menu-icon-speaker" -> R.drawable.menu_icon_speaker
        "menu-icon-support" -> R.drawable.menu_icon_support
        "menu-icon-alerts" -> R.drawable.menu_icon_alerts
        "menu-icon-banana" -> R.drawable.menu_icon_banana
        "menu-icon-up-account" -> R.drawable.menu_icon_up_account
        "menu-icon-browse" -> R.drawable.menu_icon_browse
        "menu-icon-carton" -> R.drawable.menu_icon_carton
        "menu-icon-cheese" -> R.drawable.menu_icon_cheese
        "menu-icon-up-delivery" -> R.drawable.menu_icon_up_delivery
        "menu-icon-donuts" -> R.drawable.menu_icon_donuts
        "menu-icon-fncart" -> R.drawable.ic_menu_fncart
        "menu-icon-fnhelp" -> R.drawable.ic_menu_fnhelp
        "menu-icon-fnstar" -> R.drawable.ic_menu_fnstar
        "menu-icon-hanger" -> R.drawable.menu_icon_hanger
        "menu-icon-fnbrowse" -> R.drawable.ic_menu_fnbrowse
        "menu-icon-chubbies-locations" -> R.drawable.menu_icon_chubbies_locations
        "menu-icon-orders" -> R.drawable.menu_icon_orders
        "menu-icon-photos" -> R.drawable.menu_icon_photos
        "heart-icon" -> R.drawable.heart_icon
        "alertsicon" -> R.drawable.menu_icon_alerts
        "menu-icon-account" -> R.drawable.menu_icon_account
        "menu-icon-scroll" -> R.drawable.menu_icon_scroll
        "menu-icon-search" -> R.drawable.menu_icon_search
        "menu-icon-shorts" -> R.drawable.menu_icon_shorts
        "menu-icon-up-forward" -> R.drawable.menu_icon_up_forward
        "menu-icon-tshirt" -> R.drawable.menu_icon_tshirt
        "menu-icon-up-bag" -> R.drawable.menu_icon_up_bag
        "termsicon" -> R.drawable.menu_icon_scroll
        "menu-icon-fnorders" -> R.drawable.ic_menu_fnorders
        else -> null
    }
}

/**
 * Computed on every read by passing the entry's image field to imageStringToRes; nothing is
 * cached. A null result means either the entry has no image key or its key is not in the table,
 * and the two cases are not told apart.
 */
val SettingsMenu.imageResource: Int?
    get() = imageStringToRes(image)
