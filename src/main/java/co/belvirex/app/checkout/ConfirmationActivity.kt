/*
 * Shows the order confirmation screen. It sets up the toolbar with no title and fills the email
 * view from the "email" intent extra. The keep-shopping button leaves through the normal back
 * behaviour.
 */
package co.belvirex.app.checkout

import co.belvirex.app.R
import android.os.Bundle
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.utils.extensions.hideToolbarTitle
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor
import kotlinx.android.synthetic.main.activity_confirmation.*

class ConfirmationActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmation)
        setupView()
        setupClicks()
    }

    private fun setupClicks() {
        keepShopping.setSafeOnClickListener { onBackPressed() }
    }

    private fun setupView() {
        setupToolbar(toolbar)
        hideToolbarTitle()
        toolbar.updateToolbarItemsColor()
        // getStringExtra returns null when the extra is missing, which leaves the email view
        // without text.
        email.text = intent.getStringExtra("email")
    }
}
