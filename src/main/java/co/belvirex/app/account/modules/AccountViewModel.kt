/*
 * Holds login, sign-up and session state for the account screens, exposed as LiveData and as
 * one-shot SingleLiveEvents for the views. The button handlers hide the keyboard and validate the
 * fields, then call the user repository. Sign-up first creates the customer, then authenticates
 * with the same email and password. A successful authentication asks the view to save the
 * credential, re-checks the session and fetches the cart. If onCreate received a payment type, the
 * login is also dismissed with it.
 */
package co.belvirex.app.account.modules

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import co.belvirex.app.account.utils.ValidationHelper
import co.belvirex.app.account.utils.ValidationHelperInterface
import co.belvirex.app.utils.dataSources.wishlist.WishListRepository
import co.belvirex.app.utils.dataSources.wishlist.WishListRepositoryInterface
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface
import com.google.android.gms.auth.api.credentials.Credential

class AccountViewModel(private val wishListRepository: WishListRepositoryInterface = WishListRepository,
                       private val validationHelper: ValidationHelperInterface = ValidationHelper,
                       private val cartRepository: CartRepositoryInterface = CartRepository,
                       private val userRepository: UserRepositoryInterface = UserRepository) : ViewModel() {

    var isLoggedLiveData: MutableLiveData<Boolean> = MutableLiveData()

    var loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    var errorMessageResourceLiveData: MutableLiveData<Int?> = MutableLiveData()

    var errorMessageLiveData: MutableLiveData<String?> = MutableLiveData()

    var isSignUpLiveData: MutableLiveData<Boolean> = MutableLiveData()

    var checkSmartLockSingleEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    val ordersClickedSingleEvent = SingleLiveEvent<Unit>()

    val favoritesClickedSingleEvent = SingleLiveEvent<Unit>()

    val showLoginSingleEvent = SingleLiveEvent<Unit>()

    val hideKeyboardSingleEvent = SingleLiveEvent<Unit>()

    val saveCredentialSingleEvent = SingleLiveEvent<Credential>()

    val deleteCredentialSingleEvent = SingleLiveEvent<Credential>()

    val dismissLoginLiveEvent = SingleLiveEvent<PaymentType>()

    private var paymentType: PaymentType? = null

    /**
     * Set synchronously so observers start from "not loading, no error" before any posted value
     * arrives.
     */
    init {
        loadingLiveData.value = false
        errorMessageResourceLiveData.value = null
        errorMessageLiveData.value = null
    }

    /**
     * Stores the payment type; when set, the login is dismissed with it once the user is logged in.
     */
    fun onCreate(paymentType: PaymentType? = null) {
        this.paymentType = paymentType
    }

    /**
     * postValue delivers later on the main thread, so these clears may land after values set
     * directly in the meantime.
     */
    fun onCreated() {
        errorMessageResourceLiveData.postValue(null)
        errorMessageLiveData.postValue(null)

        checkSession()
    }

    fun onSwapClicked() {
        // An unset value counts as false, so the first click switches to sign-up and the next one
        // back.
        isSignUpLiveData.postValue(!(isSignUpLiveData.value ?: false))
    }

    fun signupClicked(name: String, email: String, password:String, credential: Credential) {
        hideKeyboardSingleEvent.call()

        // Sign-up passes the name for validation; login leaves it null.
        if (!validateFields(email, password, name)) {
            return
        }

        createUser(name, email, password, credential)
    }

    fun onLoginClicked(email: String, password: String, credential: Credential) {
        hideKeyboardSingleEvent.call()

        if (!validateFields(email, password)) {
            return
        }

        logInUser(email, password, credential)
    }

    fun showUserNotLogged() {
        isLoggedLiveData.postValue(false)
    }

    fun logout() {
        // Clears stored session data first, so a later checkSession reports logged out.
        PreferencesHelper.logout()

        isLoggedLiveData.postValue(false)

        wishListRepository.clearData()
    }

    fun ordersClicked() {
        ordersClickedSingleEvent.call()
    }

    fun viewAllFavoritesClicked() {
        favoritesClickedSingleEvent.call()
    }

    /**
     * Returns true if fields are valid
     */
    private fun validateFields(email: String, password:String, name: String? = null): Boolean {
        // Cleared first, so a valid submit removes a stale message. Any non-null resource id from
        // the helper counts as a failure and is shown.
        errorMessageResourceLiveData.value = null

        validationHelper.validateUserFields(email, password, name)?.let {
            errorMessageResourceLiveData.value = it
            return false
        }

        return true
    }

    private fun checkSession() {
        val isLogged = UserRepository.isUserLoggedIn()

        isLoggedLiveData.postValue(isLogged)

        if (!isLogged) {
            // Only a logged-out session asks the view to look for stored credentials.
            checkSmartLockSingleEvent.call()
        }
    }

    private fun logInUser(email: String, password: String, saveCredential: Credential) {
        loadingLiveData.value = true

        authenticateUser(email, password, saveCredential)
    }

    private fun createUser(name: String, email: String, password:String, saveCredential: Credential)  {
        loadingLiveData.value = true

        // Trimmed, then split on runs of spaces: "A B C" gives firstName "A B" and lastName "C". A
        // single word "A" gives an empty firstName and lastName "A".
        val names = name.trim().split(Regex(" +"))
        val firstName = names.subList(0, names.size - 1).joinToString(" ")
        val lastName = names.last()


        // On success, the new account is logged in at once with the same credentials. On failure,
        // only the error is shown, with no credential deletion.
        userRepository.createCustomer(firstName = firstName,
                lastName = lastName,
                email = email,
                password = password,
                success = { authenticateUser(email, password, saveCredential) },
                failure = ::accessFailure)
    }

    private fun authenticateUser(email: String, password: String, saveCredential: Credential) {
        // On success, the token step runs before the cart fetch. On failure, the credential
        // offered for saving is dropped.
        userRepository.authenticateUser(email = email,
                password = password,
                success = { onUserTokenReceived(saveCredential)
                    cartRepository.fetchCart()
                },
                failure = { error ->  authenticationFailure(saveCredential, error) })
    }

    private fun onUserTokenReceived(saveCredential: Credential) {
        // This and the other direct value writes use setValue, which LiveData allows only on the
        // main thread, so the repository callbacks must arrive there.
        saveCredentialSingleEvent.value = saveCredential

        // Posts true to isLoggedLiveData, which makes AccountFragment swap in MyAccountFragment.
        checkSession()

        loadingLiveData.value = false

        // A null paymentType leaves the login screen in place.
        paymentType?.let {
            dismissLoginLiveEvent.postValue(it)
        }
    }

    private fun accessFailure(error: String) {
        loadingLiveData.value = false

        errorMessageLiveData.value = error
    }

    private fun authenticationFailure(saveCredential: Credential, error: String) {
        // Asks the view to delete the credential that failed, so rejected details are not kept for
        // later auto sign-in.
        deleteCredentialSingleEvent.value = saveCredential

        errorMessageLiveData.value = error
        loadingLiveData.value = false
    }
}
