/*
 * Shows an order for review before it is submitted. Shipping rates from the intent go into the
 * view model. The screen then renders whatever the view model's progress, checkout, products and
 * shipping-rate LiveData publish. Picking a rate in the spinner sends that rate back to the view
 * model. The card line comes from the masked wallet held by GooglePayCheckoutRepository, not from
 * the checkout. Submitting only returns RESULT_OK to the caller and finishes.
 */
package co.belvirex.app.checkout

import co.belvirex.app.R
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import co.belvirex.app.checkout.utils.adapters.ReviewProductsAdapter
import co.belvirex.app.checkout.utils.adapters.ShippingRateAdapter
import co.belvirex.app.models.Card
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.utils.extensions.getAddress
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.getCityProvinceZip
import co.belvirex.app.utils.extensions.getFullName
import co.belvirex.app.utils.extensions.getItemsCount
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.repositories.googlepayrepository.GooglePayCheckoutRepository
import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront
import kotlinx.android.synthetic.main.activity_review_order.*

class ReviewOrderActivity : BaseToolbarActivity() {

    // Lazy, so the ViewModel is fetched only once the activity exists. ViewModelProviders keeps
    // the same instance across configuration changes.
    private val viewModel by lazy { ViewModelProviders.of(this).get(ReviewOrderViewModel::class.java) }
    private val adapter by lazy { ReviewProductsAdapter(Glide.with(this)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_order)
        // Runs before the observers are registered. LiveData hands its latest value to an observer
        // when observing starts, so anything published here still reaches them.
        getShippingRates()
        setupObservers()
        setupView()
        setupListeners()
    }

    private fun getShippingRates() {
        // A missing or non-array extra gives null. Each element is force-cast, so a
        // non-ShippingRate element throws ClassCastException.
        val shippingRates = (intent.getSerializableExtra("shipping_rates") as? Array<*>)
            ?.map { it as Storefront.ShippingRate }
            ?.toList()
        viewModel.setupShippingRates(shippingRates)
    }

    private fun setupView() {
        recyclerView.adapter = adapter
        setupToolbar(toolbar)
        toolbar.updateToolbarItemsColor()
    }

    private fun setupObservers() {
        setupObserver(viewModel.progress to this::progressObserver)
        setupObserver(viewModel.checkout to this::checkoutObserver)
        setupObserver(viewModel.productsLiveData to this::productsObserver)
        setupObserver(viewModel.shippingRates to this::shippingRatesObserver)
    }

    private fun shippingRatesObserver(shippingRates: List<Storefront.ShippingRate>) {
        // Each emitted list replaces both the adapter and the listener, so position always indexes
        // the same list the spinner shows.
        shippingRateSpinner.adapter = ShippingRateAdapter(shippingRates, this)
        // A Spinner also reports its initial selection after an adapter is set, so the first rate
        // reaches the view model without any user action.
        shippingRateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.updateShippingRate(shippingRates[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun setupListeners() {
        submitOrder.setSafeOnClickListener {
            // The result code is this screen's only output. No order request is made here.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun progressObserver(isLoading: Boolean) {
        if (isLoading) {
            progressIndicator.visible()
        } else {
            progressIndicator.gone()
        }
    }

    private fun checkoutObserver(checkout: Storefront.Checkout) {
        // Only the first payment description is used. If the wallet, its descriptions or that
        // entry is null, the card views keep their previous content.
        GooglePayCheckoutRepository.maskedWallet?.paymentDescriptions?.getOrNull(0)?.apply {
            val card = Card.newCard(this)
            cardText.text = getString(co.belvirex.app.R.string.card_masked, card.lastDigits)
            card.image?.let { cardImage.setImageResource(it) }
        }
        subtotal.text = checkout.subtotalPrice.getAsCurrency()
        // Shipping shows an empty string until the checkout has a shipping line.
        shipping.text = checkout.shippingLine?.price?.getAsCurrency() ?: ""
        tax.text = checkout.totalTax.getAsCurrency()
        total.text = getString(co.belvirex.app.R.string.value_currency, checkout.totalPrice.getAsCurrency(), checkout.currencyCode)
        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        itemsCount.text = resources.getQuantityString(co.belvirex.app.R.plurals.cart_items_count, checkout.getItemsCount(), checkout.getItemsCount())
        shippingName.text = checkout.shippingAddress.getFullName()
        shippingAddress.text = checkout.shippingAddress.getAddress()
        shippingCity.text = checkout.shippingAddress.getCityProvinceZip()
        shippingCountry.text = checkout.shippingAddress.country
    }

    private fun productsObserver(products: List<CartItem>) {
        // Each emission replaces the adapter's whole product list.
        adapter.products = products
    }
}
