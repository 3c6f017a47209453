package co.belvirex.app.productdetails.utils.dataSources.nosto

interface NostoDataSourceInterface {
    /**
     * Reports whether a related-products fetch can be made.
     */
    fun isEnabled(): Boolean

    /**
     * Uses Nosto to fetch related product ids.
     */
    fun fetchRelatedProducts(productId: String, success: ((productIds: List<String>) -> Unit)?)
}
