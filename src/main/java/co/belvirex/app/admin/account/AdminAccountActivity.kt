/*
 * Shows a modal admin account screen that displays the email from the launching intent and
 * restarts the app when logout is tapped.
 */
package co.belvirex.app.admin.account

import android.os.Bundle
import android.support.v7.widget.Toolbar

import co.belvirex.app.R
import co.belvirex.app.modules.BaseModalActivity
import co.belvirex.app.utils.extensions.restartApp
import co.belvirex.app.utils.extensions.setSafeOnClickListener

import kotlinx.android.synthetic.main.activity_admin_account.*

class AdminAccountActivity : BaseModalActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before setupView and setupListeners run, because both reach views
        // inside it.
        setContentView(R.layout.activity_admin_account)

        setupView()
        setupListeners()
    }

    private fun setupListeners() {
        // Logout here only calls restartApp.
        logoutButton.setSafeOnClickListener {
            restartApp()
        }
    }

    private fun setupView(){
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupModalToolbar(toolbar)

        // The dashboard fills this "email" extra from the current Parse user's email.
        email.text = intent.getStringExtra("email")
    }

}
