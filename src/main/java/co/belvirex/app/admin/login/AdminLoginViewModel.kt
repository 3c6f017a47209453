/*
 * Validates the login input, then runs sign-in through the injected parse interface and reports
 * the outcome as live data for the screen. login posts progress true before the request, and each
 * callback posts false before its result, so the indicator clears on success and on failure.
 * Validation errors go out as string resource ids; server errors go out as localized message text.
 */
package co.belvirex.app.admin.login

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Patterns
import co.belvirex.app.R
import co.belvirex.app.utils.ParseHelper
import co.belvirex.app.utils.ParseInterface
import co.belvirex.app.utils.helpers.SingleLiveEvent
import com.parse.ParseException
import com.parse.ParseUser

/**
 * ParseHelper is only the default, so another ParseInterface can be passed in.
 */
class AdminLoginViewModel(private val parse: ParseInterface = ParseHelper): ViewModel() {
    val showDashboardSingleLiveEvent = SingleLiveEvent<ParseUser>()
    val errorMessageResourceLiveData = MutableLiveData<Int>()
    val errorMessageStringLiveData = MutableLiveData<String>()
    val progressLiveData = MutableLiveData<Boolean>()

    fun login(email: String,
              password: String) {
        if (validateFields(email, password)) {
            progressLiveData.postValue(true)
            parse.loginUser(email, password, ::loginSuccess, ::loginError)
        }
    }

    private fun loginSuccess(parseUser: ParseUser?) {
        progressLiveData.postValue(false)
        showDashboardSingleLiveEvent.postValue(parseUser)
    }

    private fun loginError(parseException: ParseException) {
        progressLiveData.postValue(false)
        errorMessageStringLiveData.postValue(parseException.localizedMessage)
    }

    private fun validateFields(email: String,
                               password: String): Boolean{
        // The first failing check wins. An email like "abc" gives the email message even when the
        // password is blank.
        val errorResourceId = when {
            email.isBlank() -> R.string.email_error_message
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> R.string.email_error_message
            password.isBlank() -> R.string.password_error_message
            else -> null
        }

        errorResourceId?.let{
            errorMessageResourceLiveData.postValue(it)
            return false
        }

        return true
    }
}
