/*
 * Hosts the account screen and shows one child fragment chosen by login state. The view model
 * comes from the activity's ViewModelProvider, so other fragments of the same activity share it.
 * onCreated re-checks the session and posts to isLoggedLiveData. The observer then puts either
 * MyAccountFragment or LoginFragment into containerView.
 */
package co.belvirex.app.account.modules

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.belvirex.app.R
import co.belvirex.app.account.modules.login.LoginFragment
import co.belvirex.app.account.modules.myAccount.MyAccountFragment
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setupObserver
import android.arch.lifecycle.ViewModelProviders

class AccountFragment : BaseFragment() {

    private var viewModel: AccountViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return container.inflate(R.layout.fragment_account)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the host is not an AppCompatActivity, viewModel stays null and no session check or
        // observer is set up.
        viewModel = (activity as? AppCompatActivity)?.run { ViewModelProviders.of(this).get(AccountViewModel::class.java) }

        viewModel?.onCreated()

        setupObservers()
    }

    private fun setupObservers() {
        viewModel?.run {
            this@AccountFragment.setupObserver(isLoggedLiveData to ::isLoggedObserver)
        }
    }

    private fun isLoggedObserver(isLogged: Boolean) {
        val fragment = if (isLogged) MyAccountFragment() else LoginFragment()

        // Each emission replaces whatever child is shown, so a change from false to true discards
        // LoginFragment for MyAccountFragment.
        childFragmentManager
                .beginTransaction()
                .replace(R.id.containerView, fragment)
                .commit()
    }
}
