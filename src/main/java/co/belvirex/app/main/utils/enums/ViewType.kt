/*
 * Classifies how a menu entry is shown and turns a MenuDestination into the fragment that displays
 * it. getFragmentType treats the dashboard and account destinations apart and gives every other
 * destination the default type. getFragment creates a new fragment on each call and passes the
 * supplied listeners only to the cart and store locator fragments.
 */
package co.belvirex.app.main.utils.enums

import co.belvirex.app.account.modules.AccountFragment
import co.belvirex.app.cart.CartFragment
import co.belvirex.app.cart.utils.listeners.CartListener
import co.belvirex.app.collectionlist.CollectionListFragment
import co.belvirex.app.favorite.FavoriteFragment
import co.belvirex.app.main.dashboard.DashboardFragment
import co.belvirex.app.main.utils.MenuDestination
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.order.MyOrdersFragment
import co.belvirex.app.storeLocator.modules.StoreLocatorFragment
import co.belvirex.app.storeLocator.utils.listeners.StoreLocatorListener

enum class ViewType {
    FRAGMENT,
    WEBVIEW,
    KUSTOMER,
    INSTALL;

    companion object {
        fun getFragmentType(menuDestination: MenuDestination): FragmentType {
            return when (menuDestination) {
                MenuDestination.SIDE_MENU -> FragmentType.DASHBOARD
                MenuDestination.MY_ACCOUNT -> FragmentType.ACCOUNT
                else -> FragmentType.DEFAULT
            }
        }

        fun getFragment(
            menuDestination: MenuDestination,
            cartListener: CartListener,
            storeListener: StoreLocatorListener
        ): BaseFragment? {
            // WEB_PAGE, KUSTOMER, INSTALL and UNKNOWN return null, so callers must handle these
            // destinations another way.
            return when (menuDestination) {
                MenuDestination.COLLECTIONS -> CollectionListFragment()
                MenuDestination.SIDE_MENU -> DashboardFragment()
                MenuDestination.CART ->
                    CartFragment().apply {
                        listener = cartListener
                    }
                MenuDestination.ORDERS -> MyOrdersFragment()
                MenuDestination.MY_ACCOUNT -> AccountFragment()
                MenuDestination.WISH_LIST -> FavoriteFragment()
                MenuDestination.LOCATIONS ->
                    StoreLocatorFragment().apply {
                        listener = storeListener
                        // fromLeftMenu = true marks this instance as opened from the menu. It gets
                        // storeListener, while every fragment other than the cart gets no listener
                        // here.
                        fromLeftMenu = true
                    }
                else -> null
            }
        }
    }
}
