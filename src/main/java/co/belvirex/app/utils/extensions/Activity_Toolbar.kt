/*
 * Toolbar helpers for AppCompat activities: install a toolbar as the action bar with an up button
 * and an optional title, hide that title, and tint the toolbar's items from the configured color.
 */
package co.belvirex.app.utils.extensions

import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar

import co.belvirex.app.utils.BelvirexConfiguration

fun AppCompatActivity.setupToolbar(toolbar: Toolbar, @StringRes titleRes: Int) {
    setupToolbar(toolbar, getString(titleRes))
}

fun AppCompatActivity.setupToolbar(toolbar: Toolbar, title: String? = null) {
    setSupportActionBar(toolbar)
    // A null title leaves the current title and its display setting unchanged.
    title?.let {
        setTitle(it)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
}

fun AppCompatActivity.hideToolbarTitle() {
    supportActionBar?.setDisplayShowTitleEnabled(false)
}

fun Toolbar.updateToolbarItemsColor() {
    BelvirexConfiguration.color3?.let { color3 ->
        navigationIcon?.setColor(color3)
        color3.asColor?.let { color ->
            setTitleTextColor(color)
        }
    }
}
