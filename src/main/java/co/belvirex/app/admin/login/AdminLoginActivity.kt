/*
 * Admin login screen. A click on the login button hides the keyboard and hands the typed email and
 * password to the view model. The view model's four live streams drive the screen back: a progress
 * indicator, error dialogs from either a string resource or a raw message, and, on success, a
 * hand-off of the logged-in user to the dashboard.
 */
package co.belvirex.app.admin.login

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity
import co.belvirex.app.R
import co.belvirex.app.admin.dashboard.AdminDashboardActivity
import co.belvirex.app.utils.extensions.alertDialog
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.hideKeyboard
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.visible
import com.parse.ParseUser
import kotlinx.android.synthetic.main.activity_admin_login.*

class AdminLoginActivity : AppCompatActivity() {

    // Lazy, so the view model is fetched only once the activity exists; the provider returns the
    // same instance across configuration changes.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(AdminLoginViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_login)
        setupListeners()
        setupObservers()
    }

    private fun setupObservers() {
        setupObserver(viewModel.showDashboardSingleLiveEvent to ::startDashboard)
        setupObserver(viewModel.errorMessageResourceLiveData to ::showError)
        setupObserver(viewModel.errorMessageStringLiveData to ::showErrorString)
        setupObserver(viewModel.progressLiveData to ::toggleProgress)
    }

    private fun showErrorString(message: String) {
        alertDialog(co.belvirex.app.R.string.login_error, message)
    }

    private fun toggleProgress(isLoading: Boolean) {
        // Gone rather than invisible, so the indicator takes no layout space when idle.
        if (isLoading) {
            progressIndicator.visible()
        } else {
            progressIndicator.gone()
        }
    }

    private fun showError(@StringRes message: Int) {
        alertDialog(co.belvirex.app.R.string.login_error, message)
    }

    private fun startDashboard(parseUser: ParseUser) {
        // The user travels as an extra under "parse_user", the key the dashboard must read.
        // finish() drops this screen from the back stack, so Back does not return to login.
        startActivity(Intent(this, AdminDashboardActivity::class.java)
                .putExtra("parse_user", parseUser))
        finish()
    }

    private fun setupListeners() {
        loginButton.setSafeOnClickListener {
            hideKeyboard()
            viewModel.login(emailAddressEditText.text.toString(), passwordEditText.text.toString())
        }
    }
}
