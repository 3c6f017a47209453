/*
 * Picks a promo banner for a product from the configured settings and, when the cart changes,
 * sends a cart summary and the raw promo definitions to PromoBannerDataSource for an update.
 * Settings are read again on each property access. The only shared state is a one-shot flag that
 * makes the call after a successful update return early.
 */
package co.belvirex.app.utils.dataSources.promobanners

import co.belvirex.app.models.promobanner.PromoBanner
import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.PromoBannerDataSource
import co.belvirex.app.utils.extensions.getAsColor
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import com.shopify.buy3.Storefront

object PromoBannerRepository {

    /**
     * Set after a successful update; the next onCartProductsChange call that gets past the earlier
     * guards clears it and sends nothing.
     */
    private var isParseCloudFetch = false

    private val appId: String?
        get() = PreferencesHelper.appId

    private val promoBanners: List<PromoBanner>?
        get() = BelvirexConfiguration.settings?.promoConfig?.promoBanners

    private val promoBannersRaw: List<HashMap<String, Any>>?
        get() = BelvirexConfiguration.settings?.promoConfig?.promoBannersRaw

    /**
     * True only when the configured store name equals this exact literal; onCartProductsChange
     * does nothing otherwise.
     */
    val promoBannerIsEnabled: Boolean
        get() = BelvirexConfiguration.app?.shopifyStore == "sampleshop"

    fun getPromoConfig(product: Storefront.Product): PromoBannerConfig? {
        val collectionHandles = product.collections?.edges?.mapNotNull { it?.node?.handle }
        promoBanners?.forEach {

            // A banner whose excluded collection handle is on the product is skipped; a null
            // handle matches nothing, since the list holds only non-null handles.
            if (collectionHandles?.contains(it.exclude?.collection_includes) == true) {
                return@forEach
            }

            // The first banner in list order whose included handle matches wins; null is returned
            // when none match or when there are no banners.
            if (collectionHandles?.contains(it.include?.collectionIncludes) == true) {
                return PromoBannerConfig(
                    text = it.message,
                    textColor = it.colors?.textOrFallback?.getAsColor(),
                    backgroundColor = it.colors?.backgroundOrFallback?.getAsColor(),
                    discountType = it.discount?.discountType,
                    discountAmount = it.discount?.discount
                )
            }
        }
        return null
    }

    fun onCartProductsChange(callback: () -> Unit) {
        if (!promoBannerIsEnabled) return
        val promos = promoBannersRaw ?: return
        val uuid = appId ?: return
        if (isParseCloudFetch) {
            isParseCloudFetch = false
            return
        }

        val cart = PromoBannerDataSource.formatCartDiscountJson(
            lineItems = CartRepository.products,
            subtotal = CheckoutRepository.finalSubtotal ?: 0.0,
            itemCount = CartRepository.itemsCount
        )

        val data = mapOf(
            "appId" to uuid,
            "cart" to cart,
            "promos" to promos
        )
        PromoBannerDataSource.updateCartWithPromoBanners(
            data,
            {
                isParseCloudFetch = true
                callback()
            },
            { it.printStackTrace() }
        )
    }
}
