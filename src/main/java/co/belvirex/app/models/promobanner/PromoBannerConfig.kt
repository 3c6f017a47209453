package co.belvirex.app.models.promobanner

/**
 * Data class for promo banner configuration
 */
data class PromoBannerConfig(
    var text: String? = null,
    var textColor: Int? = null,
    var backgroundColor: Int? = null,
    var discountType: String? = null,
    var discountAmount: Double? = null
)
