/*
 * Hosts the cart screen. It sets up a toolbar with an up arrow and a title, then places a
 * CartFragment in the container with this activity as its listener. The cart observers and
 * navigation come from CartBaseActivity; this class only supplies how the cart closes, by
 * finishing.
 */
package co.belvirex.app.cart

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import co.belvirex.app.R
import co.belvirex.app.utils.listeners.ItemsClickListener

class CartActivity : CartBaseActivity(), ItemsClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)

        setupView()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
        }

        // Returns true for every item, including ones not handled above, so the superclass never
        // sees any menu selection.
        return true
    }

    override fun closeCart() {
        finish()
    }

    private fun setupView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        title = getString(co.belvirex.app.R.string.my_bag)

        val cartFragment = CartFragment().apply {
            // Lets the fragment report item clicks and close requests back to this activity.
            listener = this@CartActivity
        }

        supportFragmentManager
            ?.beginTransaction()
            ?.replace(R.id.container, cartFragment)
            ?.commit()
    }
}
