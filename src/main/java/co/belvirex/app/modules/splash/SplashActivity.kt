/*
 * Launch screen that passes any deep-link URI to SplashViewModel, starts application setup and
 * then reacts to the view model's one-shot events. Those events open the main or admin screen,
 * show a no-connection toast or record an app open with Talkable. Observers are attached before
 * startApplication runs, so they are in place when its results arrive.
 */
package co.belvirex.app.modules.splash

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast

import co.belvirex.app.R
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver

import com.talkable.sdk.Talkable

import java.util.HashMap

class SplashActivity: AppCompatActivity() {

    private var viewModel: SplashViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)

        setupObservers()

        // Only a launch that carries a URI is parsed, and its product or collection values later
        // become extras for the main screen.
        intent.data?.let { viewModel?.parseData(it) }

        viewModel?.startApplication(application)
    }

    private fun setupObservers() = viewModel?.run {
        this@SplashActivity.setupObserver(startMainSingleEvent to ::startMain)
        this@SplashActivity.setupSingleEventObserver(startAdminSingleEvent to ::startAdmin)
        this@SplashActivity.setupObserver(noInternetSingleEvent to ::noInternetToast)
        this@SplashActivity.setupSingleEventObserver(openTalkableTrackLiveData to ::talkableObserver)
    }

    private fun noInternetToast(ex: Exception) {
        Log.e("fetchApplication", ex.localizedMessage, ex)
        Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show()
    }

    private fun startAdmin() {
        AddressableActivities.ADMIN_ONBOARDING_ACTIVITY.getIntentFor(packageName).let { startActivity(it) }
        // finish() removes the splash screen, so Back does not return to it.
        finish()
    }

    private fun startMain(data: HashMap<String, String?>) {
        val intent = AddressableActivities.MAIN_ACTIVITY.getIntentFor(packageName)
        // Each map entry becomes a string extra, including null values, and the key names are set
        // in SplashViewModel.startBlocks.
        data.forEach {
            intent.putExtra(it.key, it.value)
        }
        startActivity(intent)
        finish()
    }

    private fun talkableObserver() {
        Talkable.trackAppOpen(this)
    }
}
