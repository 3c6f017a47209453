/*
 * Hosts a login or sign-up form in one container and swaps between them when the activity-scoped
 * AccountViewModel reports a mode change. The view model is fetched first in onViewCreated, then
 * the login form is shown, listeners and observers are wired, and the swap link is tinted. Tapping
 * the swap link only notifies the view model, and the form swap comes back through its
 * isSignUpLiveData. The view model's loading and error streams drive a progress bar, a touch block
 * and error dialogs.
 */
package co.belvirex.app.account.modules.login

import android.app.AlertDialog
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import co.belvirex.app.R as BaseR
import co.belvirex.app.R
import co.belvirex.app.account.modules.AccountViewModel
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.asColor
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.visible
import kotlinx.android.synthetic.main.fragment_login.view.*

/**
 *    A Login/SignUp manager fragment.
 */
class LoginFragment: BaseFragment() {

    // Stays null when the host is not an AppCompatActivity, in which case the swap click does
    // nothing and no observers are registered.
    private var viewModel: AccountViewModel? = null

    // Title resource for error dialogs; starts as the login error to match the login form shown
    // first, and setupOrigin switches it with the mode.
    private var errorOrigin = BaseR.string.login_error

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return container.inflate(R.layout.fragment_login)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to the activity rather than the fragment gives the same instance to anything
        // else in that activity asking for AccountViewModel.
        viewModel = (baseActivity as? AppCompatActivity)?.let {
            ViewModelProviders.of(it).get(AccountViewModel::class.java)
        }

        // Runs before the observers are registered, so the login form is visible before the view
        // model reports any mode.
        setupFragments(false)
        setupListeners()
        setupObservers()
        setupView()
    }

    private fun setupView() {
        // Tints the link only when color2 is set and asColor produces a value; otherwise the
        // layout's colour is kept.
        BelvirexConfiguration.color2?.asColor?.let {
            view!!.fragmentSwapActionTextView.setTextColor(it)
        }
    }

    private fun setupFragments(showSignUp: Boolean) {
        // Replacing the content of containerView discards the previous inner fragment, so only one
        // form is attached at a time.
        val fragment: BaseFragment = when (showSignUp) {
            true -> InnerSignupFragment()
            false -> InnerLoginFragment()
        }

        childFragmentManager.beginTransaction()
            .replace(R.id.containerView, fragment)
            .commit()

        // The hint and action label describe the other mode, e.g. in sign-up mode they offer
        // "already have an account" and "log in".
        val hint = getString(
            if (showSignUp) {
                BaseR.string.already_have_an_account
            } else {
                BaseR.string.create_a_new_account
            }
        )
        view!!.fragmentSwapHintTextView.text = hint

        val actionText = getString(
            if (showSignUp) {
                BaseR.string.log_in
            } else {
                BaseR.string.sign_up
            }
        )

        view!!.fragmentSwapActionTextView.text = actionText
    }

    private fun setupObservers() = viewModel?.let {
        setupObserver(it.loadingLiveData to { show: Boolean -> showLoadingDialog(show) })

        // isSignUpLiveData drives both the form swap here and the dialog title in setupOrigin
        // below.
        setupObserver(it.isSignUpLiveData to ::setupFragments)

        setupObserver(it.errorMessageLiveData to { message: String ->
            showErrorDialog(message)
        })

        setupObserver(it.errorMessageResourceLiveData to { messageResource: Int ->
            showErrorDialog(messageResource)
        })

        setupObserver(it.isSignUpLiveData to ::setupOrigin)
    }

    private fun setupListeners() {
        view!!.fragmentSwapActionTextView.setSafeOnClickListener {
            viewModel?.onSwapClicked()
        }
    }

    private fun showErrorDialog(message: String) {
        AlertDialog.Builder(context)
            .setTitle(errorOrigin)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    private fun showErrorDialog(messageResource: Int) {
        showErrorDialog(getString(messageResource))
    }

    // While loading, FLAG_NOT_TOUCHABLE stops the whole activity window from receiving touches; a
    // later false clears that flag again.
    private fun showLoadingDialog(show: Boolean) = when (show) {
        true -> {
            view!!.progressBar.visible()
            baseActivity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
        false -> {
            view!!.progressBar.gone()
            baseActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    private fun setupOrigin(isSignUp: Boolean) {
        errorOrigin = if (isSignUp) {
            BaseR.string.sign_up_error
        } else {
            BaseR.string.login_error
        }
    }
}
