/*
 * Reads an email and password from the login layout and, when the button is pressed, builds a
 * Credential from them and passes the raw fields plus the credential to the activity's
 * AccountViewModel. onViewCreated fetches the view model before setupView wires the button, so the
 * handler uses whatever instance was found then.
 */
package co.belvirex.app.account.modules.login

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.belvirex.app.R
import co.belvirex.app.account.modules.AccountViewModel
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.utils.extensions.setDefaultRippleTint
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import com.google.android.gms.auth.api.credentials.Credential
import kotlinx.android.synthetic.main.fragment_inner_login.view.*

class InnerLoginFragment : BaseFragment() {

    // Stays null when the host is not an AppCompatActivity; clicks then stop after validation
    // without reaching any view model.
    private var viewModel: AccountViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inner_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every fragment in that activity, and the activity itself,
        // gets the same AccountViewModel instance.
        viewModel = (activity as? AppCompatActivity)?.let { ViewModelProviders.of(it).get(AccountViewModel::class.java) }
        setupView()
    }

    /** Setup */
    private fun setupView() {
        view!!.loginButton.setSafeOnClickListener {
            val email = view!!.emailAddressEditText.text.toString()
            val password = view!!.passwordEditText.text.toString()

            // Blank covers empty and whitespace-only input, so "   " is dropped silently with no
            // error shown.
            if (email.isBlank() || password.isBlank()) {
                return@setSafeOnClickListener
            }

            var credential: Credential? = null
            try {
                credential = Credential.Builder(email)
                    .setPassword(password)
                    .build()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Null only when the builder threw above; the click is then dropped.
            if (credential == null) {
                return@setSafeOnClickListener
            }

            viewModel?.onLoginClicked(email, password, credential)
        }
        view!!.loginButton.setDefaultRippleTint()
    }
}
