/*
 * Shows the refer-a-friend screen: it sets up the toolbar, then observes ReferFriendViewModel's
 * loading flag and offer code. The progress bar follows the loading flag. When an offer code
 * arrives, a TalkableOfferFragment built from that code is placed in the container.
 */
package co.belvirex.app.account.modules.referfriend

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.ProgressBar

import co.belvirex.app.R
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupToolbar

import com.talkable.sdk.TalkableOfferFragment

class ReferFriendActivity : BaseToolbarActivity() {

    /**
     * The view model is created on first use in setupObservers and is kept by the activity's
     * ViewModel store across configuration changes.
     */
    private val viewModel by lazy { ViewModelProviders.of(this)[ReferFriendViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, co.belvirex.app.R.string.refer_friend)

        // Observers are set after setContentView because their handlers look up views in this
        // layout.
        setupObservers()
    }

    private fun setupObservers() {
        viewModel.run {
            this@ReferFriendActivity.setupObserver(
                loadingLiveData to this@ReferFriendActivity::loadingObserver
            )
            this@ReferFriendActivity.setupObserver(
                offerCodeLiveData to this@ReferFriendActivity::offerCodeObserver
            )
        }
    }

    private fun loadingObserver(isLoading: Boolean) {
        findViewById<ProgressBar>(R.id.progressIndicator).setVisible(isLoading)
    }

    private fun offerCodeObserver(offerCode: String) {
        val fragment = TalkableOfferFragment.newInstance(offerCode)
        // Each posted code replaces whatever fragment is already in the container.
        supportFragmentManager?.beginTransaction()?.replace(R.id.container, fragment)?.commit()
    }
}
