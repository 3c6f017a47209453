/*
 * Drives a product detail screen: it loads a product, picks a variant and feeds the screen through
 * LiveData fields. onCreate either fetches the product by handle or id or takes the one passed in,
 * and every path ends in setProduct. setProduct first runs verifyIntegrations (wish list, reviews,
 * related products, promo banner), then stores the product, chooses a variant, loads colour data
 * and logs the view. Choosing a variant goes through variantSelected and the selectedVariant
 * setter, which post the price, selected image, sold-out flag and wish-list state. The promo
 * config and productLiveData must be set before a variant is chosen, because the setter and its
 * helpers read them at that moment.
 */
package co.belvirex.app.productdetails.modules.details

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log

import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import co.belvirex.app.models.WishList
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.productdetails.models.ProductWithReview
import co.belvirex.app.productdetails.utils.dataSources.nosto.NostoDataSource
import co.belvirex.app.productdetails.utils.dataSources.nosto.NostoDataSourceInterface
import co.belvirex.app.productdetails.utils.pokos.VariantSpinnersData
import co.belvirex.app.productdetails.utils.repositories.ProductReviewRepository
import co.belvirex.app.productdetails.utils.repositories.ProductReviewRepositoryInterface
import co.belvirex.app.productdetails.utils.repositories.ShopifyColorSearchRepository
import co.belvirex.app.productdetails.utils.repositories.ShopifyColorSearchRepositoryInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.promobanners.PromoBannerRepository
import co.belvirex.app.utils.dataSources.shopify.products.ProductsDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.dataSources.wishlist.WishListRepository
import co.belvirex.app.utils.dataSources.wishlist.WishListRepositoryInterface
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.getImagesUrls
import co.belvirex.app.utils.extensions.getVariantsObjects
import co.belvirex.app.utils.extensions.getVariantsList
import co.belvirex.app.utils.extensions.getAvailableVariants
import co.belvirex.app.utils.extensions.getOptionIndexesWithMatchingVariant
import co.belvirex.app.utils.extensions.variantFromMatchingSelectedOptions
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.helpers.PromoBannerHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RawIdHelperInterface
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepository
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface

import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront
import com.shopify.buy3.Storefront.Product
import com.shopify.buy3.Storefront.ProductVariant

/**
 * Each dependency has a default, so the screen can build this with no arguments and other
 * implementations can be passed in.
 */
class ProductDetailsViewModel(
    private val cartRepository: CartRepositoryInterface = CartRepository,
    private val productsDataSource: ProductsDataSourceInterface = ShopifyProductsDataSource,
    private val wishListRepository: WishListRepositoryInterface = WishListRepository,
    private val productReviewRepository: ProductReviewRepositoryInterface = ProductReviewRepository,
    private val relatedProductsDataSource: NostoDataSourceInterface = NostoDataSource,
    private val rawIdHelper: RawIdHelperInterface = RawIdHelper,
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper,
    private var userRepository: UserRepositoryInterface = UserRepository,
    private val recentlyViewedRepository: RecentlyViewedRepositoryInterface = RecentlyViewedRepository,
    private val shopifyColorSearchRepository: ShopifyColorSearchRepositoryInterface = ShopifyColorSearchRepository
) : ViewModel() {

    private var selectedVariant: ProductVariant? = null
        set(value) {
            // The field is assigned first because the price lookup and updateSelectedImage read
            // selectedVariant back.
            field = value

            // A null variant or missing price becomes 0.0, so a price string of "25.00" gives 25.0
            // and no variant gives 0.0.
            val price: Double = selectedVariant?.price?.toDouble().orZero()
            val promoBannerPrice = PromoBannerHelper.getPromoBannerPrice(price, promoBannerConfigLiveData.value)

            // A non-null banner price is shown and flagged as discounted; otherwise the plain
            // variant price is shown.
            promoBannerPrice?.let {
                hasAppliedPromoBannerDiscount = true
                itemPriceCurrencyLiveData.postValue(it.getAsCurrency())
            } ?: run {
                hasAppliedPromoBannerDiscount = false
                itemPriceCurrencyLiveData.postValue(price.getAsCurrency())
            }

            updateSelectedImage()
        }

    /**
     * True only while the price last posted by the selectedVariant setter came from the promo
     * banner.
     */
    var hasAppliedPromoBannerDiscount: Boolean = false

    /**
     * Kept because the fetch callbacks only hand back the product, and onProductSuccess needs the
     * id the screen asked for.
     */
    private var requestedVariantId: String? = null

    val productLiveData = MutableLiveData<Product?>()
    val progressLiveData = MutableLiveData<Boolean>()
    val soldOutLiveData = MutableLiveData<Boolean>()
    val showFavorite = MutableLiveData<Boolean>()
    val isInWishList = MutableLiveData<Boolean>()
    val wishListLiveData = MutableLiveData<WishList?>()
    val selectedOptionsIndexesLiveData = MutableLiveData<List<Int>?>()
    val loggedInLiveData = MutableLiveData<Boolean>()
    val productReviewLiveData = MutableLiveData<ProductReview?>()
    val usersReviewsLiveData = MutableLiveData<List<Review>?>()
    val errorLiveData = MutableLiveData<GraphError>()
    val productWithReviewSingleEvent = SingleLiveEvent<ProductWithReview>()
    val productDescriptionSingleEvent = SingleLiveEvent<String>()
    val googlePayProductCheckout = SingleLiveEvent<CartItem>()
    val relatedProductsLiveData = MutableLiveData<List<Product>?>()
    val promoBannerConfigLiveData = MutableLiveData<PromoBannerConfig>()
    val itemPriceCurrencyLiveData = MutableLiveData<String>()
    /**
     * Posts -1 when the selected variant's image is not among the product's image URLs.
     */
    var selectedImageIndexLiveData: MutableLiveData<Int> = MutableLiveData()
    var variantSpinnersDataLiveData: MutableLiveData<VariantSpinnersData?> = MutableLiveData()

    /**
     * Returns false until both the product and a variant are set; unlike googlePayClicked, it does
     * not check availableForSale.
     */
    fun addProduct(): Boolean {
        val product = productLiveData.value ?: return false
        val variant = selectedVariant ?: return false
        cartRepository.addProduct(CartItem(product, variant))
        AnalyticsHelper.logAddedToCart(product)
        return true
    }

    fun googlePayClicked() {
        val product = productLiveData.value ?: return
        // A sold-out or missing variant sends no checkout event.
        val variant = selectedVariant?.takeIf { it.availableForSale } ?: return
        googlePayProductCheckout.postValue(CartItem(product, variant))
    }

    fun onCreate(product: Product?, variantId: String?, productHandle: String?, productId: String?) {
        progressLiveData.postValue(true)
        // Stored before any fetch starts, so the asynchronous success callback can still select
        // the requested variant.
        requestedVariantId = variantId

        // The handle wins over the id, and both win over the passed product. Fetched products are
        // set with the same variant id as a passed product.
        if (productHandle != null) {
            fetchProductWithHandle(productHandle)
        } else if (productId != null) {
            fetchProductWithId(productId)
        } else {
            setProduct(product, variantId)
        }
    }

    /**
     * The let runs only if loggedInLiveData already holds a value, which verifyIntegrations sets
     * only when the wish list is enabled.
     */
    fun onRestart() {
        // The user may have logged in while this screen was behind, so a shown state is read again.
        loggedInLiveData.value?.let { loggedInLiveData.postValue(!preferencesHelper.userToken.isExpired()) }
    }

    fun productOptionsValuesSelected(productOptions: List<Storefront.SelectedOption>) {
        val product = productLiveData.value ?: return

        // If no variant matches the chosen option values, the current selection stays as it is.
        product.variantFromMatchingSelectedOptions(productOptions)
            ?.let { variantSelected(it) }
    }

    fun addVariantToWishList() {
        productLiveData.value?.let { product ->
            selectedVariant?.let { variant ->
                userRepository.getUserId(
                    {
                        wishListRepository.addItemToWishList(it, variant, product) {
                            wishListLiveData.postValue(it)
                        }
                        // Logged once the add request is sent, without waiting for the wish-list
                        // callback.
                        AnalyticsHelper.logFavoritedItem(product)
                    },
                    ::onError
                )
            }
        }
    }

    fun viewAllReviews() {
        // Sends nothing for products with zero reviews, because productReviewLiveData is only
        // filled when the total is above zero.
        safeLet(productLiveData.value, productReviewLiveData.value) { product, review ->
            productWithReviewSingleEvent.postValue(ProductWithReview(product, review, productReviewRepository.canPostReview))
        }
    }

    fun descriptionClicked() {
        productLiveData.value?.descriptionHtml?.let {
            // Uses value rather than postValue, so the event is delivered at once; LiveData
            // requires this call to be on the main thread.
            productDescriptionSingleEvent.value = it
        }
    }

    fun removeVariantFromWishList() {
        // Needs only a selected variant, not the product, since the repository removes by variant.
        selectedVariant?.let { variant ->
            userRepository.getUserId(
                {
                    wishListRepository.removeVariantFromWishList(it, variant) {
                        wishListLiveData.postValue(it)
                    }
                },
                ::onError
            )
        }
    }

    fun onImagesPositionChanged(position: Int) {
        // Does nothing until updateSelectedImage has posted an index, i.e. until a variant has
        // been chosen.
        selectedImageIndexLiveData.value ?: return

        productLiveData.value?.getImagesUrls()?.let {
            it.getOrNull(position)?.let { url ->
                productLiveData.value?.getVariantsObjects()?.find {
                    // Takes the first variant whose image matches the swiped image. The takeIf
                    // drops it when the selected variant already shows that image, so swiping to
                    // the current variant's image changes nothing.
                    it.image?.transformedSrc == url
                }?.takeIf { selectedVariant?.image?.transformedSrc != url }?.let { newVariant ->
                    productLiveData.value?.let { product ->
                        product.getOptionIndexesWithMatchingVariant(newVariant)?.let {
                            // Option indexes are posted before selecting the variant, so the
                            // option pickers move to match the swiped image.
                            selectedOptionsIndexesLiveData.postValue(it)
                        }
                    }
                    variantSelected(newVariant)
                }
            }
        }
    }

    private fun fetchProductWithId(productId: String) {
        // Both fetch paths share the same callbacks, so a product found by id or by handle is set
        // up the same way.
        productsDataSource.findProductById(
            productId,
            this::onProductSuccess,
            this::onProductFailure
        )
    }

    private fun fetchProductWithHandle(productHandle: String) {
        productsDataSource.findProductByHandle(
            productHandle,
            this::onProductSuccess,
            this::onProductFailure
        )
    }

    private fun onProductSuccess(product: Product?) {
        setProduct(product, requestedVariantId)
    }

    private fun onProductFailure(error: GraphError) {
        // The progress flag is cleared here because setProduct is never reached on failure.
        progressLiveData.postValue(false)
        errorLiveData.postValue(error)
        onError(error)
    }

    private fun setProduct(product: Product?, serializedVariant: String?) {
        // A null product leaves every other LiveData untouched and only turns off the progress
        // flag that onCreate set to true.
        product?.let { prod ->
            verifyIntegrations(prod)

            // Set synchronously with value so that checkSelectedVariant, verifyWish and
            // updateSelectedImage can read the product right away.
            productLiveData.value = prod

            checkSelectedVariant(prod, serializedVariant)
            // fetchColors is the step that clears the progress flag for a loaded product.
            fetchColors(prod)
            AnalyticsHelper.logProductViewed(prod)
        } ?: progressLiveData.postValue(false)
    }

    /**
     * Example: a request for id "123" that is sold out, with the first available variant "456",
     * selects "456". If nothing is requested and no variant is available, no variant is selected
     * and soldOutLiveData is never posted. If the requested variant is sold out and none is
     * available, the requested one is kept and shown as sold out.
     */
    private fun checkSelectedVariant(product: Product, serializedVariant: String?) {
        var variantId = serializedVariant
        val variant = product.getVariantsObjects()
            ?.find { RawIdHelper.rawId(it) == variantId }

        val variants = product.getAvailableVariants()

        // Fall back to the first available variant when the requested one can't be sold
        if (variant?.availableForSale != true) {
            if (variants.isNullOrEmpty().not()) {
                variantId = variants.firstOrNull()?.let { RawIdHelper.rawId(it) }
            }
        }

        variantId?.let { id ->
            product.getVariantsObjects()?.find { RawIdHelper.rawId(it) == id }?.let {
                product.getOptionIndexesWithMatchingVariant(it)?.let {
                    selectedOptionsIndexesLiveData.postValue(it)
                }

                variantSelected(it)
            }
        }
    }

    private fun variantSelected(selectedVariant: ProductVariant) {
        // Picking the variant that is already selected skips the price, sold-out, wish-list and
        // recently-viewed updates.
        if (selectedVariant == this.selectedVariant) {
            return
        }

        this.selectedVariant = selectedVariant

        soldOutLiveData.postValue(!selectedVariant.availableForSale)

        verifyWish()
        saveAsRecentlyViewed(selectedVariant)
    }

    private fun updateSelectedImage() {
        productLiveData.value?.getImagesUrls()?.let {
            // indexOfFirst gives -1 when the variant has no image or its URL is not in the list.
            val newIndex = it.indexOfFirst { it == selectedVariant?.image?.transformedSrc }
            selectedImageIndexLiveData.postValue(newIndex)
        }
    }

    private fun verifyIntegrations(product: Product) {
        if (wishListRepository.isWishListEnabled()) {
            // Posted only when the wish list is enabled, which is what lets onRestart refresh it
            // later.
            loggedInLiveData.postValue(!preferencesHelper.userToken.isExpired())
            showFavorite.postValue(true)
        }

        if (productReviewRepository.isEnabled) {
            productReviewRepository.fetchProductReviews(rawIdHelper.rawId(product), { productReview ->
                if (productReview.total > 0) {
                    productReviewLiveData.postValue(productReview)
                }
                usersReviewsLiveData.postValue(productReview.reviews)
            })
        }

        if (relatedProductsDataSource.isEnabled()) {
            relatedProductsDataSource.fetchRelatedProducts(RawIdHelper.rawId(product)) { relatedProductsIds ->
                if (relatedProductsIds.isNotEmpty()) {
                    productsDataSource.findProductsById(
                        relatedProductsIds,
                        { relatedProducts ->
                            relatedProductsLiveData.postValue(relatedProducts)
                        },
                        { error ->
                            Log.e("ProductDetailsViewModel", error.localizedMessage, error)
                        }
                    )
                }
            }
        }

        if (BelvirexConfiguration.settings?.themeOptions?.isPromoBannerEnabled == true) {
            val config = PromoBannerRepository.getPromoConfig(product)
            config?.let {
                // Set with value, not postValue, so the selectedVariant setter can read it in the
                // same pass when checkSelectedVariant runs.
                promoBannerConfigLiveData.value = config
            }
        }
    }

    private fun verifyWish() {
        if (wishListRepository.isWishListEnabled()) {
            productLiveData.value?.let { product ->
                safeLet(rawIdHelper.rawId(product), selectedVariant?.let(rawIdHelper::rawId)) { productId, variantId ->
                    wishListRepository.checkInList(productId, variantId) {
                        isInWishList.postValue(it)
                    }
                }
            }
        }
    }

    private fun saveAsRecentlyViewed(variant: ProductVariant) {
        recentlyViewedRepository.saveItem(variant)
    }

    private fun fetchColors(product: Product) {
        // When colour search is off, the pickers get an empty list of parent products and loading
        // ends at once.
        if (shopifyColorSearchRepository.isEnabled.not()) {
            variantSpinnersDataLiveData.postValue(VariantSpinnersData(product.getVariantsList().size, product.options, emptyList()))
            progressLiveData.postValue(false)
            return
        }

        shopifyColorSearchRepository.searchColors(product,
            { parentProducts ->
                val productIndex = parentProducts.indexOfFirst { it.id == product.id }
                    .takeIf { it != -1 }
                    .orZero()

                variantSpinnersDataLiveData.postValue(VariantSpinnersData(product.getVariantsList().size, product.options, parentProducts, productIndex))
                progressLiveData.postValue(false)
            },
            {
                // On a search failure the pickers fall back to the same empty list as when colour
                // search is off, and loading still ends.
                variantSpinnersDataLiveData.postValue(VariantSpinnersData(product.getVariantsList().size, product.options, emptyList()))
                progressLiveData.postValue(false)
            })
    }

    /**
     * Errors are logged here and nothing else happens; the screen only hears about them through
     * errorLiveData in onProductFailure.
     */
    private fun onError(error: Exception) {
        Logger.logError("ProductDetailsViewModel", error.localizedMessage, error)
    }
}
