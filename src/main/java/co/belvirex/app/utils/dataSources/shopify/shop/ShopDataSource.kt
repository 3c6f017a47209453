package co.belvirex.app.utils.dataSources.shopify.shop

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import com.shopify.buy3.Storefront

object ShopDataSource {

    /**
     * The shop's name, web address and payment settings, which sharing, prices and payments read.
     */
    fun fetchShop(success: (Storefront.Shop) -> Unit, failure: (Exception) -> Unit) {
        val query = Storefront.query { root ->
            root.shop { shop ->
                shop.name().primaryDomain { it.url() }.paymentSettings { it.currencyCode().countryCode() }
            }
        }
        ShopifyHelper.observableCall(query, { success(it.shop) }, failure)
    }
}
