package co.belvirex.app.account.utils

import android.util.Patterns
import co.belvirex.app.R

object ValidationHelper : ValidationHelperInterface {

    /**
     * Checks run in order name, email, password and return the message id of the first failure, or
     * null when all pass.
     */
    override fun validateUserFields(email: String, password: String, name: String?): Int? {
        if(name != null) {
            // Splitting the trimmed name on single spaces means "Ann" and "Ann " fail but "Ann Lee"
            // passes.
            if (name.isBlank() || name.trim().split(' ').size < 2) {
                return R.string.name_error_message
            }
        }

        if (email.isBlank() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return R.string.email_error_message
        }
        if (password.isBlank()) {
            return R.string.password_error_message
        }

        return null
    }
}
