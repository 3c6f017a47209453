/*
 * Collects card details from a form and, when they are valid, builds a CreditCard that also
 * carries the first and last name of the shipping address held in the shared CheckoutRepository.
 * It stores that card in the repository and closes with RESULT_OK. Invalid input instead shows an
 * error dialog, and the screen stays open.
 */
package co.belvirex.app.checkout.modules.creditcard

import android.app.Activity
import android.os.Bundle
import co.belvirex.app.R
import co.belvirex.app.modules.BaseModalActivity
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dialogs.DialogHelper
import co.belvirex.app.utils.extensions.showKeyboard
import co.belvirex.app.utils.extensions.setDefaultRippleTint
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import kotlinx.android.synthetic.main.activity_credit_card.*

class CreditCardActivity : BaseModalActivity() {

    //region Life Cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before setupView and setupClicks, because the synthetic view
        // properties look their views up in it.
        setContentView(R.layout.activity_credit_card)
        setupView()
        setupClicks()
    }
    //endregion

    //region Private
    private fun setupView() {
        addPaymentButton.setDefaultRippleTint()
        setupModalToolbar(toolbar)
        creditCardForm.focusCreditCard()
        showKeyboard()
    }

    private fun setupClicks() {
        addPaymentButton.setSafeOnClickListener {
            if (creditCardForm.isCreditCardValid) {
                val card = creditCardForm.creditCard
                // Parsing to an integer and back drops leading zeros, so an expiry month of "07"
                // becomes "7".
                val month = card.expMonth.toInt().toString()
                val year = card.expYear.toInt().toString()
                val cvv = card.securityCode
                val firstName =
                    CheckoutRepository.shippingAddressLiveData.value?.firstName ?: ""
                val lastName =
                    CheckoutRepository.shippingAddressLiveData.value?.lastName ?: ""
                val cardNumber = card.cardNumber
                // Stores the drawable resource id of the card type's front image, not a type name.
                val cardType = card.cardType.frontResource

                val creditCard = CreditCard(month, year, cvv, firstName, lastName, cardNumber, cardType)

                AnalyticsHelper.logAddedPaymentInfo()

                CheckoutRepository.updateCreditCard(creditCard)

                setResult(Activity.RESULT_OK)
                finish()
            } else {
                // A null number compares as false here and so gets the invalid-card message; only
                // a blank string gets the empty-card message.
                val errorMessage = if (creditCardForm.creditCard.cardNumber?.isBlank() == true) {
                    co.belvirex.app.R.string.empty_card_error
                } else {
                    co.belvirex.app.R.string.invalid_card_error
                }
                DialogHelper.buildErrorDialog(this, message = errorMessage).show()
            }
        }
    }
    //endregion
}
