/*
 * Binds a Storefront product into a recycled RecyclerView card. A subclass supplies the card's
 * views through a string-keyed map, and any key that is missing or holds a view of the wrong type
 * is skipped. Each setup entry point loads the image first, from a chosen variant or from the
 * product, and then runs the shared setupView pass. That pass fills the title, price, sold-out
 * label, card ratio and promo banner, using one promo config read from PromoBannerRepository.
 * updateDiscount is a separate pass for cart rows that overwrites the price text, so it has to run
 * after the view setup or setupPrice would replace its result.
 */
package co.belvirex.app.utils.adapters

import android.support.annotation.LayoutRes
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import co.belvirex.app.R
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.promobanners.PromoBannerRepository
import co.belvirex.app.utils.extensions.asCurrency
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setImageScale
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.getVariantsObjects
import co.belvirex.app.utils.extensions.compareAtPrice
import co.belvirex.app.utils.extensions.price
import co.belvirex.app.utils.extensions.getAvailableVariants
import co.belvirex.app.utils.extensions.urlWithSize
import co.belvirex.app.utils.extensions.imageWithSize
import co.belvirex.app.utils.extensions.checkIfIsSquare
import co.belvirex.app.utils.extensions.invisible
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.helpers.PromoBannerHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.safeLet

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Inflates the given layout into parent for the holder's itemView. glideManager is used only for
 * image loading in setupImage.
 */
abstract class ProductViewHolder(
    private val glideManager: RequestManager,
    parent: ViewGroup,
    @LayoutRes layout: Int
) : RecyclerView.ViewHolder(parent.inflate(layout)) {

    /**
     * Ratio strings are passed to ConstraintSet.setDimensionRatio, so they take its form, for
     * example "1:1". Both defaults return null, so the card ratio is only changed by subclasses
     * that override these.
     */
    protected open fun getDefaultCardDimenRatio(): String? = null
    protected open fun getPromoCardDimenRatio(): String? = null

    /**
     * Keys read here are "itemName", "itemPrice", "itemDiscount", "soldOut", "promoBanner",
     * "image" and "imageCard". Every lookup calls this again, so one bind calls it many times.
     */
    abstract fun getViewsList(): Map<String, View?>

    /**
     * Sets up a card view with the provided [product] input.
     *
     * @param product The product to be rendered.
     * @param itemPrice Optional price text; the product's own price is used when it is null.
     */
    open fun setupProductView(product: Storefront.Product, itemPrice: String? = null, imageFill: Boolean = true) {
        // A null variant makes setupImage fall back to the product's own image.
        setupImage(product, imageFill, null)
        setupView(product = product, itemPrice = itemPrice, imageFill = imageFill)
    }

    /**
     * Sets up a card view with an associated [variant] from the [product] input.
     *
     * @param product The product to be rendered.
     * @param itemPrice Optional price text; the product's own price is used when it is null.
     * @param variant If provided, this variant will be used to determine which image to display.
     */
    protected fun setupVariantView(
        product: Storefront.Product,
        itemPrice: String? = null,
        imageFill: Boolean = true,
        variant: Storefront.ProductVariant? = null
    ) {
        setupImage(product, imageFill, variant)
        setupView(product = product, itemPrice = itemPrice, imageFill = imageFill)
    }

    /**
     * Sets up a card view with the variant of the [product] that matches [variantId].
     *
     * @param product The product to be rendered.
     * @param itemPrice Optional price text; the product's own price is used when it is null.
     * @param variantId The id for the variant to be shown.
     */
    protected fun setupVariantView(
        product: Storefront.Product,
        itemPrice: String? = null,
        imageFill: Boolean = true,
        variantId: String? = null
    ) {
        // When no variant's raw id equals variantId, variant is null and the product image is
        // shown.
        val variant = product.getVariantsObjects()?.firstOrNull {
            RawIdHelper.rawId(it) == variantId
        }
        setupImage(product, imageFill, variant)
        setupView(product = product, itemPrice = itemPrice, imageFill = imageFill)
    }

    /**
     * Example: "_discounts" = "x;10% off;y" shows "10% off". "_discounted_price" = "25.00" with
     * count 2 gives 12.50 per item, keeping the dividend's scale of two. The price then reads
     * "12.50 <original>", with the original struck through. A count of zero makes divide throw,
     * and a non-numeric price makes the BigDecimal constructor throw.
     */
    protected fun updateDiscount(item: CartItem) {
        getTextView("itemDiscount")?.let { discountTextView ->
            val customAttributes = item.customAttributes

            // No attributes hide the discount an earlier binding of this recycled holder showed.
            if (customAttributes.isNullOrEmpty()) {
                discountTextView.invisible()
                return
            }

            if (customAttributes.isNotEmpty()) {
                // A missing key splits "" into one empty entry, which fails the size check below
                // and hides the view.
                val results = (customAttributes["_discounts"] ?: "").split(";")
                if (results.size < 3) {
                    discountTextView.invisible()
                    return
                }

                // The second entry of "_discounts" is the text shown for the discount
                val discountText = results.getOrNull(1)
                if (discountText == null) {
                    discountTextView.invisible()
                    return
                }

                discountTextView.text = discountText

                // Blank text is still assigned but kept invisible.
                if (!discountText.isBlank()) {
                    discountTextView.visible()
                } else {
                    discountTextView.invisible()
                }

                // Without a discounted price, the discount label stays as set, but the price text
                // is left as setupView wrote it.
                val discountedPrice = customAttributes["_discounted_price"] ?: return
                val newPrice = BigDecimal(discountedPrice)
                val newQuantity = BigDecimal.valueOf(item.count.toLong())
                val newPricePerItem = newPrice.divide(newQuantity, RoundingMode.HALF_EVEN)
                val priceTextView = getTextView("itemPrice")
                priceTextView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.price_red))
                val newPriceText = newPricePerItem.asCurrency
                // The struck part is the larger of compare-at and regular price, so it never shows
                // below the regular price.
                val allPricesText = "$newPriceText ${item.product.compareAtPrice.max(item.product.price).asCurrency}"

                // The +1 skips the space, so the struck span starts at the original price. A null
                // price text gives an offset of 1.
                setupComparePrice(
                    firstPriceLength = newPriceText?.length.orZero() + 1,
                    fullPriceText = allPricesText,
                    priceTextView = priceTextView
                )
            }
        }
    }

    private fun setupView(product: Storefront.Product, itemPrice: String? = null, imageFill: Boolean = true) {

        // Fetched once so the price and the banner use the same config.
        val promoBannerConfig = PromoBannerRepository.getPromoConfig(product)
        getTextView("itemName")?.text = product.getTitle()

        setupPrice(product, itemPrice, promoBannerConfig)
        setupSoldOut(product)
        setupImageCardDimensions()
        setupPromoBanner(promoBannerConfig)
    }

    /**
     * A promo price wins over both itemPrice and the product price. For example, with price 20 and
     * compare-at 25 and no promo, the text reads "$20.00 $25.00" in red, with "$25.00" struck
     * through in gray.
     */
    private fun setupPrice(
        product: Storefront.Product,
        itemPrice: String?,
        promoBannerConfig: PromoBannerConfig?
    ) {

        val priceTextView = getTextView("itemPrice")
        val priceWithoutPromo = itemPrice ?: product.price.asCurrency
        val promoBannerPrice =
            PromoBannerHelper.getPromoBannerPrice(
                product.price.toDouble(),
                promoBannerConfig
            )?.asCurrency

        val mainPrice = promoBannerPrice ?: priceWithoutPromo

        // With a promo but compare-at not above price, the struck part is the regular price.
        if (promoBannerPrice != null || product.compareAtPrice > product.price) {
            priceTextView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.price_red))

            val allPricesText = "$mainPrice ${product.compareAtPrice.max(product.price).asCurrency}"
            setupComparePrice(
                firstPriceLength = mainPrice?.length.orZero() + 1,
                fullPriceText = allPricesText,
                priceTextView = priceTextView
            )
        } else {
            // The color is reset here because a recycled holder may still carry the red from an
            // earlier sale item.
            priceTextView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.item_title))
            priceTextView?.text = mainPrice
        }
    }

    /**
     * Spans run from firstPriceLength to the end of the text. For "$20.00 $25.00" with an offset
     * of 7, that covers "$25.00". SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from growing if text is
     * inserted at their edges.
     */
    private fun setupComparePrice(
        firstPriceLength: Int,
        fullPriceText: String,
        priceTextView: TextView?
    ) {

        val result = SpannableStringBuilder(fullPriceText)
        val indexStart = firstPriceLength
        val indexEnd = fullPriceText.length
        val spanStrike = StrikethroughSpan()
        val priceColor =
            ContextCompat.getColor(itemView.context, R.color.price_gray)
        val spanColor = ForegroundColorSpan(priceColor)
        result.setSpan(spanStrike, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        result.setSpan(spanColor, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        priceTextView?.text = result
    }

    private fun setupImage(
        product: Storefront.Product,
        imageFill: Boolean,
        variant: Storefront.ProductVariant? = null
    ) {

        getImageView("image")?.let {
            it.setImageScale(imageFill)
            // The variant's image at size 400 wins, and the product image at the same size is the
            // fallback when the variant or its image is absent.
            val variantImageUrl = variant?.image?.urlWithSize(400)
            val imageUrl = variantImageUrl
                ?: product.imageWithSize(400)
            it.setUrlWithOwner(glideManager, imageUrl)
        }
        // Runs even when the holder has no "image" view.
        getCardView("imageCard")?.checkIfIsSquare()
    }

    private fun setupSoldOut(product: Storefront.Product) {
        val textSoldOut = getTextView("soldOut")
        // The label is shown only when no variant is available. Otherwise it is set to gone, which
        // clears a label left by an earlier binding.
        if (product.getAvailableVariants().isEmpty()) {
            textSoldOut?.visible()
        } else {
            textSoldOut?.gone()
        }
    }

    private fun setupPromoBanner(promoBannerConfig: PromoBannerConfig?) {
        getTextView("promoBanner")?.let { promoBannerTextView ->
            if (BelvirexConfiguration.settings?.themeOptions?.isPromoBannerEnabled == true &&
                promoBannerConfig != null
            ) {
                promoBannerTextView.text = promoBannerConfig.text
                promoBannerConfig.textColor?.let {
                    promoBannerTextView.setTextColor(it)
                }
                promoBannerConfig.backgroundColor?.let {
                    promoBannerTextView.setBackgroundColor(it)
                }
                promoBannerTextView.visible()
            } else {
                promoBannerTextView.gone()
            }
        }
    }

    private fun setupImageCardDimensions() {
        val imageCard = getCardView("imageCard")
        // The ratio is chosen by the same theme flag that controls the banner, so the card shape
        // follows whether banners are enabled. The ratio is only changed when both subclass ratios
        // are provided.
        imageCard?.let { imageCardSure ->
            safeLet(
                getDefaultCardDimenRatio(),
                getPromoCardDimenRatio()
            ) { defaultRatio, promoRatio ->
                val ratio = if (BelvirexConfiguration.settings?.themeOptions?.isPromoBannerEnabled == true) promoRatio else defaultRatio
                val constraintSet = ConstraintSet()
                // The ratio is applied only if the card's parent is a ConstraintLayout.
                // Otherwise nothing changes.
                val constraintLayout = imageCardSure.parent as? ConstraintLayout
                constraintLayout?.let {
                    // The layout is cloned so that only this card's ratio changes, and the other
                    // constraints are written back unchanged.
                    constraintSet.clone(it)
                    constraintSet.setDimensionRatio(imageCardSure.id, ratio)
                    constraintSet.applyTo(it)
                }
            }
        }
    }

    /**
     * These return null for a missing key or a view of another type, and callers then skip that
     * step.
     */
    private fun getTextView(key: String) = getViewsList()[key] as? TextView
    private fun getImageView(key: String) = getViewsList()[key] as? ImageView
    private fun getCardView(key: String) = getViewsList()[key] as? CardView
}
