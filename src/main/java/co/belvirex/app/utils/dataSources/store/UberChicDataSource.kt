package co.belvirex.app.utils.dataSources.store

import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository

class UberChicDataSource: StoreDataSource() {
    override fun isValidShipping(countryShipping: String?): Boolean {
        // An explicit country wins over the saved address; if both are null, any tagged cart item
        // fails the US check.
        val shippingCountry = countryShipping ?: CheckoutRepository.shippingAddressLiveData.value?.country

        // Products tagged for the USA polish ship area can only be shipped to the US
        CartRepository.productsLiveData.value?.forEach { cartItem ->
            cartItem.product.tags.forEach { tag ->
                if (tag.equals("Ship Area_USA POLISH") && shippingCountry != "US") {
                    return false
                }
            }
        }

        return true
    }
}
