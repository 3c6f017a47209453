/*
 * Lists the store locator pages, each with a title resource and a factory for its fragment; the
 * companion looks up pages by position and builds the full fragment list.
 */
package co.belvirex.app.storeLocator.utils.enums

import android.support.v4.app.Fragment
import co.belvirex.app.R
import co.belvirex.app.storeLocator.modules.StoreLocatorListFragment
import co.belvirex.app.storeLocator.modules.StoreLocatorMapFragment

enum class StoreLocatorPagerObject(val pageTitleRes: Int) {
    LIST(R.string.list) {
        override fun getFragment(showFavorite: Boolean): StoreLocatorListFragment = StoreLocatorListFragment().also { it.showFavorite = showFavorite }
    },
    MAP(R.string.map) {
        override fun getFragment(showFavorite: Boolean): StoreLocatorMapFragment = StoreLocatorMapFragment().also { it.showFavorite = showFavorite }
    };

    abstract fun getFragment(showFavorite: Boolean): Fragment

    companion object {
        fun get(position: Int): StoreLocatorPagerObject? = StoreLocatorPagerObject.values().getOrNull(position)

        fun valuesCount(): Int = StoreLocatorPagerObject.values().count()

        /**
         * Declaration order sets page order, so LIST is position 0 and MAP is position 1. Each
         * call makes new fragments that carry the showFavorite flag.
         */
        fun toFragmentList(showFavorite: Boolean): List<Fragment> = StoreLocatorPagerObject.values().map { it.getFragment(showFavorite) }
    }
}
