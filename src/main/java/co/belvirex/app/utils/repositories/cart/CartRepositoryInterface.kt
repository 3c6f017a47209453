/*
 * Defines the cart store: read-only cart state, LiveData views of the list, the count and the
 * formatted subtotal, plus operations that change or sync the cart.
 */
package co.belvirex.app.utils.repositories.cart

import android.arch.lifecycle.LiveData
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.pokos.OutOfStockProduct
import java.math.BigDecimal

interface CartRepositoryInterface {
    val products: List<CartItem>
    val itemsCount: Int
    val subtotal: BigDecimal
    val productsLiveData: LiveData<List<CartItem>>
    val itemsCountLiveData: LiveData<Int>
    val subtotalAsCurrencyLiveData: LiveData<String>
    val subtotalAsCurrency: String?

    fun initCart()
    fun pushCart()
    fun fetchCart()
    fun addProduct(product: CartItem)
    fun addItemCount(product: CartItem)
    fun decreaseItemCount(product: CartItem)
    fun updateOutOfStockQuantities(products: List<OutOfStockProduct>)
    /**
     * shouldPushCart defaults to true, so callers push unless they opt out.
     */
    fun updateCartItems(products: List<CartItem>, shouldPushCart: Boolean = true)
    fun clear()
}
