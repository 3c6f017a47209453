/*
 * Shows one of two checkout rows: the signed-in user's email, or a sign-in prompt. The sign-in tap
 * handler is attached once at creation, and each bind picks the layout to show.
 */
package co.belvirex.app.checkout.utils.viewholders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.R
import co.belvirex.app.checkout.utils.listeners.SessionListener
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.repositories.user.UserRepository
import kotlinx.android.synthetic.main.item_session.view.*

class SessionViewHolder(parent: ViewGroup, listener: SessionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_session)) {
    init {
        itemView.signInTextView.setSafeOnClickListener {
            listener.signInClicked()
        }
    }

    fun bind(session: CheckoutItem.Session) {
        // The email is kept only while UserRepository reports a logged-in user. If a session
        // carries an email but nobody is logged in, this yields null and the sign-in prompt
        // appears.
        val email = if (UserRepository.isUserLoggedIn()) session.userEmail else null

        with(itemView) {
            // Both layouts are set in each branch because a recycled row keeps whatever visibility
            // its last bind left. This way exactly one of them is visible.
            if (email != null) {
                emailTextView.text = email
                signedInLayout.visible()
                signInLayout.gone()
            } else {
                signedInLayout.gone()
                signInLayout.visible()
            }
        }
    }
}
