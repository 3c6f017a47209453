/*
 * Builds Storefront GraphQL queries and mutations for the checkout flow without sending them. Each
 * function wraps a definition object in Storefront.query or Storefront.mutation and returns the
 * result to the caller. The updateCheckoutQuery overloads pick the change by argument type: wallet
 * address, app address, shipping rate or email. The wallet and cart functions first convert Google
 * Pay or app data into Storefront input objects.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import co.belvirex.app.models.CheckoutAddress
import co.belvirex.app.models.app.CartItem

import com.google.android.gms.identity.intents.model.UserAddress
import com.google.android.gms.wallet.MaskedWallet
import com.shopify.buy3.Storefront
import com.shopify.buy3.Storefront.Checkout
import com.shopify.buy3.Storefront.CheckoutCreateInput
import com.shopify.buy3.Storefront.CheckoutLineItemInput
import com.shopify.buy3.Storefront.CreditCardPaymentInputV2
import com.shopify.buy3.Storefront.MailingAddressInput
import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.QueryRootQuery
import com.shopify.buy3.Storefront.ShippingRate
import com.shopify.buy3.Storefront.TokenizedPaymentInputV2
import com.shopify.graphql.support.ID

object CheckoutQueries {

    fun createCheckoutQuery(input: CheckoutCreateInput): MutationQuery {
        return Storefront.mutation(CreateCheckoutDefinition(input))
    }

    fun fetchCheckoutQuery(checkoutID: ID): QueryRootQuery {
        return Storefront.query(FetchCheckoutDefinition(checkoutID))
    }

    fun discountQuery(discountCode: String, checkoutID: ID): MutationQuery {
        return Storefront.mutation(DiscountDefinition(discountCode, checkoutID))
    }

    fun giftCardQuery(giftCard: String, checkoutID: ID): MutationQuery {
        return Storefront.mutation(GiftCardDefinition(giftCard, checkoutID))
    }

    fun updateCheckoutQuery(checkoutID: ID, maskedWallet: MaskedWallet): MutationQuery {
        // The address comes from the masked wallet's buyer shipping address.
        val userAddress: UserAddress = maskedWallet.buyerShippingAddress

        // The wallet holds a single full name; split it at the first space
        val addressInput: MailingAddressInput = MailingAddressInput().apply {
            setCity(userAddress.locality)
            setCountry(userAddress.countryCode)
            setProvince(userAddress.administrativeArea)
            setZip(userAddress.postalCode)
            setAddress1(userAddress.address1)
            setAddress2(userAddress.address2)
            // "Ana Maria Lopez" gives first name "Ana" and last name "Maria Lopez". A name with no
            // space, such as "Ana", fills both fields with "Ana", because substringBefore and
            // substringAfter return the whole string when the delimiter is missing.
            setFirstName(userAddress.name.substringBefore(" "))
            setLastName(userAddress.name.substringAfter(" "))
        }

        return Storefront.mutation(UpdateCheckoutWalletAddressDefinition(addressInput, checkoutID))

    }

    fun updateCheckoutQuery(checkoutID: ID, address: CheckoutAddress): MutationQuery {
        // The conversion may yield null, and that value is handed to the definition unchanged.
        val inputAddress: MailingAddressInput? = address.toMailingAddress()

        return Storefront.mutation(UpdateCheckoutAddressDefinition(inputAddress, checkoutID))
    }

    fun updateCheckoutQuery(checkoutID: ID, shippingRate: ShippingRate): MutationQuery {
        return Storefront.mutation(UpdateCheckoutShippingRateDefinition(checkoutID, shippingRate))
    }

    fun updateCheckoutQuery(checkoutID: ID, email: String): MutationQuery {
        return Storefront.mutation(UpdateCheckoutEmailDefinition(checkoutID, email))
    }

    /**
     * This needs a distinct name because an (ID, String) overload of updateCheckoutQuery already
     * exists for email. Note the definition takes the note before the ID.
     */
    fun updateCheckoutNoteQuery(checkoutID: ID, merchantNote: String): MutationQuery {
        return Storefront.mutation(UpdateCheckoutNoteDefinition(merchantNote, checkoutID))
    }

    fun completeCheckoutQuery(checkoutID: ID, paymentInput: TokenizedPaymentInputV2): MutationQuery {
        return Storefront.mutation(CompleteCheckoutDefinition(checkoutID, paymentInput))
    }

    fun updateCheckoutLineItemsQuery(checkoutID: ID, cartItems: List<CartItem>): MutationQuery {
        // Each cart item becomes one line item, using its count as the quantity and its variant
        // id, plus its custom attributes. Order is kept, and an empty cart gives an empty input
        // list.
        val inputList = cartItems.map {
            CheckoutLineItemInput(it.count, it.variant.id).apply {
                setCustomAttributes(it.attributesInput)
            }
        }

        return Storefront.mutation(UpdateCheckoutLineItemsDefinition(inputList, checkoutID))
    }

    fun completeCheckoutWithCreditCardQuery(checkoutID: ID, paymentInput: CreditCardPaymentInputV2): MutationQuery {
        return Storefront.mutation(CompleteCheckoutWithCreditCardDefinition(checkoutID, paymentInput))
    }

    /**
     * The nullable payment ID is passed through without a check, as in pollForPaymentQuery.
     */
    fun retrievePaymentQuery(paymentID: ID?): QueryRootQuery {
        return Storefront.query(RetrievePaymentDefinition(paymentID))
    }

    fun pollForPaymentQuery(paymentID: ID?): QueryRootQuery {
        return Storefront.query(PollForPaymentDefinition(paymentID))
    }

    fun orderQuery(checkout: Checkout): QueryRootQuery {
        return Storefront.query(OrderQueryDefinition(checkout))
    }

    /**
     * The return type is inferred from Storefront.query, the same QueryRootQuery the other query
     * builders return.
     */
    fun shippingRatesQuery(checkoutID: ID) = Storefront.query(ShippingRatesDefinition(checkoutID))
}
