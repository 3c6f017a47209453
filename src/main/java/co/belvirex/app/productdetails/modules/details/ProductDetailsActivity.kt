/*
 * Shows one store product on screen. The product or its identifiers come from the launching intent
 * and are handed to the view model, and from then on the activity only draws what the view model's
 * live data publishes: images, price, stock state, reviews, variant pickers, wish-list state,
 * promo banner and related products. User actions go back to the view model, and its one-shot
 * events open the reviews, description or Google Pay checkout. The shared enter transition is
 * postponed in onCreate and resumed only once the first product's images are set.
 */
package co.belvirex.app.productdetails.modules.details

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.RatingBar

import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.modules.FullImageActivity
import co.belvirex.app.modules.GooglePayBaseActivity
import co.belvirex.app.R
import co.belvirex.app.productdetails.models.ProductWithReview
import co.belvirex.app.productdetails.modules.description.ProductDescriptionActivity
import co.belvirex.app.productdetails.modules.reviews.ReviewsActivity
import co.belvirex.app.productdetails.modules.writereview.WriteReviewActivity
import co.belvirex.app.productdetails.utils.adapters.ProductColorAdapter
import co.belvirex.app.productdetails.utils.adapters.RelatedProductsAdapter
import co.belvirex.app.productdetails.utils.adapters.UserReviewAdapter
import co.belvirex.app.productdetails.utils.helpers.PagerSnapHelper
import co.belvirex.app.productdetails.utils.listeners.ProductOptionsSelectionListener
import co.belvirex.app.productdetails.utils.pokos.VariantSpinnersData
import co.belvirex.app.productdetails.utils.viewHolders.ImageCarouselAdapter
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.createAccountAlertDialog
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.hideToolbarTitle
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.share
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.getShopUrl
import co.belvirex.app.utils.extensions.getImagesUrls
import co.belvirex.app.utils.extensions.compareAtPrice
import co.belvirex.app.utils.extensions.price
import co.belvirex.app.utils.extensions.setDefaultRippleTint
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.listeners.FavoriteButtonListener
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.SimpleOnItemSelectedListener
import co.belvirex.app.utils.repositories.googlepayrepository.GooglePayCheckoutRepository

import com.bumptech.glide.Glide
import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront.Product
import com.shopify.buy3.Storefront.ProductOption
import com.shopify.buy3.Storefront.SelectedOption

import kotlinx.android.synthetic.main.activity_product_details.*

class ProductDetailsActivity : GooglePayBaseActivity(), ItemsClickListener, FavoriteButtonListener {

    // Scoped to this activity through ViewModelProviders, so the same instance and its loaded data
    // survive configuration changes; it is created on first use, in processIntent.
    private val viewModel: ProductDetailsViewModel by lazy {
        ViewModelProviders.of(this).get(ProductDetailsViewModel::class.java)
    }

    // Built in onCreate before setupView runs, because setupView attaches it to the image
    // carousel; it stays null until then.
    private var productImagesAdapter: ImageCarouselAdapter? = null
    // Created only when a non-empty related list arrives, and replaced on every such emission.
    private var relatedProductsAdapter: RelatedProductsAdapter? = null
    // Kept in a field so the page-change callback stays attached to the carousel for the
    // activity's lifetime.
    private var snapHelper: PagerSnapHelper? = null

    // Filled by setupLinks with the product's shop URL. Until the first product is shown it is
    // empty, and the share action then shares an empty string.
    private var shareString: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Glide request manager is tied to this activity, so image loads follow its lifecycle.
        productImagesAdapter = ImageCarouselAdapter(Glide.with(this), ::onImageClick)

        // Has to run before registerObservers, since an observer can deliver a current value at
        // once and write into views of the inflated layout.
        setupView()

        // process intent
        processIntent()

        // observers registration
        registerObservers()

        //- Click Handlers
        registerClicks()

        // postpone the enter transition
        supportPostponeEnterTransition()
    }

    override fun onRestart() {
        super.onRestart()
        // Lets the view model refresh its state when the screen comes back after being stopped.
        viewModel.onRestart()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_product_details, menu)
        return true
    }

    // Returns true for every item, including ids not matched below, so no other handler sees the
    // menu event.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.shareProduct -> {
                // Shares whatever setupLinks last stored, or an empty string before any product
                // has loaded.
                share(shareString)
            }
            else -> {
            }
        }
        return true
    }

    override fun onBackPressed() {
        // Finishing through the transition API lets the shared element animate back to the calling
        // screen.
        supportFinishAfterTransition()
    }

    // Passed to the carousel adapter as a function reference; it opens the tapped image URL in the
    // full-image screen with a fade.
    private fun onImageClick(url: String) {
        val intent = Intent(this, FullImageActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
        overridePendingTransition(co.belvirex.app.R.anim.fade_in, co.belvirex.app.R.anim.fade_out)
    }

    private fun showWebViewActivity(url: String, @StringRes webviewTitleRes: Int) {
        // The title is uppercased here, so callers pass only the string resource.
        val webviewTitle = getString(webviewTitleRes).toUpperCase()
        val intent = AddressableActivities.WEBVIEW_ACTIVITY.getIntentFor(packageName)
            .apply {
                putExtra("url", url)
                putExtra("title", webviewTitle)
            }
        startActivity(intent)
    }

    private fun processIntent() {
        // Each extra is cast with as?, so a missing or wrongly typed extra becomes null. The view
        // model receives all four values and decides which one identifies the product.
        val product = intent?.getSerializableExtra("product") as? Product
        val variantId = intent?.getSerializableExtra("variant_id") as? String
        val productHandle = intent?.getSerializableExtra("product_handle") as? String
        val productId = intent?.getSerializableExtra("product_id") as? String

        viewModel.onCreate(product, variantId, productHandle, productId)
    }

    private fun registerClicks() {
        addToBag.setSafeOnClickListener {
            // addProduct returns false when nothing was added, and the screen then stays open. On
            // success RESULT_OK tells the caller a product went into the bag.
            if (!viewModel.addProduct()) return@setSafeOnClickListener
            setResult(Activity.RESULT_OK)
            supportFinishAfterTransition()
        }

        viewAllReviews.setSafeOnClickListener {
            viewModel.viewAllReviews()
        }

        descriptionButton.setSafeOnClickListener {
            viewModel.descriptionClicked()
        }

        googlePay.setSafeOnClickListener {
            viewModel.googlePayClicked()
        }

        // The rating bar on the empty-reviews panel works only as an entry point. A user tap is
        // reset to 0 and opens the write-review screen with the tapped rating.
        firstReviewRatingBar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
                // The reset to 0 fires this listener again with fromUser false, so it is ignored
                // rather than looping.
                if (fromUser) {
                    ratingBar.rating = 0f
                    // If no product has been published yet, the tap is dropped.
                    viewModel.productLiveData.value?.also { product ->
                        showWriteReview(rating, product)
                    }
                }
            }
        }
    }

    private fun setupView() {
        setContentView(R.layout.activity_product_details)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)

        hideToolbarTitle()

        // strike through the compare at price
        itemPriceCompareAt.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG

        addToBag.setDefaultRippleTint()

        // Favorite toggles come back to this activity through onEvent.
        favoriteButton.eventListener = this

        // show google pay only when it is enabled
        if (GooglePayCheckoutRepository.isGooglePayEnabled) googlePay.visible() else googlePay.gone()

        // The indicator reads from the same RecyclerView, so it must be bound after the adapter is
        // set.
        recyclerView.adapter = productImagesAdapter
        circleIndicator.setRecyclerView(recyclerView)

        // Each snapped page index goes to the view model, which republishes it through
        // selectedImageIndexLiveData. selectedImageIndexObserver then scrolls to that index.
        snapHelper = PagerSnapHelper { index ->
            viewModel.onImagesPositionChanged(index)
        }
        snapHelper?.attachToRecyclerView(recyclerView)
    }

    private fun registerObservers() {
        // Each pair binds one live data to its handler, and the handler runs for every value
        // published.
        setupObserver(viewModel.productLiveData to ::setupInfo)
        setupObserver(viewModel.progressLiveData to ::progressObserver)
        setupObserver(viewModel.soldOutLiveData to ::soldOutObserver)
        setupObserver(viewModel.productReviewLiveData to ::productReviewObserver)
        setupObserver(viewModel.usersReviewsLiveData to ::usersReviewsObserver)
        setupObserver(viewModel.isInWishList to ::isInWishListObserver)
        setupObserver(viewModel.loggedInLiveData to ::loggedInLiveDataObserver)
        setupObserver(viewModel.itemPriceCurrencyLiveData to ::selectedVariantObserver)
        setupObserver(viewModel.selectedOptionsIndexesLiveData to ::selectedOptionsIndexesObserver)
        setupObserver(viewModel.showFavorite to ::showFavoriteObserver)
        // These three sources carry navigation events: reviews, description and Google Pay
        // checkout.
        setupObserver(viewModel.productWithReviewSingleEvent to ::showReviewsActivity)
        setupObserver(viewModel.productDescriptionSingleEvent to ::showProductDescription)
        setupObserver(viewModel.googlePayProductCheckout to ::googlePayObserver)
        setupObserver(viewModel.relatedProductsLiveData to ::relatedProductsObserver)
        setupObserver(viewModel.promoBannerConfigLiveData to ::promoBannerConfigObserver)
        setupObserver(viewModel.selectedImageIndexLiveData to ::selectedImageIndexObserver)
        setupObserver(viewModel.variantSpinnersDataLiveData to ::variantSpinnersDataObserver)
        setupObserver(viewModel.errorLiveData to ::errorLiveDataObserver)
    }

    private fun progressObserver(isLoading: Boolean) {
        if (isLoading) {
            progressIndicator.visible()
        } else {
            progressIndicator.gone()
        }
    }

    // Images are set first so the postponed enter transition resumes only once the carousel has
    // content.
    private fun setupInfo(product: Product) {
        // setup images
        setupImages(product)

        // the images are in place, so the postponed enter transition can run
        supportStartPostponedEnterTransition()

        // setup labels
        setupLabels(product)

        // setup compare at
        setupCompareAt(product)

        // setup links
        setupLinks(product)
    }

    private fun setupLinks(product: Product) {
        shareString = product.getShopUrl()

        // A null or empty URL leaves the size-guide button hidden. Nothing here hides it again
        // once it has been shown.
        getSizeGuideUrl(product)?.takeIf { it.isNotEmpty() }?.let { url ->
            showSizeGuide(url)
        }

        // Unlike the size guide, any non-null shipping URL shows the button, even an empty one.
        BelvirexConfiguration.settings?.themeOptions?.shippingInfoUrl?.let { url ->
            showShippingInfo(url)
        }
    }

    private fun showSizeGuide(url: String) {
        sizeGuideButton.visible()
        sizeGuideButton.setSafeOnClickListener {
            showWebViewActivity(url, co.belvirex.app.R.string.size_guide)
        }
    }

    private fun showShippingInfo(url: String) {
        shippingInfoButton.visible()
        shippingInfoButton.setSafeOnClickListener {
            showWebViewActivity(url, co.belvirex.app.R.string.shipping_info)
        }
    }

    private fun getSizeGuideUrl(product: Product): String? {
        // For the store matching this identifier, the URL comes from getFashionNovaSizeGuide,
        // which returns an empty string, so setupLinks keeps the size guide hidden. Other stores
        // use the theme option.
        return if (BelvirexConfiguration.app?.shopifyStore == "fnova") {
            getFashionNovaSizeGuide(product)
        } else {
            BelvirexConfiguration.settings?.themeOptions?.sizeGuideUrl
        }
    }

    private fun getFashionNovaSizeGuide(product: Product): String {
        val tags = product.tags
        if (tags?.any { it == "Mens" }?.and("".isNotEmpty()) == true) {
        }
        return ""
    }

    private fun googlePayObserver(product: CartItem) {
        // Hands the cart item from the view model to the base class's Google Pay checkout.
        googlePayProductCheckout(product)
    }

    private fun relatedProductsObserver(relatedProducts: List<Product>?) {
        // A null or empty list returns early, so the related-products layout stays in whatever
        // visibility the layout gives it.
        if (relatedProducts.isNullOrEmpty()) {
            return
        }

        // show the related products
        relatedProductsLayout.visible()

        // setup adapter
        relatedProductsAdapter = RelatedProductsAdapter(Glide.with(this), this)
        relatedProductsRecyclerView.adapter = relatedProductsAdapter

        relatedProductsAdapter?.products = relatedProducts
    }

    // Text is always set; the colors are optional, and a null color keeps the layout's own color.
    private fun promoBannerConfigObserver(promoBannerConfig: PromoBannerConfig) {
        promoBannerLabel.text = promoBannerConfig.text

        promoBannerConfig.textColor?.also { textColor ->
            promoBannerLabel.setTextColor(textColor)
        }

        promoBannerConfig.backgroundColor?.also { backgroundColor ->
            promoBannerLabel.setBackgroundColor(backgroundColor)
        }

        promoBannerLabel.visible()
    }

    private fun selectedImageIndexObserver(index: Int) {
        // scroll image images to selected one
        with(recyclerView) {
            scrollToPosition(index)
            // Posting defers the indicator update to a later pass of the main loop, after the
            // scroll request has been handled.
            Handler().post { circleIndicator.setCurrentPosition(index) }
        }
    }

    private fun variantSpinnersDataObserver(variantSpinnersData: VariantSpinnersData) {
        // Option pickers appear only with more than one variant. For example, a product with one
        // variant and a size option shows no picker. The color picker is checked on its own below.
        if (variantSpinnersData.productOptions.isNotEmpty() && variantSpinnersData.variantsCount > 1) {
            spinnerLayouts.visible()
            setupProductOptions(variantSpinnersData.productOptions)
        }
        if (variantSpinnersData.productColors.isNotEmpty()) {
            spinnerLayouts.visible()
            setupProductColors(variantSpinnersData.productColors, variantSpinnersData.selectedColorIndex)
        }
    }

    private fun setupProductOptions(productOptions: List<ProductOption>) {
        optionsSelector.apply {
            visible()
            // The listener sends the whole current selection list to the view model each time any
            // option changes.
            bind(productOptions, object : ProductOptionsSelectionListener {
                override fun onSelectedOptionsUpdated(selectedOptions: List<SelectedOption>) {
                    viewModel.productOptionsValuesSelected(selectedOptions)
                }
            })
            // The indexes arrive before the spinners exist, so the preselected variant's options are applied here.
            viewModel.selectedOptionsIndexesLiveData.value?.let { updateSelectedIndexes(it) }
        }

        spinnerDivider.visible()
    }

    // setSelection is applied before the listener is attached. The spinner still reports its
    // initial selection once after layout, and isFirstSelection swallows that report so the
    // preselected color does not reopen.
    private fun setupProductColors(productColors: List<Product>, selection: Int) {
        productColorsLayout.visible()

        // setup Adapter
        productColorsSpinner.adapter = ProductColorAdapter(productColors, Glide.with(this), this)

        // set the selection after the adapter is bound
        productColorsSpinner.setSelection(selection)

        // set selection listener, ignoring the first selection event
        var isFirstSelection = true
        productColorsSpinner.onItemSelectedListener = SimpleOnItemSelectedListener { selectedObject ->
            if (selectedObject is Product && !isFirstSelection) {
                // Picking another color opens that color as its own product through
                // onProductClicked, which also closes this screen.
                onProductClicked(selectedObject)
            }
            isFirstSelection = false
        }
    }

    private fun errorLiveDataObserver(graphError: GraphError) {
        // Errors are only logged; nothing is shown to the user.
        Log.e("ProductDetailsViewModel", graphError.localizedMessage, graphError)
    }

    private fun showReviewsActivity(productWithReview: ProductWithReview) {
        val intent = Intent(this, ReviewsActivity::class.java).apply {
            putExtra("product_with_reviews", productWithReview)
        }
        startActivity(intent)
    }

    private fun usersReviewsObserver(reviews: List<Review>) {
        // An empty list shows the add-first-review panel, whose rating bar registerClicks wires to
        // the write-review screen.
        if (reviews.isEmpty()) {
            // show no users reviews panel
            addFirstReviewPanel.visible()
        } else {
            // show users reviews panel
            reviewsPanel.visible()

            // setup users reviews
            reviewsRecyclerView.adapter = UserReviewAdapter(this, reviews)
        }
    }

    private fun selectedOptionsIndexesObserver(selectedOptionsIndices: List<Int>) {
        // Can arrive before the pickers are bound; setupProductOptions applies the latest value
        // again after binding.
        optionsSelector.updateSelectedIndexes(selectedOptionsIndices)
    }

    private fun selectedVariantObserver(itemPrice: String) {
        // The parameter shadows the itemPrice view, so this. is needed to reach the view.
        this.itemPrice.text = itemPrice
        // Whether a promo-banner discount applies is known once the price is posted.
        viewModel.productLiveData.value?.let { setupCompareAt(it) }
    }

    private fun showFavoriteObserver(showFavorite: Boolean) {
        favoriteContainer.setVisible(showFavorite)
    }

    private fun loggedInLiveDataObserver(isLoggedIn: Boolean) {
        // While logged out, a visible overlay catches taps on the favorite area and shows the
        // account dialog. The favorite button is disabled below as well.
        if (!isLoggedIn) {
            // whenever the user is not logged in show clickable view to allow him know that need to login
            // to add product to WishList
            with(notLoggedClick) {
                visible()
                setSafeOnClickListener {
                    // show sign in alert dialog
                    createAccountAlertDialog()
                }
            }
        } else {
            // a logged in user reaches the favorite button again
            notLoggedClick.gone()
        }

        // Enabled false to show not loggedClick view
        favoriteButton.isEnabled = isLoggedIn
    }

    private fun isInWishListObserver(isInWishList: Boolean) {
        // set the wish list status
        favoriteButton.isChecked = isInWishList
    }

    // Both views start hidden and become visible only once a review summary arrives.
    private fun productReviewObserver(productReview: ProductReview) {
        // show averaging rating
        ratingBar.visible()

        // show total
        rattingCount.visible()

        // update the averageRating
        ratingBar.rating = productReview.averageRating

        // update the total
        rattingCount.text = productReview.total.toString()
    }

    private fun soldOutObserver(isSoldOut: Boolean) {
        // A sold-out product dims the button and turns off clicks, and the label changes to sold
        // out. The else branch undoes all three.
        if (isSoldOut) {
            // disable add to bag
            addToBag.apply {
                setText(co.belvirex.app.R.string.sold_out)
                alpha = 0.5f
                isClickable = false
            }
        } else {
            // show add to bag
            addToBag.apply {
                setText(co.belvirex.app.R.string.add_to_bag)
                alpha = 1f
                isClickable = true
            }
        }
    }

    private fun setupLabels(product: Product) {
        itemName.text = product.title
    }

    private fun setupCompareAt(product: Product) {
        // Compare-at is hidden and the price is gray only when compare-at is not above the price
        // and no promo banner discount applies. Example: price 20, compare-at 25 shows a
        // struck-through 25 and a red 20. With compare-at 20 and no discount, it is hidden and the
        // price is gray; with a discount, the undiscounted 20 is struck through.
        val priceColor = if (product.compareAtPrice <= product.price && !viewModel.hasAppliedPromoBannerDiscount) {
            // hide price compare at if equal or less than to price
            itemPriceCompareAt.gone()
            co.belvirex.app.R.color.price_gray
        } else {
            // show compare at
            itemPriceCompareAt.apply {
                visible()
                // max keeps the struck-through value at least as high as the price. For example,
                // with a promo discount, price 20 and compare-at 15, it shows 20.
                text = product.compareAtPrice.max(product.price).getAsCurrency()
            }
            co.belvirex.app.R.color.price_red
        }
        itemPrice.setTextColor(ContextCompat.getColor(this, priceColor))
    }

    // Called on every product emission, so the carousel and indicator follow the product's current
    // image list.
    private fun setupImages(product: Product) {
        // collect images urls
        productImagesAdapter?.images = product.getImagesUrls()

        // update the image indicator with the new number of images
        circleIndicator.forceUpdateItemCount()
    }

    private fun showProductDescription(description: String) {
        val intent = Intent(this, ProductDescriptionActivity::class.java).apply {
            putExtra("productDescription", description)
        }
        startActivity(intent)
    }

    private fun showWriteReview(rating: Float, product: Product) {
        val intent = Intent(this, WriteReviewActivity::class.java).apply {
            // The tapped rating and the product are passed so the review screen starts prefilled.
            putExtra("product_review", rating)
            putExtra("product", product)
        }
        startActivity(intent)
    }

    // Used by the related-products adapter and the color spinner. It opens a fresh details screen
    // for the chosen product and finishes this one, so details screens do not pile up in the back
    // stack.
    override fun onProductClicked(product: Product) {
        val intent = AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(packageName)
            .apply {
                putExtra("product", product)
            }

        startActivity(intent)

        supportFinishAfterTransition()

    }

    override fun onEvent(button: ImageView?, buttonState: Boolean) {
        // A checked state adds the currently selected variant to the wish list, and an unchecked
        // state removes it.
        if (buttonState) {
            // add to WishList
            viewModel.addVariantToWishList()
        } else {
            viewModel.removeVariantFromWishList()
        }
    }
}
