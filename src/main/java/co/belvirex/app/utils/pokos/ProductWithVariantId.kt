/*
 * Pairs a Storefront product with a variant id; equality compares both fields.
 */
package co.belvirex.app.utils.pokos

import com.shopify.buy3.Storefront

data class ProductWithVariantId(val product: Storefront.Product, val variantId: String)
