/*
 * Shows the shopping cart screen: the item list, the subtotal with an optional discounted total,
 * discount and gift-card entry, checkout buttons and an optional Google Pay button. When the view
 * is created, it gets a CartViewModel scoped to the hosting activity, asks it to sync the cart,
 * and subscribes to its LiveData streams. Each observer method then redraws one part of the view.
 * The actions card starts invisible, slides up after a delay, and only then sets the list's bottom
 * padding to the card's height. User actions go to the view model, to the CartListener, or to the
 * host activity.
 */
package co.belvirex.app.cart

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import co.belvirex.app.R
import co.belvirex.app.R as BaseR
import co.belvirex.app.cart.utils.listeners.CartListener
import co.belvirex.app.cart.utils.listeners.adapters.ProductsAdapter
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.modules.GooglePayBaseActivity
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.alertDialog
import co.belvirex.app.utils.extensions.getAsColor
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.inputDialog
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.invisible
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setTextResourceColor
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.updateRippleTint
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.repositories.googlepayrepository.GooglePayCheckoutRepository

import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront

import java.math.BigDecimal

/**
 * Implementing ItemsClickListener lets ProductsAdapter report product taps back here through
 * onProductVariantClicked.
 */
class CartFragment : BaseFragment(), ItemsClickListener {

    /**
     * Set to true on the first animateActionsCard call and never reset here, so the slide-in is
     * scheduled at most once per fragment instance.
     */
    private var isOptionsShown = false
    /**
     * Taken from ViewModelProviders.of(activity), so every fragment of the same activity that asks
     * for CartViewModel gets this same instance.
     */
    private lateinit var viewModel: CartViewModel
    /**
     * When true, the next product list update runs the RecyclerView layout animation once and
     * clears the flag.
     */
    private var viewsNeedAnimation = false
    /**
     * Milliseconds, used three ways: the delay before the slide, the slide's duration, and the
     * further delay before the list padding is set.
     */
    internal val animationDelay = 500L
    /**
     * Created in onViewCreated and attached to the RecyclerView in setupView, which must run after
     * it is assigned.
     */
    var adapter: ProductsAdapter? = null
    /**
     * Set by the host; while it is null, the continue button does nothing.
     */
    var listener: CartListener? = null

    // MARK: Lifecycle ---------------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = container?.inflate(R.layout.fragment_cart)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Glide.with(this) ties the adapter's image loads to this fragment's lifecycle.
        adapter = ProductsAdapter(Glide.with(this), this)

        (activity as? AppCompatActivity)?.run {
            // Inside run, this is the activity, so the view model outlives this fragment's view.
            viewModel = ViewModelProviders.of(this).get(CartViewModel::class.java)

            viewModel.let {
                // Observers are registered after the sync request, and LiveData hands a new active
                // observer its latest value, so state set before registration still reaches the
                // view.
                viewModel.syncCart()

                registerObservers()
                setupView()
                // Hides the card before animateActionsCard schedules the slide, so it does not
                // flash at its final position first.
                setupAnimation()
                registerClickListeners()
                animateActionsCard()

                // Analytics
                AnalyticsHelper.logCartOpened()
            }
        }
    }

    override fun onDestroyView() {
        // Tells the view model before the base class tears the view down.
        viewModel.cartClosed()
        super.onDestroyView()
    }

    private fun setupAnimation() {
        view!!.findViewById<CardView>(R.id.actionsCard).invisible()
    }

    private fun animateActionsCard() {
        if (!isOptionsShown) {
            isOptionsShown = true
            // Timeline: at 500 ms the card starts sliding for 500 ms, and at 1000 ms, when the
            // slide ends and the card's height is laid out, the padding is applied. If the view is
            // gone by then, the null-safe lookups in both callbacks make them do nothing.
            Handler().postDelayed({
                animateCheckoutLayout()
                Handler().postDelayed({
                    updateRecyclerViewPadding()
                }, animationDelay)
            }, animationDelay)
        }
    }

    internal fun animateCheckoutLayout() {
        view?.findViewById<CardView?>(R.id.actionsCard)?.let { checkoutLayout ->
            checkoutLayout.visible()
            // The Y delta runs from the card's height to 0, so a card 240 px tall starts 240 px
            // below its resting place and rises into it.
            val animate = TranslateAnimation(
                0f,
                0f,
                checkoutLayout.height.toFloat(),
                0f
            )
            animate.duration = animationDelay
            // fillAfter keeps the card at the animation's end position once it finishes.
            animate.fillAfter = true
            checkoutLayout.startAnimation(animate)
        }
    }

    internal fun updateRecyclerViewPadding() {
        // Bottom padding equal to the card's height lets the last item scroll above the overlaying
        // card, for example 240 px for a 240 px card, or 0 if the card is not found.
        view?.findViewById<RecyclerView?>(R.id.recyclerView)?.setPadding(0, 0, 0, view?.findViewById<CardView?>(R.id.actionsCard)?.height ?: 0)
    }

    // MARK: Helpers -----------------------------------------------------------------------------

    private fun setupView() {
        with(view!!) {
            findViewById<RecyclerView>(R.id.recyclerView).run {
                adapter = this@CartFragment.adapter
            }
            // If color2 is null or getAsColor yields null, the layout's own colors stay.
            BelvirexConfiguration.color2?.let {
                it.getAsColor()?.let { textColor ->
                    findViewById<TextView>(R.id.emptyCartTitle).setTextColor(textColor)

                    findViewById<AppCompatButton>(R.id.continueButton).updateRippleTint(textColor)
                    findViewById<AppCompatButton>(R.id.checkoutButton).updateRippleTint(textColor)
                }
            }
            // gone, not invisible, so the hidden button takes no layout space.
            if (GooglePayCheckoutRepository.isGooglePayEnabled) {
                findViewById<RelativeLayout>(R.id.googlePay).visible()
            } else {
                findViewById<RelativeLayout>(R.id.googlePay).gone()
            }

            setupDiscountButtons()
        }
    }

    private fun setupDiscountButtons() {

        val themeOptions = BelvirexConfiguration.themeOptions

        // A non-null discounts option turns on the discount card; themeOptions being null hides
        // it.
        if (themeOptions?.discounts != null) {
            view!!.findViewById<TextView>(R.id.discountCode).setText(BaseR.string.apply_discount)
            view!!.findViewById<TextView>(R.id.discountCode)
                .setSafeOnClickListener {
                    var discountBackground = themeOptions.discountBackground
                    // A null or blank configured message falls back to the default prompt string.
                    val discountMessage = themeOptions.discountMessage.let { if (it.isNullOrBlank()) getString(BaseR.string.enter_discount_code) else it }
                    activity?.let {
                        it.inputDialog(
                            discountMessage,
                            getString(BaseR.string.apply),
                            discountBackground,
                            R.drawable.background_discounts,
                            getString(BaseR.string.discount)
                        ) { code -> viewModel.applyDiscount(code) }
                    }
                }
            view!!.findViewById<CardView>(R.id.discountCard).visible()
        } else {
            view!!.findViewById<CardView>(R.id.discountCard).gone()
        }
        // Comparing with true also covers a null themeOptions or a null flag, which hide the card.
        if (themeOptions?.giftCardsEnabled == true) {
            view!!.findViewById<TextView?>(R.id.giftCardCode)?.setText(BaseR.string.apply_gift_card)
            view!!.findViewById<TextView>(R.id.giftCardCode).setSafeOnClickListener {
                val giftCardBackground = themeOptions.giftCardBackground
                // Unlike the discount message, only null falls back here; a blank message is shown
                // as it is.
                val giftCardMessage = themeOptions.giftCardMessage ?: getString(BaseR.string.enter_gift_card)
                activity?.let {
                    it.inputDialog(
                        giftCardMessage,
                        getString(BaseR.string.apply),
                        giftCardBackground,
                        R.drawable.background_gift_card,
                        getString(BaseR.string.gift_card)
                    ) { code -> viewModel.applyGiftCard(code) }
                }
            }
            view!!.findViewById<CardView>(R.id.giftCard).visible()
        } else {
            view!!.findViewById<CardView>(R.id.giftCard).gone()
        }
    }

    private fun registerClickListeners() {
        view!!.findViewById<AppCompatButton>(R.id.checkoutButton).setSafeOnClickListener {
            viewModel.checkout()
        }
        view!!.findViewById<AppCompatButton>(R.id.continueButton).setSafeOnClickListener {
            listener?.onCloseCart()
        }
        // The tap reaches androidPayCheckout only when the host is a GooglePayBaseActivity;
        // otherwise it is ignored.
        view!!.findViewById<RelativeLayout>(R.id.googlePay).setSafeOnClickListener {
            (activity as? GooglePayBaseActivity)?.androidPayCheckout()
        }
    }

    private fun registerObservers() {
        // Each pair ties one view-model stream to the observer method that redraws its part of the
        // screen.
        setupObserver(viewModel.productsLiveData to ::onProductsChange)
        setupObserver(viewModel.finalSubtotalLiveData to ::finalSubtotalObserver)
        setupObserver(viewModel.itemsCountLiveData to ::onItemCountChange)
        setupObserver(viewModel.loadingLiveData to ::progressObserver)
        setupObserver(viewModel.discountMessageLiveData to ::discountMessageObserver)
        setupObserver(viewModel.giftCardMessageLiveData to ::giftCardMessageObserver)
        setupObserver(viewModel.subtotalLiveData to ::subtotalObserver)
        setupObserver(viewModel.discountErrorLiveData to ::discountErrorObserver)
        setupObserver(viewModel.giftCardErrorLiveData to ::giftCardErrorObserver)
        setupObserver(viewModel.hasDiscountLiveData to ::hasDiscountObserver)
        setupObserver(viewModel.errorLiveData to ::errorObserver)
    }

    private fun errorObserver(error: String) {
        activity?.let { activity ->
            activity.alertDialog(BaseR.string.failed_to_process_payment_title, error)
        }
    }

    private fun discountErrorObserver(message: String) {
        activity?.let { activity ->
            activity.alertDialog(BaseR.string.discount_error_title, message)
        }
    }

    private fun giftCardErrorObserver(message: String) {
        activity?.let { activity ->
            activity.alertDialog(BaseR.string.gift_card_error_title, message)
        }
    }

    private fun discountMessageObserver(code: String?) {
        // A non-null code turns the label green and shows it formatted; null restores the default
        // color and the apply prompt.
        view!!.findViewById<TextView>(R.id.discountCode).text = code?.let {
            view!!.findViewById<TextView>(R.id.discountCode).setTextResourceColor(BaseR.color.cart_discount_color_green)
            return@let getString(BaseR.string.applied_discount_code, code)
        } ?: run {
            view!!.findViewById<TextView>(R.id.discountCode).setTextResourceColor(BaseR.color.cart_discount_color)
            return@run getString(BaseR.string.apply_discount)
        }
    }

    private fun giftCardMessageObserver(giftCardValue: BigDecimal?) {

        // Same pattern as discounts, with the gift card value formatted through getAsCurrency.
        view!!.findViewById<TextView>(R.id.giftCardCode).text = giftCardValue?.let {
            view!!.findViewById<TextView>(R.id.giftCardCode).setTextResourceColor(BaseR.color.cart_discount_color_green)
            return@let getString(BaseR.string.applied_gift_card, giftCardValue.getAsCurrency())
        } ?: run {
            view!!.findViewById<TextView>(R.id.giftCardCode).setTextResourceColor(BaseR.color.cart_discount_color)
            return@run getString(BaseR.string.apply_gift_card)
        }
    }

    private fun progressObserver(isLoading: Boolean) {
        if (isLoading) {
            view!!.findViewById<ProgressBar>(R.id.progressIndicator).visible()
        } else {
            view!!.findViewById<ProgressBar>(R.id.progressIndicator).gone()
        }
    }

    private fun hasDiscountObserver(hasDiscount: Boolean?) {
        if (hasDiscount == true) {
            // The paint flags are replaced rather than combined, and the else branch sets them
            // back to 0.
            view!!.findViewById<TextView>(R.id.subtotal).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            view!!.findViewById<TextView>(R.id.finalSubtotal).visible()
        } else {
            view!!.findViewById<TextView>(R.id.subtotal).paintFlags = 0
            view!!.findViewById<TextView>(R.id.finalSubtotal).gone()
        }
    }

    private fun finalSubtotalObserver(value: String) {
        view!!.findViewById<TextView>(R.id.finalSubtotal).text = value
    }

    private fun subtotalObserver(value: String) {
        // A blank subtotal hides the field instead of showing an empty label.
        if (value.isBlank()) {
            view!!.findViewById<TextView>(R.id.subtotal).gone()
        } else {
            view!!.findViewById<TextView>(R.id.subtotal).text = value
            view!!.findViewById<TextView>(R.id.subtotal).visible()
        }
    }

    private fun onProductsChange(products: List<CartItem>) {
        adapter?.products = products
        // One-shot: the flag is cleared before the animation, so later updates do not replay it.
        if (viewsNeedAnimation) {
            viewsNeedAnimation = false
            view!!.findViewById<RecyclerView>(R.id.recyclerView).scheduleLayoutAnimation()
        }
        // An empty list shows the empty-cart placeholder; any item hides it.
        if (products.isEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.placeholder).visible()
        } else {
            view!!.findViewById<LinearLayout>(R.id.placeholder).gone()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onProductVariantClicked(product: Storefront.Product, variantId: String?) {
        activity?.let {
            // If packageName is null, return@let skips launching the details screen.
            AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(it.packageName ?: return@let).run {
                putExtra("product", product)
                // variantId may be null, in which case the extra is put with a null value.
                putExtra("variant_id", variantId)
                // The result comes back to this fragment's onActivityResult under request code 42.
                startActivityForResult(this, 42)
            }
        }
    }

    private fun onItemCountChange(count: Int) {
        // count is passed twice: once to pick the plural form and once as the format argument. In
        // English, 1 picks the singular form and 3 the plural.
        view!!.findViewById<TextView>(R.id.itemsCount).text = resources.getQuantityString(BaseR.plurals.cart_items_count, count, count)
    }

}
