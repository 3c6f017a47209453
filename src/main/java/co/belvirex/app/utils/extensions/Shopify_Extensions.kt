/*
 * Extension helpers over Shopify Storefront GraphQL models: they flatten connection `edges` into
 * `node` lists, read pagination cursors, derive prices and image URLs, match variants to chosen
 * options, and format addresses, money and errors. Price helpers rely on getVariantsObjects
 * sorting variants by ascending price, so the first variant is the cheapest. The private discount
 * fragment is applied inside fragmentForCheckout, which requests the line items, shipping address
 * and gift card fields read by the Checkout helpers here.
 */
package co.belvirex.app.utils.extensions

import co.belvirex.app.models.CheckoutAddress
import co.belvirex.app.utils.BelvirexConfiguration
import com.shopify.buy3.Storefront
import com.shopify.buy3.pay.PayAddress
import java.math.BigDecimal

/**
 * Gives the cursor of the last loaded product edge, to request the next page; null when the shop,
 * products or edges are missing or the edge list is empty.
 */
fun Storefront.Shop?.getLastProductCursor(): String? {
    this?.let{
        return it.products?.edges?.lastOrNull()?.cursor
    }
    return null
}
/**
 * A null shop or missing products yields an empty list, never null.
 */
fun Storefront.Shop?.getProductsItems(): List<Storefront.Product> {
    this?.let{
        return it.products?.edges?.map { edge -> edge.node }.orEmpty()
    }
    return emptyList()
}

fun Storefront.Shop.getLastCursor(): String? {
    return products?.edges?.lastOrNull()?.cursor
}

/**
 * Counts units, not lines: two lines with quantities 2 and 3 give 5.
 */
fun Storefront.Checkout.getItemsCount(): Int {
    return lineItems.edges.sumBy { it.node.quantity }
}

val Storefront.Checkout.products: List<Storefront.CheckoutLineItem> get() {
    return lineItems.edges.map { it.node }
}

/**
 * Always returns a CheckoutAddress with the email copied; the name and address fields are set only
 * when the checkout has a shipping address.
 */
val Storefront.Checkout.shippingCheckoutAddress: CheckoutAddress get() {

    return CheckoutAddress().apply {
        email = this@shippingCheckoutAddress.email

        this@shippingCheckoutAddress.shippingAddress?.let{ address ->

            firstName = address.firstName
            lastName = address.lastName
            // address1 maps to street, address2 to unit and province to state, while country takes
            // the country code rather than the country name.
            street = address.address1
            unit = address.address2
            city = address.city
            state = address.province
            country = address.countryCode
            zipcode = address.zip
            phone = address.phone
        }
    }

}

/**
 * Sorted by ascending price, so firstOrNull gives the cheapest variant; the result is never null
 * despite the nullable type.
 */
fun Storefront.Product.getVariantsObjects(): List<Storefront.ProductVariant>? {
    return variants.edges.map { it.node }.sortedBy { it.price }
}

fun Storefront.Product.getAvailableVariants(): List<Storefront.ProductVariant> {
    return getVariantsObjects()?.filter { it.availableForSale }.orEmpty()
}

fun Storefront.Product.getVariantsList(): List<String> {
    return (getVariantsObjects() ?: emptyList()).map { it.title }
}

val Storefront.Product.price: BigDecimal get() {
    // Price of the cheapest variant, or ZERO when the product has no variants.
    return getVariantsObjects()?.firstOrNull()?.price ?: BigDecimal.ZERO
}

val Storefront.Product.compareAtPrice: BigDecimal get() {
    // Uses the compare-at price of the cheapest variant, not the highest across variants; ZERO
    // when there are no variants or that variant has none.
    return getVariantsObjects()?.firstOrNull()?.compareAtPrice ?: BigDecimal.ZERO
}

fun Storefront.Product.getImagesObjects(): List<Storefront.Image> {
    return images.edges.map { it.node }
}

fun Storefront.Product.getShopUrl(): String {
    // A null shop or primary domain is rendered as the text "null" in the URL.
    return "${BelvirexConfiguration.shop?.primaryDomain?.url}/products/${handle}"
}

fun Storefront.Product.getImage(): String? {
    return getImagesObjects().firstOrNull()?.transformedSrc
}

fun Storefront.Product.getImagesUrls(): List<String> {
    return getImagesObjects().map { it.transformedSrc }
}

fun Storefront.Product.imageWithSize(size: Int): String? {
    return getImagesObjects().firstOrNull()?.urlWithSize(size = size)
}

fun Storefront.Product.variantFromMatchingSelectedOptions(selectedOptions: List<Storefront.SelectedOption>): Storefront.ProductVariant? {
    //it finds the selected variant from a list of selectedOptions matching with this product options
    //in some cases, this could be more than one variant, but we will find the first one
    getVariantsObjects()?.forEach { variant ->
        var matchingOptionsCount = 0
        // The count check runs after each option, so a variant is returned once all options match:
        // for Size=M and Color=Red, a variant with both reaches 2 on the second option. Variants
        // are tried cheapest first; an empty selectedOptions list never enters this loop, giving
        // null.
        selectedOptions.forEach { selectedOption ->
            val isMatching = variant.selectedOptions.firstOrNull {
                it.name == selectedOption.name && it.value == selectedOption.value
            }
            if(isMatching != null) {
                matchingOptionsCount++
            }
            if(matchingOptionsCount == selectedOptions.size) {
                return variant
            }
        }
    }
    return null
}

fun Storefront.Product.getOptionIndexesWithMatchingVariant(variant: Storefront.ProductVariant): List<Int>? {

    val optionIndexes = mutableListOf<Int>()
    options?.forEach { option ->

        val variantSelectedOption = variant.selectedOptions?.firstOrNull { selectedOption ->
            selectedOption.name == option.name
        }
        variantSelectedOption?.value?.let { value ->
            option.values?.let {
                // indexOf gives -1 when the variant's value is not among the option's values, and
                // -1 is stored as is; options the variant has no value for are skipped, so the
                // list can be shorter than options.
                val optionIndex = it.indexOf(value)
                optionIndexes.add(optionIndex)
            }
        }
    }
    return optionIndexes
}

fun Storefront.Collection?.getProductsItems(): List<Storefront.Product> {
    // A null collection or missing products yields an empty list.
    return this?.products?.edges?.map { it.node }.orEmpty()
}

fun Storefront.Collection.getLastCursor(): String? {
    return products?.edges?.lastOrNull()?.cursor
}

fun Storefront.Collection.getFilteredTitle(): String? {

    var title = this.title

    if(title?.contains("_") == true) {
        // Keeps only the text after the last underscore: "men_shoes_Sale" becomes "Sale"; titles
        // without one are unchanged.
        title = title.split("_").last()
    }

    return title
}

fun Storefront.Order.getLineItemsList(): List<Storefront.OrderLineItem> {
    return lineItems.edges.map { it.node }
}

fun Storefront.MailingAddress.getFullName(): String {
    // Blank or null parts are dropped so no stray spaces appear: "Ann" with a null last name gives
    // "Ann".
    return listOf(firstName, lastName).filterNot { it.isNullOrBlank() }.joinToString(" ")
}

fun Storefront.MailingAddress.getAddress(): String {
    return listOf(address1, address2).filterNot { it.isNullOrBlank() }.joinToString(" ")
}

fun Storefront.MailingAddress.getCityProvinceZip(): String {
    return listOf(city, province, zip).filterNot { it.isNullOrBlank() }.joinToString(" ")
}

fun PayAddress.getMailingAddressInput(): Storefront.MailingAddressInput {

    // Copies each PayAddress field into the Storefront input used for checkout shipping address
    // updates.
    return Storefront.MailingAddressInput()
        .setAddress1(address1)
        .setAddress2(address2)
        .setCity(city)
        .setCountry(country)
        .setFirstName(firstName)
        .setLastName(lastName)
        .setPhone(phone)
        .setProvince(province)
        .setZip(zip)
}

fun Storefront.Image.urlWithSize(size: Int): String? {

    return originalSrc?.let {
        val from = it.lastIndexOf(".")
        val imageExtension = it.substring(from)
        // Inserts the size before the extension: "shoe.jpg" with size 200 becomes "shoe_200x.jpg";
        // a null originalSrc gives null.
        it.replace(imageExtension, "_${size}x" + imageExtension)
    }
}

fun Storefront.Customer.getReadableAddress(): String?{

    // Only the customer's first saved address is used; no addresses give null.
    val firstAddress = addresses?.edges?.firstOrNull()
    val address = firstAddress?.node

    return address?.let{
        "${it.address1}\n${it.address2}\n${it.city}, ${it.provinceCode} ${it.countryCode}"
    }
}

val Storefront.MoneyV2.amountAsDecimal: BigDecimal? get() {
    // Parses the amount string into BigDecimal; null when there is no amount.
    return amount?.let { BigDecimal(it) }
}

fun Storefront.MoneyV2.getAmountAsCurrency(): String? {
    return amount?.let { BigDecimal(it).getAsCurrency() }
}

fun List<Storefront.CheckoutUserError>.getAllErrorMessages(): String {
    // One message per line, in list order; an empty list gives an empty string.
    return joinToString("\n") { it.message }
}

fun List<Storefront.CheckoutUserError>.getFirstMessage(): String? {
    return firstOrNull()?.message
}

fun List<Storefront.CustomerUserError>.getFirstUserError(): String? {
    return firstOrNull()?.message
}

val List<Storefront.AppliedGiftCard>.totalGiftCardValue: BigDecimal get() {
    // Sums the amount used on each card, counting a missing amount as zero: 10.00 and 5.50 give
    // 15.50, and an empty list gives ZERO.
    var totalGiftCardValue = BigDecimal.ZERO
    forEach { giftCard ->
        val value = giftCard.amountUsedV2?.amount?.let {
            BigDecimal(it)
        } ?: BigDecimal.ZERO
        totalGiftCardValue = totalGiftCardValue.add(value)
    }
    return totalGiftCardValue
}

// Product connection
fun Storefront.ProductConnection.getProducts(): List<Storefront.Product> {
    // Unwraps each edge to its product node, keeping edge order.
    return edges.map { it.node }
}

// Query fragments

/**
 * The checkout fields the app reads, asked by every query and mutation that returns a checkout.
 */
fun Storefront.CheckoutQuery.fragmentForCheckout(): Storefront.CheckoutQuery = this
    .ready()
    .webUrl()
    .email()
    .note()
    .requiresShipping()
    .currencyCode()
    .subtotalPrice()
    .totalPrice()
    .totalTax()
    .totalPriceV2 { it.amount().currencyCode() }
    .paymentDueV2 { it.amount().currencyCode() }
    .shippingAddress { it.firstName().lastName().address1().address2().city().province().country().countryCode().zip().phone() }
    .availableShippingRates { rates -> rates.ready().shippingRates { it.handle().title().price() } }
    .shippingLine { it.handle().title().price() }
    .shippingDiscountAllocations { it.fragmentForDiscountAllocation() }
    .appliedGiftCards { card -> card.amountUsedV2 { it.amount() } }
    .lineItems({ args -> args.first(250) }) { lineItems ->
        lineItems.edges { edge ->
            edge.node { item ->
                item.title()
                    .quantity()
                    .variant { it.price() }
                    .discountAllocations { it.fragmentForDiscountAllocation() }
            }
        }
    }

/**
 * The error fields the app reads: the path of the input field at fault, and the message.
 */
fun Storefront.CheckoutUserErrorQuery.fragmentForError(): Storefront.CheckoutUserErrorQuery = field().message()

/**
 * Requests the allocated amount and, per discount kind, the code and its applicability for code
 * discounts or the title for manual and script discounts; shipping and line item allocations both
 * use it.
 */
private fun Storefront.DiscountAllocationQuery.fragmentForDiscountAllocation() {
    allocatedAmount { it.amount() }
        .discountApplication { application ->
            application
                .onDiscountCodeApplication { it.code().applicable() }
                .onManualDiscountApplication { it.title() }
                .onScriptDiscountApplication { it.title() }
        }
}
