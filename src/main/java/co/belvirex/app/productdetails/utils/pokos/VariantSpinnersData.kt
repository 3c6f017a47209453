/*
 * Bundles the variant count, options, color products and selected color index, which defaults to
 * 0.
 */
package co.belvirex.app.productdetails.utils.pokos

import com.shopify.buy3.Storefront

data class VariantSpinnersData(

    val variantsCount: Int,

    val productOptions: List<Storefront.ProductOption>,

    val productColors: List<Storefront.Product>,

    val selectedColorIndex: Int = 0)
