/*
 * Drives the admin dashboard screen, with the work kept in AdminDashboardViewModel. onCreate hides
 * the content, asks the view model to load the user's app, and wires clicks and observers.
 * Loading, app, error and navigation events come back through LiveData, and each one maps to a
 * handler here. The content becomes visible only once an App arrives. Pull-to-refresh repeats the
 * same query.
 */
package co.belvirex.app.admin.dashboard

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import co.belvirex.app.R
import co.belvirex.app.admin.account.AdminAccountActivity
import co.belvirex.app.models.app.App
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.alertDialog
import co.belvirex.app.utils.extensions.getApp
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import co.belvirex.app.utils.extensions.visible

import com.bumptech.glide.Glide
import com.parse.ParseUser

import kotlinx.android.synthetic.main.activity_admin_dashboard.*

@Suppress("PrivatePropertyName")
class AdminDashboardActivity : AppCompatActivity() {

    // Built lazily on first use, so the same view model is reused for this activity across
    // configuration changes.
    private val viewModel by lazy { ViewModelProviders.of(this).get(AdminDashboardViewModel::class.java) }

    // The intent is read on every access, so the launching intent must always carry a "parse_user"
    // extra.
    private val parseUser: ParseUser get() = intent.getParcelableExtra<ParseUser>("parse_user")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_admin_dashboard)
        // Stays hidden until setupApp receives a loaded App.
        scrollView.gone()

        queryApp()
        setupListeners()
        setupObservers()
    }

    private fun setupObservers() {
        // Each observer starts only after queryApp has run, but LiveData delivers the latest
        // posted value when observing begins, so the early loading state is not lost.
        setupObserver(viewModel.loadingLiveData to ::toggleLoading)
        setupObserver(viewModel.appLiveData to ::setupApp)
        setupObserver(viewModel.errorLiveData to ::showError)
        // Single events are used for navigation so that re-observing, for example after rotation,
        // does not launch the screen again.
        setupSingleEventObserver(viewModel.startMainSingleEvent to ::startMain)
        setupSingleEventObserver(viewModel.startAccountSingleEvent to ::startAccount)
    }

    private fun startAccount() {
        startActivity(Intent(this, AdminAccountActivity::class.java)
            .putExtra("email", parseUser.email))
    }

    private fun showError(error: String) {
        alertDialog(co.belvirex.app.R.string.error, error)
    }

    private fun startMain() {
        AddressableActivities.MAIN_ACTIVITY.getIntentFor(packageName).apply {
            // This extra tells the main activity to show the preview with an exit option.
            putExtra("show_exit_preview", true)
            startActivity(this)
        }
    }

    private fun setupApp(app: App) {
        appLogo.setUrlWithOwner(Glide.with(this), app.appIcon)
        appTitle.text = app.title
        scrollView.visible()
    }

    private fun toggleLoading(isLoading: Boolean) {
        swipeRefresh.isRefreshing = isLoading
    }

    private fun setupListeners() {
        viewAppCard.setSafeOnClickListener {
            // The view model fetches blocks first and then fires startMainSingleEvent, which opens
            // the main activity.
            viewModel.loadBlocks()
        }

        swipeRefresh.setOnRefreshListener {
            queryApp()
        }

        manageAccount.setSafeOnClickListener {
            viewModel.manageAccountClicked()
        }
    }

    private fun queryApp() {
        // A user with no app gives a null id, so fetchApp starts no query and turns loading off.
        val app = parseUser.getApp()
        viewModel.fetchApp(this, app?.objectId)
    }
}
