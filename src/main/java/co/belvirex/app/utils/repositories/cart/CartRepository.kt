/*
 * Keeps the shopping cart as one in-memory list, and every assignment to products runs the same
 * pipeline: save compact representations to preferences, recompute item count and subtotal,
 * optionally push the cart to the consistent cart for the user's email, then publish the list
 * reversed to LiveData. Mutators change CartItem counts in place and then reassign products to
 * itself so that this pipeline runs. initCart starts a remote fetch and rebuilds the local cart
 * from saved product and variant ids.
 */
package co.belvirex.app.utils.repositories.cart

import android.arch.lifecycle.MutableLiveData
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.dataSources.consistentcart.ConsistentCartDataSource
import co.belvirex.app.utils.dataSources.promobanners.PromoBannerRepository
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.extensions.getVariantsObjects
import co.belvirex.app.utils.helpers.CurrencyHelper
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.pokos.OutOfStockProduct
import co.belvirex.app.utils.repositories.user.UserRepository
import java.math.BigDecimal

object CartRepository : CartRepositoryInterface {

    /**
     * Observers get the list newest-first. When the cart is non-empty and the promo banner is
     * enabled, the post waits for the banner repository's callback; otherwise it is posted at
     * once.
     */
    override var products = emptyList<CartItem>()
        set(value) {
            field = value
            // Runs before the list is posted, so count and subtotal LiveData are updated first.
            updateCart(products)

            if (products.isNotEmpty() && PromoBannerRepository.promoBannerIsEnabled) {
                PromoBannerRepository.onCartProductsChange {
                    productsLiveData.postValue(products.reversed())
                }
            } else {
                productsLiveData.postValue(products.reversed())
            }
        }
    override var itemsCount: Int = 0
        set(value) {
            field = value
            itemsCountLiveData.postValue(field)
        }
    override var subtotal: BigDecimal = BigDecimal.ZERO
        set(value) {
            field = value
            subtotalAsCurrencyLiveData.postValue(subtotalAsCurrency)
        }
    override val productsLiveData = MutableLiveData<List<CartItem>>()
    override val itemsCountLiveData = MutableLiveData<Int>()
    override val subtotalAsCurrencyLiveData = MutableLiveData<String>()
    /**
     * Formatted on each read from the current subtotal.
     */
    override val subtotalAsCurrency: String?
        get() = CurrencyHelper.getAsCurrency(subtotal)

    // When false, cart changes are saved locally but not pushed to the consistent cart
    private var shouldPushCart: Boolean = true

    /**
     * Saved items whose product or variant is no longer returned are dropped by mapNotNull. With
     * nothing saved, or no products found, the cart is cleared, which also saves an empty list and
     * may push it. Both the remote fetch and the local rebuild set products from callbacks, so if
     * both run, the later one decides the cart.
     */
    override fun initCart() {
        fetchCart()
        PreferencesHelper.cartItems?.let { itemsRep ->
            itemsRep.map { productIndex ->
                productIndex.productId
            }.let { productIds ->
                ShopifyProductsDataSource.findProductsById(
                    productIds,
                    onProductsFound = { shopifyProducts ->
                        itemsRep.mapNotNull { itemRep ->
                            shopifyProducts.firstOrNull { shopifyProduct ->
                                itemRep.productId == shopifyProduct.id.toString()
                            }.let { product ->
                                product?.getVariantsObjects()?.firstOrNull { productVariant ->
                                    productVariant.id.toString() == itemRep.variantId
                                }.let { productVariant ->
                                    safeLet(product, productVariant) { safeProduct, safeProductVariant ->
                                        CartItem(
                                            safeProduct,
                                            safeProductVariant,
                                            itemRep.count,
                                            itemRep.customAttributes
                                        )
                                    }
                                }
                            }
                        }.run { products = this }
                    },
                    onProductsNotFound = { clear() }
                )
            }
        } ?: clear()
    }

    /**
     * Does nothing when the consistent cart is disabled or no email is available.
     */
    override fun pushCart() {
        if (ConsistentCartDataSource.isEnabled) {
            UserRepository.getUserEmail({ email ->
                email?.let {
                    ConsistentCartDataSource.pushCart(it, products)
                }
            })
        }
    }

    override fun fetchCart() {
        if (ConsistentCartDataSource.isEnabled) {
            UserRepository.getUserEmail({ email ->
                email?.let {
                    // Remote items replace the local cart with pushing suppressed, so the fetched
                    // cart is not sent straight back.
                    ConsistentCartDataSource.fetchConsistentCart(it, { items ->
                        updateCartItems(products = items, shouldPushCart = false)
                    })
                }
            })
        }
    }

    override fun addProduct(product: CartItem) {
        // A match needs both the product id and the variant id; on a match the count goes up by
        // one and the passed item is discarded.
        products.firstOrNull { it.product.id == product.product.id && it.variant.id == product.variant.id }?.let { productFound ->
            productFound.count += 1
        } ?: run {
            products += product
        }
        // Changing a count in place does not run the setter, so this self-assignment is what
        // saves, recounts and publishes.
        products = products
    }

    override fun addItemCount(product: CartItem) {
        product.count += 1
        products = products
    }

    override fun decreaseItemCount(product: CartItem) {
        product.count -= 1
        // An item whose count falls from 1 to 0 is removed.
        products = products.filter { it.count >= 1 }
    }

    override fun updateOutOfStockQuantities(products: List<OutOfStockProduct>) {
        // Each index counts positions in the reversed, displayed order.
        val reversedProducts = this.products.reversed()
        products.forEach { outOfStockProduct ->
            reversedProducts.getOrNull(outOfStockProduct.index)?.let { productCartItem ->
                productCartItem.count = outOfStockProduct.availableQuantity
            }
        }
        this.products = reversedProducts.reversed()
    }

    override fun updateCartItems(products: List<CartItem>, shouldPushCart: Boolean) {
        // updateCart reads this flag inside the setter, so it must be set before the assignment
        // and reset to true after, or later changes would stop pushing.
        this.shouldPushCart = shouldPushCart
        this.products = products
        this.shouldPushCart = true
    }

    override fun clear() {
        products = emptyList()
    }

    private fun updateCart(products: List<CartItem>) {
        PreferencesHelper.cartItems = products.map { it.asRep }
        // An empty cart gives a count of 0 and a subtotal of zero.
        itemsCount = products.map { it.count }.sum()
        subtotal = products.map { it.subtotal }.fold(BigDecimal.ZERO, BigDecimal::add)
        if (shouldPushCart) pushCart()
    }
}
