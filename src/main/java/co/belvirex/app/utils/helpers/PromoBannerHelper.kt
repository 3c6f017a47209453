/*
 * Computes a product's promotional price from its banner configuration. It returns null when there
 * is no config, when promo banners are disabled in the theme settings, or when the discount type
 * is not recognised.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.PromoBannerDiscountType
import co.belvirex.app.utils.extensions.orElse
import co.belvirex.app.utils.extensions.orZero

object PromoBannerHelper {

    fun getPromoBannerPrice(
        productPrice: Double,
        promoBannerConfig: PromoBannerConfig?
    ): Double? {
        if (promoBannerConfig == null)
            return null

        val configSettings = BelvirexConfiguration.settings

        return when {
            configSettings?.themeOptions?.isPromoBannerEnabled == true -> {
                when (promoBannerConfig.discountType) {
                    PromoBannerDiscountType.PERCENTAGE_DISCOUNT.rawValue -> {
                        // The amount is used as a multiplier, not as a percent. For example, 80.0
                        // with 0.8 gives 64.0, and with the orElse fallback of 1.0 the price is
                        // unchanged.
                        val discountAmount = (promoBannerConfig.discountAmount).orElse(1.0)
                        productPrice * discountAmount
                    }
                    PromoBannerDiscountType.PRICE_DISCOUNT.rawValue -> {
                        // Subtracts a fixed amount, with orZero as the fallback: 80.0 minus 15.0
                        // gives 65.0. The result is not clamped, so an amount above the price goes
                        // below zero.
                        val discountAmount = promoBannerConfig.discountAmount.orZero()
                        productPrice - discountAmount
                    }
                    else -> null
                }
            }
            else -> null
        }
    }
}
