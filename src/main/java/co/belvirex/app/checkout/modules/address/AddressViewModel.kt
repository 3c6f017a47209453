/*
 * ViewModel behind the checkout address form, used for either the shipping or the billing address.
 * init must run first: it picks which repository LiveData backs the form, posts which fields are
 * visible, and sets the lateinit selectedCountry that saveAddress reads. saveAddress validates the
 * input against those visibility flags and the selected country's field list, then builds a
 * CheckoutAddress. It sends that address to the store-pickup path, the network shipping chain or a
 * direct billing update. Outcomes reach the view through single-fire events and loadingLiveData.
 */
package co.belvirex.app.checkout.modules.address

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Patterns
import co.belvirex.app.R
import co.belvirex.app.checkout.utils.enums.AddressType
import co.belvirex.app.checkout.utils.enums.ShippingFieldType
import co.belvirex.app.checkout.utils.pokos.AddressField
import co.belvirex.app.checkout.utils.pokos.CountryItem
import co.belvirex.app.models.CheckoutAddress
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.shippingCheckoutAddress
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.ShippingException
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface

class AddressViewModel(
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val storeLocatorRepository: StoreLocatorRepositoryInterface = StoreLocatorRepository,
) :
    ViewModel() {

    var errorLiveEvent: SingleLiveEvent<Int> = SingleLiveEvent()
    var userErrorLiveEvent: SingleLiveEvent<String> = SingleLiveEvent()
    var shippingErrorLiveEvent: SingleLiveEvent<Int> = SingleLiveEvent()
    var successLiveEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    var loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var selectedCountryLiveData: MutableLiveData<CountryItem> = MutableLiveData()
    var showEmailFieldLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var showBillingCheckboxLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var showPhoneFieldLiveData: MutableLiveData<Boolean> = MutableLiveData()

    private var addressType: AddressType = AddressType.SHIPPING
    /**
     * Replaced by setAddressType, so observers must subscribe after init to see the
     * repository-backed data.
     */
    var addressLiveData: LiveData<CheckoutAddress> = MutableLiveData<CheckoutAddress>()

    private var countriesFields: List<CountryItem> = emptyList()
    private lateinit var selectedCountry: CountryItem
    private var countryFields: List<AddressField> = emptyList()

    fun init(newAddressType: AddressType, countriesFields: List<CountryItem>) {
        setAddressType(newAddressType)
        setCountriesFields(countriesFields)

        showPhoneFieldLiveData.postValue(BelvirexConfiguration.themeOptions?.isPhoneNumberRequired())
    }

    private fun setAddressType(value: AddressType) {
        addressType = value
        // Branch order matters. Shipping always uses the shipping LiveData. Billing gets a fresh
        // empty LiveData when billing equals shipping, so the form starts blank, and otherwise
        // uses the stored billing address.
        addressLiveData = when {
            addressType.isShipping() -> checkoutRepository.shippingAddressLiveData
            checkoutRepository.isBillingEqualsShipping() -> MutableLiveData<CheckoutAddress>()
            else -> checkoutRepository.billingAddressLiveData
        }

        // Example: billing with a selected store shows the email field but hides the billing
        // checkbox; shipping always shows email.
        showEmailFieldLiveData.postValue(addressType.isShipping() || storeLocatorRepository.hasSelectedStore)
        showBillingCheckboxLiveData.postValue(addressType.isBilling() && !storeLocatorRepository.hasSelectedStore)
    }

    /**
     * first throws NoSuchElementException if neither the current address country nor "US" is in
     * the list.
     */
    private fun setCountriesFields(value: List<CountryItem>) {
        countriesFields = value
        // Falls back to the US when the current address has no matching country
        updateSelectedCountry(countriesFields.find { it.country == addressLiveData.value?.country }
            ?: countriesFields.first { it.country == "US" })
    }

    /**
     * An unknown code posts an error and leaves the previous selection and field list unchanged.
     */
    fun countrySelected(code: String) {
        val selectedCountry =
            countriesFields.find { it.country == code } ?: run {
                errorLiveEvent.postValue(R.string.unknown_country_error)
                return
            }
        updateSelectedCountry(selectedCountry)
    }

    fun saveAddress(email: String, phone: String, fullName: String, street: String, unit: String,
                    city: String, zipCode: String, state: String) {
        // Spaces are stripped only for the emptiness check; the address stores the raw phone
        // argument.
        val formattedPhone = phone.replace(" ", "")
        // Splits on single spaces after trimming the ends. "Ada King Lovelace" gives first "Ada"
        // and last "Lovelace" and drops the middle name. "Ada" alone gives one element and fails
        // hasLastName.
        val names = fullName.trim().split(" ").map {
            it.trim()
        }
        // Checks run in this order and only the first failure is reported, so the user sees one
        // error at a time.
        val error = when {
            isEmailEmpty(email) -> R.string.empty_email_error
            !isEmailValid(email) -> R.string.invalid_email_error
            isPhoneEmpty(formattedPhone) -> R.string.phone_error
            isFullNameEmpty(fullName) -> R.string.empty_full_name_error
            !hasLastName(names) -> R.string.full_name_error
            isFieldEmpty(ShippingFieldType.FIRST_ADDRESS, street) -> R.string.empty_address_error
            isFieldEmpty(ShippingFieldType.CITY, city) -> R.string.empty_city_error
            isFieldEmpty(ShippingFieldType.ZIP, zipCode) -> R.string.empty_zip_error
            isFieldEmpty(ShippingFieldType.PROVINCE, state) -> R.string.empty_state_error
            else -> null
        }

        if (error != null) {
            errorLiveEvent.postValue(error)
            return
        }

        val address = CheckoutAddress().apply {
            firstName = names.firstOrNull()
            lastName = names.lastOrNull()
            this.email = email
            this.street = street
            this.unit = unit
            this.city = city
            this.state = state
            // Relies on selectedCountry having been set by init; a null country code is stored as
            // an empty string.
            this.country = selectedCountry.country ?: ""
            this.zipcode = zipCode
            this.phone = phone
        }

        if (email.isNotBlank()) {
            AnalyticsHelper.logUserEnteredEmailAddress(email)
        }

        // A selected store takes precedence over the address type, so the typed address becomes
        // billing and the store becomes shipping.
        if (storeLocatorRepository.hasSelectedStore) {
            saveStoreAddress(address, email, names)
            return
        }

        // Shipping goes through the asynchronous save chain. Billing is only updated in the
        // repository, and success fires at once without any loading state.
        if (addressType.isShipping())
            saveAddresses(address)
        else {
            checkoutRepository.updateBillingAddress(address)
            successLiveEvent.call()
        }
    }

    /**
     * Success fires even when there is no shipping address to copy.
     */
    fun makeBillingSameAsShipping() {
        val shippingAddress = checkoutRepository.shippingAddressLiveData.value
        shippingAddress?.let {
            checkoutRepository.updateBillingAddress(shippingAddress)
        }
        successLiveEvent.call()
    }

    /**
     * Also swaps countryFields, which decides which fields isFieldEmpty treats as required.
     */
    private fun updateSelectedCountry(country: CountryItem) {
        selectedCountry = country
        countryFields = selectedCountry.fields
        selectedCountryLiveData.postValue(selectedCountry)
    }

    /**
     * Without a selected store this posts an error and saves nothing. Otherwise the store's
     * address receives the form's email and name split.
     */
    private fun saveStoreAddress(address: CheckoutAddress, email: String, names: List<String>) {
        val checkoutAddress =
            storeLocatorRepository.selectedStore?.asCheckoutAddress ?: run {
                errorLiveEvent.postValue(R.string.update_address_error)
                return
            }

        checkoutAddress.email = email
        checkoutAddress.firstName = names.firstOrNull()
        checkoutAddress.lastName = names.lastOrNull()

        saveAddresses(checkoutAddress, address)
    }

    /**
     * Loading stays true until the chain ends in onSuccess or onError. Shipping is saved first.
     * Billing is then set to the given address, or derived from the returned checkout. If the
     * shipping address has an email, it is sent and the checkout refetched before success; any
     * failing step routes to onError.
     */
    private fun saveAddresses(shippingAddress: CheckoutAddress,
                              billingAddress: CheckoutAddress? = null) {
        loadingLiveData.postValue(true)
        checkoutRepository.updateShippingAddress(shippingAddress, { checkout ->
            checkoutRepository.updateBillingAddress(billingAddress
                    ?: checkout.shippingCheckoutAddress)
            shippingAddress.email?.let { email ->
                checkoutRepository.updateEmail(email = email, {
                    checkoutRepository.fetchCheckout({
                        onSuccess()
                    }, this::onError)
                }, this::onError)
            } ?: onSuccess()
        }, this::onError)
    }

    internal fun onSuccess() {
        loadingLiveData.postValue(false)
        successLiveEvent.call()
    }

    /**
     * Clears loading, then maps exceptions to events. UserException carries its own message,
     * ShippingException reports a restricted country, and anything else gets a generic update
     * error.
     */
    internal fun onError(exception: Exception) {
        loadingLiveData.postValue(false)
        when (exception) {
            is UserException -> userErrorLiveEvent.postValue(exception.message)
            is ShippingException -> shippingErrorLiveEvent.postValue(R.string.restricted_shipping_country_error)
            else -> errorLiveEvent.postValue(R.string.update_address_error)
        }
    }


    /**
     * Email is required only while the email field is shown.
     */
    private fun isEmailEmpty(email: String): Boolean {
        return showEmailFieldLiveData.value == true && email.isBlank()
    }

    private fun isEmailValid(email: String): Boolean {
        // Format is checked only when the field is shown, so a hidden field accepts any text.
        return showEmailFieldLiveData.value != true || Patterns.EMAIL_ADDRESS.matcher(email)
            .matches()
    }

    private fun isPhoneEmpty(phone: String): Boolean {
        return showPhoneFieldLiveData.value == true && phone.isBlank()
    }

    private fun isFullNameEmpty(fullName: String): Boolean {
        return fullName.isBlank()
    }

    private fun hasLastName(names: List<String>): Boolean {
        return names.size > 1
    }

    /**
     * A field counts as required only when the selected country's field list contains its type.
     * Example: a country without PROVINCE accepts an empty state.
     */
    private fun isFieldEmpty(type: ShippingFieldType, field: String): Boolean {
        return countryFields.find { it.type == type } != null && field.isBlank()
    }
}
