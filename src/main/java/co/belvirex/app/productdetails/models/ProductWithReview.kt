/*
 * Pairs a Storefront product with its review summary. canUserWriteReview has no JSON name and
 * defaults to false.
 */
package co.belvirex.app.productdetails.models

import co.belvirex.app.models.ProductReview

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.shopify.buy3.Storefront

import java.io.Serializable

data class ProductWithReview(
    @SerializedName("product") @Expose val product: Storefront.Product,
    @SerializedName("product_review") @Expose val productReview: ProductReview,
    val canUserWriteReview: Boolean = false
): Serializable
