package co.belvirex.app.utils.dataSources.store

/**
 * Shipping rules of a store; without store-specific rules every destination is valid.
 */
open class StoreDataSource {
    open fun isValidShipping(countryShipping: String? = null): Boolean = true
}
