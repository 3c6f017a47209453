/*
 * Stand-in for Shopify's Storefront API behind the Buy SDK (com.shopify.buy3), written from this
 * project's callers. It answers the recorded Storefront queries and mutations from the local shop
 * and keeps what the app changes (customers, access tokens, checkouts, payments, orders, stock,
 * gift card balances) in memory for the life of the process.
 *
 * The shop: stubs/data/shop.json, read from the class path resource /stubdata/shop.json:
 *   shop            name, currencyCode, countryCode, primaryDomain {url}
 *   taxRate         decimal string, charged on the discounted subtotal (not on shipping)
 *   collections[]   id "gid://shopify/Collection/<n>", handle, title, image (URL),
 *                   products: product numbers <n> in the collection's own order
 *   products[]      id "gid://shopify/Product/<n>", handle, title, descriptionHtml, vendor, productType,
 *                   tags, createdAt, options [{name, values}], images [URL],
 *                   variants [{id "gid://shopify/ProductVariant/<n>", title, price, compareAtPrice,
 *                   quantity (stock), selectedOptions [{name, value}], image (URL)}]
 *   customers[]     id, email, password, firstName, lastName, addresses [address],
 *                   orders [{id, orderNumber, processedAt, shippingAddress, lineItems [{variantId, title, quantity}], total}]
 *   shippingRates[] handle, title, price, countries (ISO codes; [] = every other country), freeOver
 *   discountCodes[] code, percentage or amount, minimumSubtotal
 *   giftCards[]     code, balance
 *   address = {firstName, lastName, address1, address2, city, province, provinceCode, country,
 *              countryCode, zip, phone}; prices are decimal strings.
 * Ids go out as base64 of their "gid://shopify/<Type>/<n>" form and are taken in either form.
 *
 * Answers follow the asked selection: every scalar and small object of an asked object is filled;
 * connections (products, variants, images, collections, lineItems, orders, addresses) only when
 * asked, with their arguments (first, after, sortKey, reverse, query).
 *
 * Payments are billing and answer unpaid: completing a checkout with a vaulted card or a wallet
 * token gives a payment that is not ready, whose transaction failed, with the reason in errorMessage. Only test code
 * sets ShopStandIn.payments = ShopStandIn.Payments.PAID, which completes the checkout into an order.
 */
package com.shopify.buy3

import com.google.gson.Gson
import com.shopify.buy3.Storefront.Field
import com.shopify.graphql.support.ID
import org.joda.time.DateTime
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Base64
import java.util.Locale
import java.util.UUID

/**
 * Answers each query or mutation by walking its asked fields through Sel and filling Storefront
 * objects with put. It draws on two lazy sources: the read-only shop, loaded once from the class
 * path, and State, built from that shop on first use and changed by the mutations. Checkout money
 * is never stored. Each read works it out again from the checkout's lines: items total, discount
 * shares, subtotal, flat tax, shipping, total, gift card use and payment due. A checkout mutation
 * runs its change inside onCheckout, and pay hands its payment back through the shared madePayment
 * field, which onCheckout clears before the change and reads after it.
 */
object ShopStandIn {

    enum class Payments { UNPAID, PAID }

    /** Billing switch: UNPAID unless test code sets PAID. */
    @JvmStatic
    var payments = Payments.UNPAID

    // ------------------------------------------------------------------ the shop's data

    private class Data(val shop: ShopJ, val taxRate: String, val collections: List<CollectionJ>, val products: List<ProductJ>,
                       val customers: List<CustomerJ>, val shippingRates: List<RateJ>, val discountCodes: List<DiscountJ>,
                       val giftCards: List<GiftCardJ>)
    private class ShopJ(val name: String, val currencyCode: String, val countryCode: String, val primaryDomain: DomainJ)
    private class DomainJ(val url: String)
    private class CollectionJ(val id: String, val handle: String, val title: String, val image: String?, val products: List<Int>)
    private class ProductJ(val id: String, val handle: String, val title: String, val descriptionHtml: String?, val vendor: String?,
                           val productType: String?, val tags: List<String>?, val createdAt: String, val options: List<OptionJ>?,
                           val images: List<String>?, val variants: List<VariantJ>)
    private class OptionJ(val name: String, val values: List<String>)
    private class VariantJ(val id: String, val title: String, val price: String, val compareAtPrice: String?, val quantity: Int,
                           val selectedOptions: List<NameValue>?, val image: String?)
    private class NameValue(val name: String, val value: String)
    private class CustomerJ(val id: String, val email: String, val password: String, val firstName: String?, val lastName: String?,
                            val addresses: List<AddressJ>?, val orders: List<OrderJ>?)
    private class AddressJ(val firstName: String?, val lastName: String?, val address1: String?, val address2: String?, val city: String?,
                           val province: String?, val provinceCode: String?, val country: String?, val countryCode: String?,
                           val zip: String?, val phone: String?)
    private class OrderJ(val id: String, val orderNumber: Int, val processedAt: String, val shippingAddress: AddressJ?,
                         val lineItems: List<OrderLineJ>, val total: String)
    private class OrderLineJ(val variantId: String, val title: String, val quantity: Int)
    private class RateJ(val handle: String, val title: String, val price: String, val countries: List<String>?, val freeOver: String?)
    private class DiscountJ(val code: String, val percentage: Int?, val amount: String?, val minimumSubtotal: String?)
    private class GiftCardJ(val code: String, val balance: String)

    private val data: Data by lazy {
        val stream = ShopStandIn::class.java.getResourceAsStream("/stubdata/shop.json")
            ?: throw IllegalStateException("The local shop /stubdata/shop.json is not on the class path")
        stream.reader().use { Gson().fromJson(it, Data::class.java) }
    }

    // ------------------------------------------------------------------ what the app changes

    private class CustomerState(val id: String, val email: String, val password: String, val firstName: String?, val lastName: String?,
                                val addresses: List<AddressJ>, val orders: MutableList<OrderState>)
    private class OrderState(val id: String, val number: Int, val processedAt: DateTime, val address: AddressJ?, val lines: List<OrderLineJ>,
                             val total: BigDecimal)
    private class Line(val variantId: String, val quantity: Int, val attributes: List<Storefront.AttributeInput>)
    private class CheckoutState(val id: String) {
        var email: String? = null
        var note: String? = null
        var lines: List<Line> = emptyList()
        var address: AddressJ? = null
        var shippingHandle: String? = null
        var discountCode: String? = null
        val giftCards = mutableListOf<String>()
        var order: OrderState? = null
        var completed = false
    }
    private class PaymentState(val id: String, val checkout: CheckoutState, val idempotencyKey: String?, val paid: Boolean,
                               val errorMessage: String?)

    private val state by lazy { State() }

    private class State {
        val customers = data.customers.map { c ->
            CustomerState(c.id, c.email, c.password, c.firstName, c.lastName, c.addresses.orEmpty(),
                c.orders.orEmpty().map { o -> OrderState(o.id, o.orderNumber, DateTime(o.processedAt), o.shippingAddress, o.lineItems, money(o.total)) }
                    .toMutableList())
        }.toMutableList()
        val tokens = mutableMapOf<String, Pair<CustomerState, DateTime>>()
        val checkouts = mutableMapOf<String, CheckoutState>()
        val payments = mutableMapOf<String, PaymentState>()
        val stock = data.products.flatMap { it.variants }.associate { it.id to it.quantity }.toMutableMap()
        val giftCardBalances = data.giftCards.associate { it.code.uppercase(Locale.ROOT) to money(it.balance) }.toMutableMap()
        val vault = mutableMapOf<String, CreditCard>()
        var lastNumber = 0
        fun next(): Int = ++lastNumber
    }

    // ------------------------------------------------------------------ entry points

    /** A selection: the asked fields of one object, and the arguments it was asked with. */
    private class Sel(val args: Map<String, Any?>, val fields: List<Field>) {
        fun sub(name: String): Sel? {
            val matches = fields.filter { it.name == name }
            if (matches.isEmpty()) return null
            return Sel(matches.first().args, matches.flatMap { it.selection?.fields.orEmpty() })
        }
    }

    private val NONE = Sel(emptyMap(), emptyList())

    /** The payment the running checkout mutation made or found, for its payload. */
    private var madePayment: PaymentState? = null

    fun query(query: Storefront.QueryRootQuery): Storefront.QueryRoot {
        val root = Storefront.QueryRoot()
        val sel = Sel(emptyMap(), query.fields)
        for (name in query.fields.map { it.name }.distinct()) {
            val s = sel.sub(name)!!
            root.put(name, when (name) {
                "shop" -> shop(s)
                "node" -> node(s.args["id"], s)
                "nodes" -> (s.args["ids"] as List<*>).map { node(it, s) }
                "collections" -> connection(data.collections, s, Storefront.CollectionConnection(), { Storefront.CollectionEdge() }, { it.id }) { c, cs -> collection(c, cs) }
                "collectionByHandle" -> data.collections.firstOrNull { it.handle == s.args["handle"] }?.let { collection(it, s) }
                "products" -> products(data.products, s, false)
                "productByHandle" -> data.products.firstOrNull { it.handle == s.args["handle"] }?.let { product(it, s) }
                "customer" -> customerOfToken(s.args["customerAccessToken"] as String?)?.let { customer(it, s) }
                else -> throw GraphError.Unknown("Field '$name' doesn't exist on type 'QueryRoot'")
            })
        }
        return root
    }

    fun mutate(mutation: Storefront.MutationQuery): Storefront.Mutation {
        val root = Storefront.Mutation()
        for (field in mutation.fields) {
            val s = Sel(field.args, field.selection?.fields.orEmpty())
            val a = field.args
            root.put(field.name, when (field.name) {
                "customerCreate" -> customerCreate(a["input"] as Storefront.CustomerCreateInput, s)
                "customerAccessTokenCreate" -> customerAccessTokenCreate(a["input"] as Storefront.CustomerAccessTokenCreateInput, s)
                "checkoutCreate" -> checkoutCreate(a["input"] as Storefront.CheckoutCreateInput, s)
                "checkoutLineItemsReplace" -> onCheckout(Storefront.CheckoutLineItemsReplacePayload(), a, s) { c, errors ->
                    @Suppress("UNCHECKED_CAST")
                    lines(a["lineItems"] as List<Storefront.CheckoutLineItemInput>, errors)?.let { c.lines = it }
                }
                "checkoutShippingAddressUpdateV2" -> onCheckout(Storefront.CheckoutShippingAddressUpdateV2Payload(), a, s) { c, errors ->
                    address(a["shippingAddress"] as Storefront.MailingAddressInput?, errors)?.let { address ->
                        c.address = address
                        if (rates(c).none { it.handle == c.shippingHandle }) c.shippingHandle = null
                    }
                }
                "checkoutShippingLineUpdate" -> onCheckout(Storefront.CheckoutShippingLineUpdatePayload(), a, s) { c, errors ->
                    val handle = a["shippingRateHandle"] as String?
                    if (c.address == null) errors.add(userError("Shipping address can't be blank", "shippingAddress"))
                    else if (rates(c).none { it.handle == handle }) errors.add(userError("Shipping rate isn't available for this address", "shippingRateHandle"))
                    else c.shippingHandle = handle
                }
                "checkoutEmailUpdateV2" -> onCheckout(Storefront.CheckoutEmailUpdateV2Payload(), a, s) { c, errors ->
                    val email = a["email"] as String?
                    if (validEmail(email, errors)) c.email = email
                }
                "checkoutAttributesUpdateV2" -> onCheckout(Storefront.CheckoutAttributesUpdateV2Payload(), a, s) { c, _ ->
                    c.note = (a["input"] as Storefront.CheckoutAttributesUpdateV2Input).note
                }
                "checkoutDiscountCodeApplyV2" -> onCheckout(Storefront.CheckoutDiscountCodeApplyV2Payload(), a, s) { c, errors ->
                    val code = (a["discountCode"] as String?)?.trim().orEmpty()
                    val discount = data.discountCodes.firstOrNull { it.code.equals(code, ignoreCase = true) }
                    when {
                        discount == null -> errors.add(userError("Discount code No valid discount matches the code entered", "discountCode"))
                        itemsTotal(c) < money(discount.minimumSubtotal) ->
                            errors.add(userError("Discount code ${discount.code} needs a subtotal of at least ${money(discount.minimumSubtotal)}", "discountCode"))
                        else -> c.discountCode = discount.code
                    }
                }
                "checkoutGiftCardsAppend" -> onCheckout(Storefront.CheckoutGiftCardsAppendPayload(), a, s) { c, errors ->
                    val codes = (a["giftCardCodes"] as List<*>).map { it.toString().trim().uppercase(Locale.ROOT) }
                    for (code in codes) {
                        val balance = state.giftCardBalances[code]
                        when {
                            balance == null -> errors.add(userError("Gift card code is invalid", "giftCardCodes"))
                            balance.signum() == 0 -> errors.add(userError("Gift card has no balance left", "giftCardCodes"))
                            code in c.giftCards -> errors.add(userError("Gift card has already been applied", "giftCardCodes"))
                        }
                    }
                    if (errors.isEmpty()) c.giftCards.addAll(codes.distinct())
                }
                "checkoutCompleteWithCreditCardV2" -> {
                    val payment = a["payment"] as Storefront.CreditCardPaymentInputV2
                    onCheckout(Storefront.CheckoutCompleteWithCreditCardV2Payload(), a, s) { c, errors ->
                        if (payment.vaultId !in state.vault) errors.add(userError("Credit card could not be found", "vaultId"))
                        else pay(c, payment.idempotencyKey,
                            "The card was declined: card payments can't be taken in this build.", errors)
                    }
                }
                "checkoutCompleteWithTokenizedPaymentV2" -> {
                    val payment = a["payment"] as Storefront.TokenizedPaymentInputV2
                    onCheckout(Storefront.CheckoutCompleteWithTokenizedPaymentV2Payload(), a, s) { c, errors ->
                        if (payment.type !in WALLET_TYPES) errors.add(userError("Payment type ${payment.type} is not supported", "type"))
                        else if (payment.paymentData.isNullOrBlank()) errors.add(userError("Payment data can't be blank", "paymentData"))
                        else pay(c, payment.idempotencyKey,
                            "The wallet payment was declined: wallet payments can't be taken in this build.", errors)
                    }
                }
                else -> throw GraphError.Unknown("Field '${field.name}' doesn't exist on type 'Mutation'")
            })
        }
        return root
    }

    /** Keeps the card and answers the vault token that checkoutCompleteWithCreditCardV2 takes. */
    internal fun vault(card: CreditCard): String {
        val digits = card.number.filter { it.isDigit() }
        if (digits.length !in 12..19 || !luhn(digits)) throw IllegalArgumentException("The card number is invalid")
        val token = "vault-" + UUID.randomUUID()
        state.vault[token] = card
        return token
    }

    // ------------------------------------------------------------------ customers

    private fun customerCreate(input: Storefront.CustomerCreateInput, s: Sel): Storefront.CustomerCreatePayload {
        val errors = mutableListOf<Storefront.CustomerUserError>()
        if (!input.email.orEmpty().matches(EMAIL)) errors.add(customerError("Email is invalid", "INVALID", "input", "email"))
        else if (state.customers.any { it.email.equals(input.email, ignoreCase = true) }) errors.add(customerError("Email has already been taken", "TAKEN", "input", "email"))
        if (input.password.orEmpty().length < 5) errors.add(customerError("Password is too short (minimum is 5 characters)", "TOO_SHORT", "input", "password"))
        val created = if (errors.isEmpty()) {
            CustomerState("gid://shopify/Customer/${state.customers.size + 1}", input.email, input.password, input.firstName, input.lastName,
                emptyList(), mutableListOf()).also { state.customers.add(it) }
        } else null
        return Storefront.CustomerCreatePayload()
            .put("customer", created?.let { customer(it, s.sub("customer") ?: NONE) })
            .put("customerUserErrors", errors)
    }

    private fun customerAccessTokenCreate(input: Storefront.CustomerAccessTokenCreateInput, s: Sel): Storefront.CustomerAccessTokenCreatePayload {
        val customer = state.customers.firstOrNull { it.email.equals(input.email, ignoreCase = true) && it.password == input.password }
        val token = customer?.let {
            val value = UUID.randomUUID().toString().replace("-", "")
            val expiresAt = DateTime.now().plusDays(14)
            state.tokens[value] = it to expiresAt
            Storefront.CustomerAccessToken().put("accessToken", value).put("expiresAt", expiresAt)
        }
        return Storefront.CustomerAccessTokenCreatePayload()
            .put("customerAccessToken", token)
            .put("customerUserErrors", if (token == null) listOf(customerError("Unidentified customer", "UNIDENTIFIED_CUSTOMER")) else emptyList())
    }

    private fun customerOfToken(token: String?): CustomerState? =
        state.tokens[token]?.takeIf { it.second.isAfterNow }?.first

    private fun customer(c: CustomerState, s: Sel): Storefront.Customer {
        val o = Storefront.Customer().put("id", id(c.id)).put("email", c.email).put("firstName", c.firstName).put("lastName", c.lastName)
            .put("displayName", listOfNotNull(c.firstName, c.lastName).joinToString(" ").ifBlank { c.email })
        s.sub("addresses")?.let { a ->
            o.put("addresses", connection(c.addresses.indices.toList(), a, Storefront.MailingAddressConnection(), { Storefront.MailingAddressEdge() },
                { "${c.id}-$it" }) { i, _ -> mailingAddress(c.addresses[i], "${c.id}-$i") })
        }
        s.sub("orders")?.let { a ->
            val orders = c.orders.sortedBy { it.number }
            o.put("orders", connection(if (a.args["reverse"] == true) orders.reversed() else orders, a, Storefront.OrderConnection(),
                { Storefront.OrderEdge() }, { it.id }) { order, os -> order(order, os) })
        }
        return o
    }

    private fun order(o: OrderState, s: Sel): Storefront.Order {
        val order = Storefront.Order().put("id", id(o.id)).put("orderNumber", o.number).put("processedAt", o.processedAt)
            .put("statusUrl", "${data.shop.primaryDomain.url}/orders/${gidNumber(o.id)}").put("totalPrice", o.total)
            .put("shippingAddress", o.address?.let { mailingAddress(it, o.id) })
        s.sub("lineItems")?.let { a ->
            order.put("lineItems", connection(o.lines.indices.toList(), a, Storefront.OrderLineItemConnection(), { Storefront.OrderLineItemEdge() },
                { "${o.id}-$it" }) { i, ls ->
                val line = o.lines[i]
                Storefront.OrderLineItem().put("title", line.title).put("quantity", line.quantity)
                    .put("variant", variantById(line.variantId)?.let { (p, v) -> variant(p, v, ls.sub("variant") ?: NONE) })
            })
        }
        return order
    }

    // ------------------------------------------------------------------ catalogue

    private fun shop(s: Sel): Storefront.Shop {
        val shop = data.shop
        val o = Storefront.Shop().put("name", shop.name)
            .put("primaryDomain", Storefront.Domain().put("url", shop.primaryDomain.url))
            .put("paymentSettings", Storefront.PaymentSettings().put("currencyCode", currency())
                .put("countryCode", Storefront.CountryCode.valueOf(shop.countryCode)))
        s.sub("products")?.let { o.put("products", products(data.products, it, false)) }
        return o
    }

    private fun node(id: Any?, s: Sel): Storefront.Node? {
        val gid = gid(id) ?: return null
        val type = gid.substringAfter("gid://shopify/").substringBefore("/")
        val part = s.sub(type) ?: NONE
        return when (type) {
            "Product" -> data.products.firstOrNull { it.id == gid }?.let { product(it, part) }
            "Collection" -> data.collections.firstOrNull { it.id == gid }?.let { collection(it, part) }
            "Checkout" -> state.checkouts[gid]?.let { checkout(it, part) }
            "Payment" -> state.payments[gid]?.let { payment(it) }
            else -> null
        }
    }

    private fun collection(c: CollectionJ, s: Sel): Storefront.Collection {
        val o = Storefront.Collection().put("id", id(c.id)).put("handle", c.handle).put("title", c.title)
            .put("image", c.image?.let { image(it) })
        s.sub("products")?.let { a ->
            o.put("products", products(c.products.mapNotNull { n -> data.products.firstOrNull { gidNumber(it.id) == n.toString() } }, a, true))
        }
        return o
    }

    /** A product connection: filtered by the query argument, sorted by sortKey and reverse, then paged. */
    private fun products(all: List<ProductJ>, s: Sel, inCollection: Boolean): Storefront.ProductConnection {
        val matcher = (s.args["query"] as String?)?.takeIf { it.isNotBlank() }?.let { QueryMatcher(it) }
        var list = if (matcher == null) all else all.filter { matcher.matches(it) }
        list = when (s.args["sortKey"]) {
            Storefront.ProductCollectionSortKeys.PRICE -> list.sortedBy { p -> p.variants.minOf { money(it.price) } }
            // Best selling counts only the units in the shop file's orders and in orders completed
            // in this process, where Shopify counts the store's real sales.
            Storefront.ProductCollectionSortKeys.BEST_SELLING -> list.sortedByDescending { unitsSold(it) }
            Storefront.ProductCollectionSortKeys.CREATED -> list.sortedBy { DateTime(it.createdAt) }
            else -> if (inCollection || matcher != null) list else list.sortedBy { gidNumber(it.id).toInt() }
        }
        if (s.args["reverse"] == true) list = list.reversed()
        return connection(list, s, Storefront.ProductConnection(), { Storefront.ProductEdge() }, { it.id }) { p, ps -> product(p, ps) }
    }

    private fun product(p: ProductJ, s: Sel): Storefront.Product {
        val o = Storefront.Product().put("id", id(p.id)).put("handle", p.handle).put("title", p.title)
            .put("descriptionHtml", p.descriptionHtml).put("tags", p.tags.orEmpty().toList())
            .put("options", p.options.orEmpty().mapIndexed { i, option ->
                Storefront.ProductOption().put("id", id("gid://shopify/ProductOption/${gidNumber(p.id)}$i")).put("name", option.name)
                    .put("values", option.values.toList())
            })
        s.sub("images")?.let { a ->
            o.put("images", connection(p.images.orEmpty(), a, Storefront.ImageConnection(), { Storefront.ImageEdge() }, { p.id + "-" + it }) { url, _ -> image(url) })
        }
        s.sub("variants")?.let { a ->
            o.put("variants", connection(p.variants, a, Storefront.ProductVariantConnection(), { Storefront.ProductVariantEdge() }, { it.id }) { v, vs ->
                variant(p, v, vs)
            })
        }
        s.sub("collections")?.let { a ->
            val number = gidNumber(p.id).toInt()
            o.put("collections", connection(data.collections.filter { number in it.products }, a, Storefront.CollectionConnection(),
                { Storefront.CollectionEdge() }, { it.id }) { c, cs -> collection(c, cs) })
        }
        return o
    }

    private fun variant(p: ProductJ, v: VariantJ, s: Sel): Storefront.ProductVariant {
        return Storefront.ProductVariant().put("id", id(v.id)).put("title", v.title)
            .put("price", money(v.price)).put("compareAtPrice", v.compareAtPrice?.let { money(it) }).put("availableForSale", stock(v) > 0)
            .put("selectedOptions", v.selectedOptions.orEmpty().map { Storefront.SelectedOption().put("name", it.name).put("value", it.value) })
            .put("image", v.image?.let { image(it) })
            .put("product", s.sub("product")?.let { product(p, it) })
    }

    /**
     * transformedSrc is the original URL, and any size or crop arguments asked with it are
     * ignored; Shopify answers a transformed image URL for them.
     */
    private fun image(url: String) = Storefront.Image().put("originalSrc", url).put("transformedSrc", url)

    private fun variantById(id: Any?): Pair<ProductJ, VariantJ>? {
        val gid = gid(id) ?: return null
        for (p in data.products) p.variants.firstOrNull { it.id == gid }?.let { return p to it }
        return null
    }

    private fun stock(v: VariantJ) = state.stock[v.id] ?: 0

    private fun unitsSold(p: ProductJ): Int {
        val ids = p.variants.map { it.id }.toSet()
        return state.customers.flatMap { it.orders }.flatMap { it.lines }.filter { it.variantId in ids }.sumOf { it.quantity }
    }

    /** The shop's search syntax: words, tag:value, title:value, AND, OR, NOT or -, parentheses, quotes, a trailing * for a prefix. */
    private class QueryMatcher(query: String) {
        private val tokens = tokenize(query)
        private var pos = 0
        private val tree: (ProductJ) -> Boolean = parseOr()

        fun matches(p: ProductJ) = tree(p)

        private fun peek() = tokens.getOrNull(pos)

        private fun parseOr(): (ProductJ) -> Boolean {
            val parts = mutableListOf(parseAnd())
            while (peek() == "OR") { pos++; parts.add(parseAnd()) }
            return { p -> parts.any { it(p) } }
        }

        private fun parseAnd(): (ProductJ) -> Boolean {
            val parts = mutableListOf<(ProductJ) -> Boolean>()
            while (true) {
                val t = peek() ?: break
                if (t == "OR" || t == ")") break
                if (t == "AND") { pos++; continue }
                parts.add(parseUnary())
            }
            return { p -> parts.all { it(p) } }
        }

        private fun parseUnary(): (ProductJ) -> Boolean {
            val t = tokens[pos++]
            return when {
                t == "NOT" -> { val inner = parseUnary(); { p -> !inner(p) } }
                t == "(" -> { val inner = parseOr(); if (peek() == ")") pos++; inner }
                t.startsWith("-") && t.length > 1 -> { val inner = term(t.substring(1)); { p -> !inner(p) } }
                else -> term(t)
            }
        }

        private fun term(t: String): (ProductJ) -> Boolean {
            val field = if (t.contains(":")) t.substringBefore(":").lowercase(Locale.ROOT) else ""
            val raw = if (field.isEmpty()) t else t.substringAfter(":")
            val prefix = raw.endsWith("*")
            val value = raw.removeSuffix("*").lowercase(Locale.ROOT)
            val equal = { s: String? -> s != null && s.lowercase(Locale.ROOT).let { if (prefix) it.startsWith(value) else it == value } }
            val contains = { s: String? -> s != null && s.lowercase(Locale.ROOT).contains(value) }
            // Only the tag and title fields are told apart. Any other field:value, such as vendor
            // or product_type, which Shopify filters on, is matched as plain text against title,
            // type, vendor, tags and the description with its markup removed. A title: term
            // matches any title that contains the value. A tag: term must equal a tag, or start it
            // when the value ends in *.
            return when (field) {
                "tag" -> { p -> p.tags.orEmpty().any(equal) }
                "title" -> { p -> contains(p.title) }
                else -> { p ->
                    contains(p.title) || contains(p.productType) || contains(p.vendor) || p.tags.orEmpty().any(contains) ||
                        contains(p.descriptionHtml?.replace(Regex("<[^>]*>"), " "))
                }
            }
        }

        companion object {
            fun tokenize(query: String): List<String> {
                val tokens = mutableListOf<String>()
                val current = StringBuilder()
                var quoted = false
                fun flush() { if (current.isNotEmpty()) tokens.add(current.toString()); current.setLength(0) }
                for (ch in query) {
                    when {
                        ch == '"' -> quoted = !quoted
                        quoted -> current.append(ch)
                        ch.isWhitespace() -> flush()
                        ch == '(' || ch == ')' -> { flush(); tokens.add(ch.toString()) }
                        else -> current.append(ch)
                    }
                }
                flush()
                return tokens
            }
        }
    }

    // ------------------------------------------------------------------ checkouts

    private fun checkoutCreate(input: Storefront.CheckoutCreateInput, s: Sel): Storefront.CheckoutCreatePayload {
        val errors = mutableListOf<Storefront.CheckoutUserError>()
        val lines = lines(input.lineItems.orEmpty(), errors)
        if (input.email != null) validEmail(input.email, errors)
        val checkout = if (errors.isEmpty()) {
            CheckoutState("gid://shopify/Checkout/${state.next()}").also {
                it.email = input.email
                it.lines = lines.orEmpty()
                state.checkouts[it.id] = it
            }
        } else null
        return Storefront.CheckoutCreatePayload()
            .put("checkout", checkout?.let { checkout(it, s.sub("checkout") ?: NONE) })
            .put("checkoutUserErrors", errors)
    }

    /** Runs a checkout mutation on the checkout named by checkoutId; a change that raises user errors is not made. */
    private fun <T : Storefront.CheckoutPayload<T>> onCheckout(payload: T, args: Map<String, Any?>, s: Sel,
                                                               change: (CheckoutState, MutableList<Storefront.CheckoutUserError>) -> Unit): T {
        val errors = mutableListOf<Storefront.CheckoutUserError>()
        val checkout = gid(args["checkoutId"])?.let { state.checkouts[it] }
        madePayment = null
        when {
            checkout == null -> errors.add(userError("Checkout does not exist", "checkoutId"))
            checkout.completed -> errors.add(userError("Checkout is already completed.", "checkoutId"))
            else -> change(checkout, errors)
        }
        val payment = madePayment
        return payload
            .put("checkout", checkout?.let { checkout(it, s.sub("checkout") ?: NONE) })
            .put("checkoutUserErrors", errors)
            .put("payment", payment?.let { payment(it) })
    }

    private fun lines(inputs: List<Storefront.CheckoutLineItemInput>, errors: MutableList<Storefront.CheckoutUserError>): List<Line>? {
        val lines = mutableListOf<Line>()
        inputs.forEachIndexed { i, input ->
            val found = variantById(input.variantId)
            when {
                found == null -> errors.add(userError("Variant is invalid", "lineItems", "$i", "variantId"))
                input.quantity < 0 -> errors.add(userError("Quantity must be greater than or equal to 0", "lineItems", "$i", "quantity"))
                input.quantity > 0 -> {
                    val index = lines.indexOfFirst { it.variantId == found.second.id }
                    if (index < 0) lines.add(Line(found.second.id, input.quantity, input.customAttributes.orEmpty()))
                    else lines[index] = Line(found.second.id, lines[index].quantity + input.quantity, lines[index].attributes)
                }
            }
        }
        return if (errors.isEmpty()) lines else null
    }

    private fun address(input: Storefront.MailingAddressInput?, errors: MutableList<Storefront.CheckoutUserError>): AddressJ? {
        if (input == null) {
            errors.add(userError("Shipping address can't be blank", "shippingAddress"))
            return null
        }
        val required = listOf("lastName" to input.lastName, "address1" to input.address1, "city" to input.city, "zip" to input.zip, "country" to input.country)
        for ((name, value) in required) if (value.isNullOrBlank()) {
            errors.add(userError("${name.replaceFirstChar { it.uppercase() }.replace("1", " 1")} can't be blank", "shippingAddress", name))
        }
        val countryCode = input.country?.let { countryCode(it) }
        if (!input.country.isNullOrBlank() && countryCode == null) errors.add(userError("Country is not supported", "shippingAddress", "country"))
        if (errors.isNotEmpty()) return null
        // provinceCode is the province text itself, uppercased, and only when it has three
        // characters or fewer, so a full name such as "Ontario" gets no code; Shopify looks the
        // code up from the province name.
        return AddressJ(input.firstName, input.lastName, input.address1, input.address2, input.city, input.province,
            input.province?.takeIf { it.length <= 3 }?.uppercase(Locale.ROOT), Locale("", countryCode!!).getDisplayCountry(Locale.ENGLISH),
            countryCode, input.zip, input.phone)
    }

    private fun countryCode(country: String): String? {
        val codes = Locale.getISOCountries()
        return codes.firstOrNull { it.equals(country.trim(), ignoreCase = true) }
            ?: codes.firstOrNull { Locale("", it).getDisplayCountry(Locale.ENGLISH).equals(country.trim(), ignoreCase = true) }
    }

    private fun validEmail(email: String?, errors: MutableList<Storefront.CheckoutUserError>): Boolean {
        if (email.orEmpty().matches(EMAIL)) return true
        errors.add(userError("Email is invalid", "email"))
        return false
    }

    private fun rates(c: CheckoutState): List<RateJ> {
        val code = c.address?.countryCode ?: return emptyList()
        return data.shippingRates.filter { code in it.countries.orEmpty() }
            .ifEmpty { data.shippingRates.filter { it.countries.isNullOrEmpty() } }
    }

    private fun ratePrice(c: CheckoutState, rate: RateJ): BigDecimal =
        if (rate.freeOver != null && subtotal(c) >= money(rate.freeOver)) money("0") else money(rate.price)

    private fun itemsTotal(c: CheckoutState): BigDecimal =
        c.lines.fold(money("0")) { sum, line -> sum + money(variantById(line.variantId)!!.second.price) * BigDecimal(line.quantity) }

    /** The applied discount code, when the checkout still meets its minimum. */
    private fun discount(c: CheckoutState): DiscountJ? =
        data.discountCodes.firstOrNull { it.code == c.discountCode }?.takeIf { itemsTotal(c) >= money(it.minimumSubtotal) }

    /** Each line's share of the discount; the last line takes what rounding leaves. */
    private fun allocations(c: CheckoutState): List<BigDecimal> {
        val discount = discount(c) ?: return c.lines.map { money("0") }
        val items = itemsTotal(c)
        val total = (discount.percentage?.let { items * BigDecimal(it) / BigDecimal(100) } ?: money(discount.amount)).min(items).scale2()
        var left = total
        return c.lines.mapIndexed { i, line ->
            val lineTotal = money(variantById(line.variantId)!!.second.price) * BigDecimal(line.quantity)
            val share = if (i == c.lines.lastIndex) left else (total * lineTotal).divide(items, 2, RoundingMode.HALF_UP)
            left -= share
            share
        }
    }

    private fun subtotal(c: CheckoutState) = (itemsTotal(c) - allocations(c).fold(money("0")) { a, b -> a + b }).scale2()

    private fun shipping(c: CheckoutState): BigDecimal =
        rates(c).firstOrNull { it.handle == c.shippingHandle }?.let { ratePrice(c, it) } ?: money("0")

    /**
     * One flat taxRate from the shop file is charged on the discounted subtotal for every address,
     * where Shopify works tax out from the shipping address and the shop's tax settings.
     */
    private fun tax(c: CheckoutState) = (subtotal(c) * BigDecimal(data.taxRate)).scale2()

    private fun total(c: CheckoutState) = subtotal(c) + shipping(c) + tax(c)

    /** What each applied gift card pays, in the order they were applied. */
    private fun giftCardsUsed(c: CheckoutState): List<BigDecimal> {
        var left = total(c)
        return c.giftCards.map { code ->
            val used = state.giftCardBalances[code]!!.min(left)
            left -= used
            used
        }
    }

    private fun paymentDue(c: CheckoutState) = total(c) - giftCardsUsed(c).fold(money("0")) { a, b -> a + b }

    private fun checkout(c: CheckoutState, s: Sel): Storefront.Checkout {
        // ready is always true here, and every figure is filled in the first answer; Shopify can
        // answer ready false until it has worked out taxes. requiresShipping is true for any
        // checkout with lines, where Shopify goes by whether its variants need shipping.
        val o = Storefront.Checkout().put("id", id(c.id)).put("ready", true)
            .put("webUrl", "${data.shop.primaryDomain.url}/checkouts/${gidNumber(c.id)}")
            .put("email", c.email).put("note", c.note).put("requiresShipping", c.lines.isNotEmpty()).put("currencyCode", currency())
            .put("subtotalPrice", subtotal(c)).put("totalPrice", total(c)).put("totalTax", tax(c))
            .put("totalPriceV2", moneyV2(total(c))).put("paymentDueV2", moneyV2(paymentDue(c)))
            .put("shippingAddress", c.address?.let { mailingAddress(it, c.id) })
            .put("availableShippingRates", c.address?.let {
                // Rates are ready at once here; Shopify may answer ready false with no rates until
                // it has worked them out.
                Storefront.AvailableShippingRates().put("ready", true).put("shippingRates", rates(c).map { rate -> shippingRate(c, rate) })
            })
            .put("shippingLine", rates(c).firstOrNull { it.handle == c.shippingHandle }?.let { shippingRate(c, it) })
            .put("shippingDiscountAllocations", ArrayList<Storefront.DiscountAllocation>())
            .put("appliedGiftCards", c.giftCards.zip(giftCardsUsed(c)).mapIndexed { i, (code, used) ->
                Storefront.AppliedGiftCard().put("id", id("gid://shopify/AppliedGiftCard/${gidNumber(c.id)}$i")).put("amountUsedV2", moneyV2(used))
            })
            .put("order", c.order?.let { order(it, s.sub("order") ?: NONE) })
        s.sub("lineItems")?.let { a ->
            val shares = allocations(c)
            val discount = discount(c)
            o.put("lineItems", connection(c.lines.indices.toList(), a, Storefront.CheckoutLineItemConnection(), { Storefront.CheckoutLineItemEdge() },
                { "${c.id}-$it" }) { i, ls ->
                val line = c.lines[i]
                val (p, v) = variantById(line.variantId)!!
                Storefront.CheckoutLineItem().put("id", id("gid://shopify/CheckoutLineItem/${gidNumber(v.id)}${gidNumber(c.id)}"))
                    .put("title", p.title).put("quantity", line.quantity)
                    .put("variant", variant(p, v, ls.sub("variant") ?: NONE))
                    .put("discountAllocations", if (discount == null) emptyList() else listOf(Storefront.DiscountAllocation()
                        .put("allocatedAmount", moneyV2(shares[i]))
                        .put("discountApplication", Storefront.DiscountCodeApplication().put("code", discount.code).put("applicable", true))))
            })
        }
        return o
    }

    private fun shippingRate(c: CheckoutState, rate: RateJ) = Storefront.ShippingRate().put("handle", rate.handle).put("title", rate.title)
        .put("price", ratePrice(c, rate))

    private fun mailingAddress(a: AddressJ, key: String) = Storefront.MailingAddress()
        .put("id", id("gid://shopify/MailingAddress/${key.filter { it.isDigit() }}")).put("firstName", a.firstName).put("lastName", a.lastName)
        .put("address1", a.address1).put("address2", a.address2)
        .put("city", a.city).put("province", a.province).put("provinceCode", a.provinceCode).put("country", a.country)
        .put("countryCode", a.countryCode).put("zip", a.zip).put("phone", a.phone)

    // ------------------------------------------------------------------ payments

    private fun pay(c: CheckoutState, idempotencyKey: String?, declined: String,
                    errors: MutableList<Storefront.CheckoutUserError>) {
        state.payments.values.firstOrNull { it.checkout === c && idempotencyKey != null && it.idempotencyKey == idempotencyKey }?.let {
            madePayment = it
            return
        }
        if (c.lines.isEmpty()) errors.add(userError("Checkout has no line items", "lineItems"))
        if (c.email.isNullOrBlank()) errors.add(userError("Email can't be blank", "email"))
        if (c.address == null) errors.add(userError("Shipping address can't be blank", "shippingAddress"))
        else if (c.shippingHandle == null) errors.add(userError("Shipping rate can't be blank", "shippingLine"))
        c.lines.forEachIndexed { i, line ->
            val inStock = state.stock[line.variantId] ?: 0
            if (line.quantity > inStock) errors.add(userError("Only $inStock left in stock", "lineItems", "$i", "quantity"))
        }
        if (errors.isNotEmpty()) return
        val paid = payments == Payments.PAID
        val payment = PaymentState("gid://shopify/Payment/${state.next()}", c, idempotencyKey, paid, if (paid) null else declined)
        state.payments[payment.id] = payment
        madePayment = payment
        if (paid) complete(c)
    }

    /** A paid checkout becomes an order: stock and gift card balances go down, the customer with its email gets the order. */
    private fun complete(c: CheckoutState) {
        c.giftCards.zip(giftCardsUsed(c)).forEach { (code, used) -> state.giftCardBalances[code] = state.giftCardBalances[code]!! - used }
        val number = (state.customers.flatMap { it.orders }.maxOfOrNull { it.number } ?: 1000) + 1
        val order = OrderState("gid://shopify/Order/$number", number, DateTime.now(), c.address,
            c.lines.map { OrderLineJ(it.variantId, variantById(it.variantId)!!.first.title, it.quantity) }, total(c))
        c.lines.forEach { state.stock[it.variantId] = (state.stock[it.variantId] ?: 0) - it.quantity }
        c.order = order
        c.completed = true
        state.customers.firstOrNull { it.email.equals(c.email, ignoreCase = true) }?.orders?.add(order)
    }

    /**
     * A payment answers its final state at once and keeps it, also when read again through node.
     * Shopify's payment can first come back not ready, and is then polled until its transaction
     * settles.
     */
    private fun payment(p: PaymentState) = Storefront.Payment().put("id", id(p.id)).put("ready", p.paid).put("errorMessage", p.errorMessage)
        .put("transaction", Storefront.Transaction()
            .put("statusV2", if (p.paid) Storefront.TransactionStatus.SUCCESS else Storefront.TransactionStatus.FAILURE))

    // ------------------------------------------------------------------ helpers

    /** Pages a list by first and after; cursors are the base64 of each item's key. */
    private fun <D, E : Storefront.Edge<E, N>, N, C : Storefront.Connection<C, E>> connection(
        items: List<D>, s: Sel, connection: C, edge: () -> E, key: (D) -> String, node: (D, Sel) -> N
    ): C {
        val cursors = items.map { Base64.getEncoder().encodeToString(key(it).toByteArray()) }
        val from = (s.args["after"] as String?)?.let { after -> cursors.indexOf(after).let { if (it < 0) items.size else it + 1 } } ?: 0
        val to = (s.args["first"] as Int?)?.let { minOf(items.size, from + it) } ?: items.size
        val nodeSel = s.sub("edges")?.sub("node") ?: NONE
        // Only edges are filled. pageInfo, which Shopify's connections carry with hasNextPage, is
        // never set here, and last and before are ignored, so paging works only forward with first
        // and after.
        connection.put("edges", (from until to).map { i -> edge().put("cursor", cursors[i]).put("node", node(items[i], nodeSel)) })
        return connection
    }

    private fun id(gid: String) = ID(Base64.getEncoder().encodeToString(gid.toByteArray()))

    /** The "gid://shopify/<Type>/<n>" form of an id given in either form; a query after "?" is dropped. */
    private fun gid(id: Any?): String? {
        val text = id?.toString()?.trim() ?: return null
        val plain = if (text.startsWith("gid://")) text else try {
            String(Base64.getMimeDecoder().decode(text))
        } catch (e: IllegalArgumentException) {
            return null
        }
        return plain.takeIf { it.startsWith("gid://shopify/") }?.substringBefore("?")
    }

    private fun gidNumber(gid: String) = gid.substringAfterLast("/")

    private fun currency() = Storefront.CurrencyCode.valueOf(data.shop.currencyCode)

    private fun moneyV2(amount: BigDecimal) = Storefront.MoneyV2().put("amount", amount.scale2().toPlainString()).put("currencyCode", currency())

    private fun userError(message: String, vararg field: String) = Storefront.CheckoutUserError()
        .put("message", message).put("field", field.toList()).put("code", "INVALID")

    private fun customerError(message: String, code: String, vararg field: String) = Storefront.CustomerUserError()
        .put("message", message).put("field", if (field.isEmpty()) null else field.toList()).put("code", code)

    private fun luhn(digits: String) = digits.reversed().mapIndexed { i, ch ->
        val d = ch - '0'
        if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
    }.sum() % 10 == 0

    private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

    private val WALLET_TYPES = setOf("android_pay", "google_pay")
}

private fun money(value: String?) = BigDecimal(value ?: "0").setScale(2, RoundingMode.HALF_UP)

private fun BigDecimal.scale2(): BigDecimal = setScale(2, RoundingMode.HALF_UP)
