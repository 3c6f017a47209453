/*
 * Pairs a Shopify product with its chosen variant, a quantity and custom attributes, and
 * recomputes a subtotal, a serializable CartItemRep and Storefront attribute inputs on each read.
 */
package co.belvirex.app.models.app

import com.shopify.buy3.Storefront

import java.math.BigDecimal
import java.util.HashMap

class CartItem(val product: Storefront.Product, val variant: Storefront.ProductVariant, var count: Int = 1, var customAttributes: HashMap<String,String>? = hashMapOf()) {

    /**
     * Multiplies the variant price by count; for example, a price of 12.50 with a count of 3 gives
     * 37.50.
     */
    val subtotal: BigDecimal
        get() = variant.price.multiply(BigDecimal.valueOf(count.toLong()))

    val asRep: CartItemRep
        get() = CartItemRep(product.id.toString(), variant.id.toString(), count, customAttributes)

    /**
     * Null customAttributes yield an empty list rather than null.
     */
    val attributesInput: List<Storefront.AttributeInput>
        get() =  customAttributes?.map {
            Storefront.AttributeInput(it.key, it.value)
        } ?: run { listOf<Storefront.AttributeInput>() }

}
