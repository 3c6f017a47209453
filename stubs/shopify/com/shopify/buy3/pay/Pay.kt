/*
 * Stand-in for the Shopify Buy SDK's Google Pay support (com.shopify.buy3.pay), written from this
 * project's callers. PayHelper hands the masked and full wallet requests to the Wallet API of
 * play-services-wallet (itself a billing stand-in that answers unpaid) and reads its answers back
 * from the activity result; completing a checkout with the wallet's token is then answered by
 * ShopStandIn, unpaid unless test code switches payments on.
 */
package com.shopify.buy3.pay

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.identity.intents.model.UserAddress
import com.google.android.gms.wallet.FullWallet
import com.google.android.gms.wallet.FullWalletRequest
import com.google.android.gms.wallet.MaskedWallet
import com.google.android.gms.wallet.MaskedWalletRequest
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import java.math.BigDecimal
import java.security.MessageDigest
import java.util.Base64

class PayCart private constructor(val merchantName: String, val currencyCode: String, val countryCode: String,
                                  val shippingAddressRequired: Boolean, val lineItems: List<LineItem>, val subtotal: BigDecimal?,
                                  val shippingPrice: BigDecimal?, val taxPrice: BigDecimal?, val totalPrice: BigDecimal?) {

    class LineItem(val title: String, val quantity: Int, val unitPrice: BigDecimal)

    fun toBuilder() = Builder().also {
        it.merchantName(merchantName).currencyCode(currencyCode).countryCode(countryCode).shippingAddressRequired(shippingAddressRequired)
            .subtotal(subtotal).shippingPrice(shippingPrice).taxPrice(taxPrice).totalPrice(totalPrice)
        it.lineItems.addAll(lineItems)
    }

    class Builder internal constructor() {
        private var merchantName = ""
        private var currencyCode = ""
        private var countryCode = ""
        private var shippingAddressRequired = false
        internal val lineItems = mutableListOf<LineItem>()
        private var subtotal: BigDecimal? = null
        private var shippingPrice: BigDecimal? = null
        private var taxPrice: BigDecimal? = null
        private var totalPrice: BigDecimal? = null

        fun merchantName(value: String) = apply { merchantName = value }
        fun currencyCode(value: String) = apply { currencyCode = value }
        fun countryCode(value: String) = apply { countryCode = value }
        fun shippingAddressRequired(value: Boolean) = apply { shippingAddressRequired = value }
        fun addLineItem(title: String, quantity: Int, unitPrice: BigDecimal) = apply { lineItems.add(LineItem(title, quantity, unitPrice)) }
        fun subtotal(value: BigDecimal?) = apply { subtotal = value }
        fun shippingPrice(value: BigDecimal?) = apply { shippingPrice = value }
        fun taxPrice(value: BigDecimal?) = apply { taxPrice = value }
        fun totalPrice(value: BigDecimal?) = apply { totalPrice = value }

        fun build(): PayCart {
            require(merchantName.isNotEmpty() && currencyCode.isNotEmpty()) { "A pay cart needs a merchant name and a currency" }
            val total = totalPrice ?: listOfNotNull(subtotal, shippingPrice, taxPrice).fold(BigDecimal.ZERO, BigDecimal::add)
            return PayCart(merchantName, currencyCode, countryCode, shippingAddressRequired, lineItems.toList(), subtotal, shippingPrice, taxPrice, total)
        }
    }

    companion object {
        fun builder() = Builder()
    }
}

class PayAddress(val address1: String?, val address2: String?, val city: String?, val country: String?, val firstName: String?,
                 val lastName: String?, val phone: String?, val province: String?, val zip: String?) {
    companion object {
        /** The wallet holds one full name: the first word is the first name, the rest the last name. */
        fun fromUserAddress(address: UserAddress): PayAddress {
            val name = address.name.orEmpty().trim()
            return PayAddress(address.address1, address.address2, address.locality, address.countryCode, name.substringBefore(" "),
                name.substringAfter(" ", ""), address.phoneNumber, address.administrativeArea, address.postalCode)
        }
    }
}

class PaymentToken(val token: String, val publicKeyHash: String)

object PayHelper {
    const val REQUEST_CODE_MASKED_WALLET = 500
    const val REQUEST_CODE_FULL_WALLET = 501

    abstract class WalletResponseHandler {
        open fun onWalletError(requestCode: Int, errorCode: Int) {}
        open fun onMaskedWallet(maskedWallet: MaskedWallet?) {}
        open fun onFullWallet(fullWallet: FullWallet?) {}
    }

    fun requestMaskedWallet(client: GoogleApiClient?, payCart: PayCart?, androidPayPublicKey: String) {
        // Null arguments or an empty key make this stub return silently without asking the wallet,
        // unlike the SDK's PayHelper, which checks each argument and throws.
        if (client == null || payCart == null || androidPayPublicKey.isEmpty()) return
        val request = MaskedWalletRequest.newBuilder()
            .setMerchantName(payCart.merchantName)
            .setCurrencyCode(payCart.currencyCode)
            .setEstimatedTotalPrice(payCart.totalPrice?.toPlainString())
            .setShippingAddressRequired(payCart.shippingAddressRequired)
            .build()
        Wallet.Payments.loadMaskedWallet(client, request, REQUEST_CODE_MASKED_WALLET)
    }

    fun requestFullWallet(client: GoogleApiClient?, payCart: PayCart?, maskedWallet: MaskedWallet?) {
        // A missing client, cart or masked wallet makes this stub return without a request, unlike
        // the SDK's PayHelper, which throws on a null argument.
        if (client == null || payCart == null || maskedWallet == null) return
        val request = FullWalletRequest.newBuilder()
            .setGoogleTransactionId(maskedWallet.googleTransactionId)
            .setTotalPrice(payCart.totalPrice?.toPlainString())
            .setCurrencyCode(payCart.currencyCode)
            .build()
        Wallet.Payments.loadFullWallet(client, request, REQUEST_CODE_FULL_WALLET)
    }

    /** Sorts an activity result of the wallet: a masked wallet, a full wallet or an error code. */
    fun handleWalletResponse(requestCode: Int, resultCode: Int, data: Intent?, handler: WalletResponseHandler) {
        if (requestCode != REQUEST_CODE_MASKED_WALLET && requestCode != REQUEST_CODE_FULL_WALLET) return
        val extras = data?.extras
        when {
            resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_MASKED_WALLET ->
                handler.onMaskedWallet(extras?.get(WalletConstants.EXTRA_MASKED_WALLET) as MaskedWallet?)
            resultCode == Activity.RESULT_OK -> handler.onFullWallet(extras?.get(WalletConstants.EXTRA_FULL_WALLET) as FullWallet?)
            resultCode == Activity.RESULT_CANCELED -> Unit
            else -> handler.onWalletError(requestCode, extras?.getInt(WalletConstants.EXTRA_ERROR_CODE, -1) ?: -1)
        }
    }

    /** The wallet's payment token, with the hash of the merchant's public key it was made for. */
    fun extractPaymentToken(fullWallet: FullWallet, androidPayPublicKey: String): PaymentToken {
        val hash = MessageDigest.getInstance("SHA-256").digest(androidPayPublicKey.toByteArray())
        return PaymentToken(fullWallet.paymentMethodToken?.token.orEmpty(), Base64.getEncoder().encodeToString(hash))
    }
}
