/*
 * Pages a ViewPager through the fragments defined by StoreLocatorPagerObject, and titles each page
 * from that enum's string resource.
 */
package co.belvirex.app.storeLocator.utils.adapters

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import co.belvirex.app.storeLocator.utils.enums.StoreLocatorPagerObject

class StoreLocatorPagerAdapter(private val context: Context, fragmentManager: FragmentManager, showFavorite: Boolean) : FragmentPagerAdapter(fragmentManager) {

    /**
     * The fragments are built once here, in enum order, and getItem returns these same instances
     * for the adapter's lifetime.
     */
    private var fragments: List<Fragment> = StoreLocatorPagerObject.toFragmentList(showFavorite)

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = StoreLocatorPagerObject.valuesCount()

    override fun getPageTitle(position: Int): CharSequence? {
        return StoreLocatorPagerObject.get(position)?.let { context.getString(it.pageTitleRes) }
    }
}
