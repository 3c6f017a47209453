/*
 * Runs the address form. onCreate reads the address type from the intent and the country list from
 * a raw JSON resource, passes both to the view model, and then wires the observers and the clicks.
 * From then on the view model drives the screen through live data. The address fills the fields,
 * and the chosen country relabels them. Three flags show or hide the email row, the phone row and
 * the billing checkbox. Error events open dialogs. The save button either copies shipping to
 * billing or sends the typed fields, and the success event closes the screen.
 */
package co.belvirex.app.checkout.modules.address

import android.app.Activity
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import co.belvirex.app.R
import co.belvirex.app.checkout.utils.enums.AddressType
import co.belvirex.app.checkout.utils.enums.ShippingFieldType
import co.belvirex.app.checkout.utils.pokos.CountryItem
import co.belvirex.app.models.CheckoutAddress
import co.belvirex.app.modules.BaseModalActivity
import co.belvirex.app.utils.dialogs.DialogHelper
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_address.*
import java.util.Locale

/**
 * The shipping or billing address form ("addressType" extra). The fields a country asks for, and
 * their labels, come from res/raw/countries; the screen ends with RESULT_OK once the address is saved.
 */
class AddressActivity : BaseModalActivity() {

    /**
     * Created on first use, in onCreate, so it always exists before the observers are set up.
     */
    private val viewModel by lazy { getViewModel<AddressViewModel>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
        setupModalToolbar(toolbar)

        // A missing extra, or an extra that is not an AddressType, falls back to SHIPPING.
        val addressType = intent.getSerializableExtra("addressType") as? AddressType ?: AddressType.SHIPPING
        // use closes the reader once Gson has parsed the whole JSON array into CountryItem
        // objects.
        val countries = resources.openRawResource(R.raw.countries).reader().use {
            Gson().fromJson(it, Array<CountryItem>::class.java).toList()
        }
        // init must run before setupObservers, because the observers read the live data that init
        // prepares.
        viewModel.init(addressType, countries)

        setupObservers()
        setupClicks()
    }

    private fun setupObservers() {
        with(viewModel) {
            // Observed after init, which replaces addressLiveData.
            setupObserver(addressLiveData to ::addressObserver)
            setupObserver(selectedCountryLiveData to ::countryObserver)
            // These three flags only toggle visibility; the values typed into hidden fields are
            // still sent on save.
            setupObserver(showEmailFieldLiveData to { show: Boolean -> emailShippingField.setVisible(show) })
            setupObserver(showPhoneFieldLiveData to { show: Boolean -> phoneShippingField.setVisible(show) })
            setupObserver(showBillingCheckboxLiveData to { show: Boolean -> billingCheckboxLayout.setVisible(show) })
            // Every true shows the loading dialog and every false dismisses it, so each request
            // must end with a false.
            setupObserver(loadingLiveData to { loading: Boolean -> if (loading) showLoadingDialog() else dismissLoadingDialog() })
            setupObserver(errorLiveEvent to ::errorObserver)
            // Shipping errors and general errors both arrive as string resource ids and open the
            // same dialog.
            setupObserver(shippingErrorLiveEvent to ::errorObserver)
            // Unlike the other error events, this one carries a ready message string, not a
            // resource id.
            setupObserver(userErrorLiveEvent to { message: String -> DialogHelper.buildErrorDialog(this@AddressActivity, message).show() })
            // A single event, so the screen finishes once for each save and not again when it is
            // observed anew.
            setupSingleEventObserver(successLiveEvent to ::successObserver)
        }
    }

    private fun setupClicks() {
        // The country is picked from every country; one the shop has no address rules for is refused.
        countryShippingField.inputLayout.editText?.apply {
            // Not focusable, so a tap opens the country list instead of the keyboard.
            isFocusable = false
            setOnClickListener { showCountries() }
        }
        saveAddressButton.setSafeOnClickListener {
            // Comparing with true also covers a flag that has not been set yet, which counts as
            // hidden. When the box is shown and ticked, the typed fields are ignored.
            if (viewModel.showBillingCheckboxLiveData.value == true && shippingCheckbox.isChecked) {
                viewModel.makeBillingSameAsShipping()
            } else {
                // The view model expects the values in this order: email, phone, full name,
                // street, unit, city, zip, state.
                viewModel.saveAddress(emailShippingField.text, phoneShippingField.text, fullNameShippingField.text,
                    streetShippingField.text, unitShippingField.text, cityShippingField.text,
                    zipCodeShippingField.text, stateShippingField.text)
            }
        }
    }

    private fun showCountries() {
        // The dialog lists display names built from these codes. The tapped index maps back to its
        // code, for example codes[which] = "CA".
        val codes = Locale.getISOCountries()
        AlertDialog.Builder(this)
            .setItems(codes.map { Locale("", it).displayCountry }.toTypedArray()) { _, which ->
                viewModel.countrySelected(codes[which])
            }
            .show()
    }

    private fun addressObserver(address: CheckoutAddress) {
        emailShippingField.text = address.email.orEmpty()
        // A missing name part is dropped: first name "Ana" with no last name gives "Ana", with no
        // trailing space.
        fullNameShippingField.text = listOfNotNull(address.firstName, address.lastName).joinToString(" ")
        streetShippingField.text = address.street.orEmpty()
        unitShippingField.text = address.unit.orEmpty()
        cityShippingField.text = address.city.orEmpty()
        stateShippingField.text = address.state.orEmpty()
        zipCodeShippingField.text = address.zipcode.orEmpty()
        phoneShippingField.text = address.phone.orEmpty()
    }

    private fun countryObserver(country: CountryItem) {
        // Shows the country's display name for the device locale, for example code "FR" gives
        // "France" in English.
        countryShippingField.text = Locale("", country.country.orEmpty()).displayCountry
        // Each address field gets the country's field list together with its own field type.
        streetShippingField.update(country.fields, ShippingFieldType.FIRST_ADDRESS)
        unitShippingField.update(country.fields, ShippingFieldType.SECOND_ADDRESS)
        cityShippingField.update(country.fields, ShippingFieldType.CITY)
        stateShippingField.update(country.fields, ShippingFieldType.PROVINCE)
        zipCodeShippingField.update(country.fields, ShippingFieldType.ZIP)
    }

    private fun errorObserver(@StringRes message: Int) {
        DialogHelper.buildErrorDialog(this, message).show()
    }

    private fun successObserver() {
        // Sets the result before finish, so the calling screen receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
