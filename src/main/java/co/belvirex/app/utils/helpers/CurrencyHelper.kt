package co.belvirex.app.utils.helpers

import co.belvirex.app.utils.BelvirexConfiguration
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

object CurrencyHelper {

    /**
     * Formats a price in the shop's currency (the default locale's currency until the shop is
     * loaded), e.g. "$12.00". Null for a null value.
     */
    fun getAsCurrency(value: BigDecimal?): String? {
        value ?: return null
        val format = NumberFormat.getCurrencyInstance()
        BelvirexConfiguration.shop?.paymentSettings?.currencyCode?.let { currencyCode ->
            Currency.getAvailableCurrencies().firstOrNull { it.currencyCode == currencyCode.name }
                ?.let { format.currency = it }
        }
        return format.format(value)
    }
}
