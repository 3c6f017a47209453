/*
 * Reads a full name, email and password from the signup layout and, on button press, builds a
 * Credential from the email and password and forwards all three fields plus the credential to the
 * activity's AccountViewModel. The credential carries no name; the name reaches the view model
 * only as its own argument. onViewCreated fetches the view model before setupView wires the
 * button.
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
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setDefaultRippleTint
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import com.google.android.gms.auth.api.credentials.Credential
import kotlinx.android.synthetic.main.fragment_inner_signup.view.*

class InnerSignupFragment : BaseFragment() {

    // Null when the host is not an AppCompatActivity, in which case a valid form submission goes
    // nowhere.
    private var viewModel: AccountViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return container.inflate(R.layout.fragment_inner_signup)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity-scoped lookup, so this fragment shares one AccountViewModel instance with its
        // host activity and sibling fragments.
        viewModel = (activity as? AppCompatActivity)?.let { ViewModelProviders.of(it).get(AccountViewModel::class.java) }
        setupView()
    }

    /** Setup */
    private fun setupView() {
        view!!.signupButton.setSafeOnClickListener {
            val name = view!!.fullNameEditText.text.toString()
            val email = view!!.emailAddressEditText.text.toString()
            val password = view!!.passwordEditText.text.toString()

            // Any one blank field, e.g. a name of only spaces, ends the click with no feedback.
            if (name.isBlank() || email.isBlank() || password.isBlank()) {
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

            // Reached only when the builder threw; the exception was printed and nothing is sent.
            if (credential == null) {
                return@setSafeOnClickListener
            }

            // Same credential shape as login, so the view model receives matching objects from
            // both forms.
            viewModel?.signupClicked(name, email, password, credential)
        }
        view!!.signupButton.setDefaultRippleTint()
    }
}
