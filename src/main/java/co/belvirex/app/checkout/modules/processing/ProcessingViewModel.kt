/*
 * Starts the checkout as soon as setup is called and turns its outcome into observable state. It
 * first posts PROCESSING. On success it publishes the cart repository's current products together
 * with COMPLETE. A failure becomes OUT_OF_STOCK with the affected products, a message for the
 * user, or a generic error string resource.
 */
package co.belvirex.app.checkout.modules.processing

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import co.belvirex.app.R
import co.belvirex.app.checkout.utils.enums.CheckoutState
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.OutOfStockError
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface

/**
 * The repositories default to the shared objects, but the constructor lets other implementations
 * be passed in.
 */
class ProcessingViewModel(
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val cartRepository: CartRepositoryInterface = CartRepository
) : ViewModel() {

  private var paymentType: PaymentType? = null

  var errorLiveEvent: SingleLiveEvent<Int> = SingleLiveEvent()
  var userErrorLiveEvent: SingleLiveEvent<String> = SingleLiveEvent()
  var checkoutStateLiveData: MutableLiveData<CheckoutState> = MutableLiveData()
  var productsLiveData: MutableLiveData<List<CartItem>> = MutableLiveData()

  fun setup(paymentType: PaymentType?) {
    this.paymentType = paymentType ?: PaymentType.CREDIT_CARD
    // PROCESSING is posted before the repository call, so the activity shows the spinner while the
    // request is in flight.
    checkoutStateLiveData.postValue(CheckoutState.PROCESSING)
    completeNativeCheckout()
  }

  private fun completeNativeCheckout() {
    checkoutRepository.completeNativeCheckout(
        success = {
          productsLiveData.postValue(cartRepository.productsLiveData.value)
          checkoutStateLiveData.postValue(CheckoutState.COMPLETE)
        },
        failure = { exception: Exception ->
          if (exception is OutOfStockError) {
            productsLiveData.postValue(exception.products)
            checkoutStateLiveData.postValue(CheckoutState.OUT_OF_STOCK)
          } else if (exception is UserException) {
            userErrorLiveEvent.postValue(exception.message)
          } else {
            errorLiveEvent.postValue(R.string.processing_checkout_error)
          }
        }
    )
  }

}
