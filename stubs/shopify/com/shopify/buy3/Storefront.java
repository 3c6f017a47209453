/*
 * Stand-in for the Shopify Buy SDK's Storefront schema classes (com.shopify.buy3.Storefront),
 * written from this project's callers: only the types, query builders, inputs, enums and getters
 * the app uses. Query builders record what is asked (field, arguments, sub-selection) in a tree
 * that ShopStandIn answers from the local shop; response objects hold their values in the
 * responseData map of com.shopify.graphql.support.AbstractResponse, so they are Serializable.
 */
package com.shopify.buy3;

import com.shopify.graphql.support.AbstractResponse;
import com.shopify.graphql.support.ID;
import com.shopify.graphql.support.Input;

import org.joda.time.DateTime;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "unused"})
public class Storefront {

    public static QueryRootQuery query(QueryRootQueryDefinition definition) {
        QueryRootQuery query = new QueryRootQuery();
        definition.define(query);
        return query;
    }

    public static MutationQuery mutation(MutationQueryDefinition definition) {
        MutationQuery query = new MutationQuery();
        definition.define(query);
        return query;
    }

    // ---------------------------------------------------------------- request side

    /** How a selection is defined: a lambda or an object that fills a query builder. */
    public interface Def<Q> {
        void define(Q query);
    }

    /** Connection arguments: first, after, reverse, sortKey, query. */
    public static class Args {
        /**
         * The SDK gives each field its own arguments class, holding only that field's arguments.
         * This stub shares one Args for every connection field, so any of these five keys can be
         * set on any of them. The values are kept in this map as given.
         */
        public final Map<String, Object> map = new HashMap<>();
        public Args first(Integer value) { map.put("first", value); return this; }
        public Args after(String value) { map.put("after", value); return this; }
        public Args reverse(Boolean value) { map.put("reverse", value); return this; }
        public Args sortKey(ProductCollectionSortKeys value) { map.put("sortKey", value); return this; }
        public Args query(String value) { map.put("query", value); return this; }
    }

    public interface ArgsDefinition extends Def<Args> {}

    /** One asked field: its name, arguments and the selection asked of its value (null for a scalar). */
    public static final class Field {
        public final String name;
        public final Map<String, Object> args;
        public final Q<?> selection;

        Field(String name, Map<String, Object> args, Q<?> selection) {
            this.name = name;
            this.args = args;
            this.selection = selection;
        }
    }

    /** A query builder: the fields asked of one object. */
    public static abstract class Q<S extends Q<S>> {
        /**
         * Unlike the SDK's query builders, which write GraphQL text as fields are asked, these
         * builders build a tree. Each asked field becomes a Field entry, and a sub-selection hangs
         * off it as a nested builder. Nothing here produces query text.
         */
        public final List<Field> fields = new ArrayList<>();

        /**
         * Looks up a recorded field by name. If the same field was asked twice, this returns the
         * first entry.
         */
        public Field field(String name) {
            for (Field f : fields) if (f.name.equals(name)) return f;
            return null;
        }

        S f(String name) {
            fields.add(new Field(name, new HashMap<String, Object>(), null));
            return (S) this;
        }

        <C extends Q<C>> S f(String name, Map<String, Object> args, C sub, Def<C> definition) {
            // The nested builder is filled before its field is recorded, so the Field always holds
            // the finished sub-selection. A null definition leaves the sub-selection empty rather
            // than null.
            if (definition != null) definition.define(sub);
            fields.add(new Field(name, args == null ? new HashMap<String, Object>() : args, sub));
            return (S) this;
        }

        <C extends Q<C>> S f(String name, C sub, Def<C> definition) {
            return f(name, (Map<String, Object>) null, sub, definition);
        }

        <C extends Q<C>> S f(String name, ArgsDefinition argsDefinition, C sub, Def<C> definition) {
            Args args = new Args();
            if (argsDefinition != null) argsDefinition.define(args);
            return f(name, args.map, sub, definition);
        }

        static Map<String, Object> args(Object... keysAndValues) {
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
            return map;
        }
    }

    public interface QueryRootQueryDefinition extends Def<QueryRootQuery> {}
    public interface MutationQueryDefinition extends Def<MutationQuery> {}
    public interface NodeQueryDefinition extends Def<NodeQuery> {}
    public interface CheckoutQueryDefinition extends Def<CheckoutQuery> {}
    public interface CheckoutUserErrorQueryDefinition extends Def<CheckoutUserErrorQuery> {}
    public interface CheckoutShippingLineUpdatePayloadQueryDefinition extends Def<CheckoutShippingLineUpdatePayloadQuery> {}
    public interface CheckoutEmailUpdateV2PayloadQueryDefinition extends Def<CheckoutEmailUpdateV2PayloadQuery> {}

    public static class QueryRootQuery extends Q<QueryRootQuery> {
        public QueryRootQuery shop(Def<ShopQuery> d) { return f("shop", new ShopQuery(), d); }
        public QueryRootQuery node(ID id, Def<NodeQuery> d) { return f("node", args("id", id), new NodeQuery(), d); }
        public QueryRootQuery nodes(List<ID> ids, Def<NodeQuery> d) { return f("nodes", args("ids", ids), new NodeQuery(), d); }
        public QueryRootQuery collections(ArgsDefinition a, Def<CollectionConnectionQuery> d) { return f("collections", a, new CollectionConnectionQuery(), d); }
        public QueryRootQuery collectionByHandle(String handle, Def<CollectionQuery> d) { return f("collectionByHandle", args("handle", handle), new CollectionQuery(), d); }
        public QueryRootQuery products(ArgsDefinition a, Def<ProductConnectionQuery> d) { return f("products", a, new ProductConnectionQuery(), d); }
        public QueryRootQuery productByHandle(String handle, Def<ProductQuery> d) { return f("productByHandle", args("handle", handle), new ProductQuery(), d); }
        public QueryRootQuery customer(String customerAccessToken, Def<CustomerQuery> d) { return f("customer", args("customerAccessToken", customerAccessToken), new CustomerQuery(), d); }
    }

    public static class MutationQuery extends Q<MutationQuery> {
        public MutationQuery customerCreate(CustomerCreateInput input, Def<CustomerCreatePayloadQuery> d) { return f("customerCreate", args("input", input), new CustomerCreatePayloadQuery(), d); }
        public MutationQuery customerAccessTokenCreate(CustomerAccessTokenCreateInput input, Def<CustomerAccessTokenCreatePayloadQuery> d) { return f("customerAccessTokenCreate", args("input", input), new CustomerAccessTokenCreatePayloadQuery(), d); }
        public MutationQuery checkoutCreate(CheckoutCreateInput input, Def<CheckoutCreatePayloadQuery> d) { return f("checkoutCreate", args("input", input), new CheckoutCreatePayloadQuery(), d); }
        public MutationQuery checkoutLineItemsReplace(List<CheckoutLineItemInput> lineItems, ID checkoutId, Def<CheckoutLineItemsReplacePayloadQuery> d) { return f("checkoutLineItemsReplace", args("lineItems", lineItems, "checkoutId", checkoutId), new CheckoutLineItemsReplacePayloadQuery(), d); }
        public MutationQuery checkoutShippingAddressUpdateV2(MailingAddressInput shippingAddress, ID checkoutId, Def<CheckoutShippingAddressUpdateV2PayloadQuery> d) { return f("checkoutShippingAddressUpdateV2", args("shippingAddress", shippingAddress, "checkoutId", checkoutId), new CheckoutShippingAddressUpdateV2PayloadQuery(), d); }
        public MutationQuery checkoutShippingLineUpdate(ID checkoutId, String shippingRateHandle, Def<CheckoutShippingLineUpdatePayloadQuery> d) { return f("checkoutShippingLineUpdate", args("checkoutId", checkoutId, "shippingRateHandle", shippingRateHandle), new CheckoutShippingLineUpdatePayloadQuery(), d); }
        public MutationQuery checkoutEmailUpdateV2(ID checkoutId, String email, Def<CheckoutEmailUpdateV2PayloadQuery> d) { return f("checkoutEmailUpdateV2", args("checkoutId", checkoutId, "email", email), new CheckoutEmailUpdateV2PayloadQuery(), d); }
        public MutationQuery checkoutAttributesUpdateV2(ID checkoutId, CheckoutAttributesUpdateV2Input input, Def<CheckoutAttributesUpdateV2PayloadQuery> d) { return f("checkoutAttributesUpdateV2", args("checkoutId", checkoutId, "input", input), new CheckoutAttributesUpdateV2PayloadQuery(), d); }
        public MutationQuery checkoutDiscountCodeApplyV2(String discountCode, ID checkoutId, Def<CheckoutDiscountCodeApplyV2PayloadQuery> d) { return f("checkoutDiscountCodeApplyV2", args("discountCode", discountCode, "checkoutId", checkoutId), new CheckoutDiscountCodeApplyV2PayloadQuery(), d); }
        public MutationQuery checkoutGiftCardsAppend(List<String> giftCardCodes, ID checkoutId, Def<CheckoutGiftCardsAppendPayloadQuery> d) { return f("checkoutGiftCardsAppend", args("giftCardCodes", giftCardCodes, "checkoutId", checkoutId), new CheckoutGiftCardsAppendPayloadQuery(), d); }
        public MutationQuery checkoutCompleteWithCreditCardV2(ID checkoutId, CreditCardPaymentInputV2 payment, Def<CheckoutCompleteWithCreditCardV2PayloadQuery> d) { return f("checkoutCompleteWithCreditCardV2", args("checkoutId", checkoutId, "payment", payment), new CheckoutCompleteWithCreditCardV2PayloadQuery(), d); }
        public MutationQuery checkoutCompleteWithTokenizedPaymentV2(ID checkoutId, TokenizedPaymentInputV2 payment, Def<CheckoutCompleteWithTokenizedPaymentV2PayloadQuery> d) { return f("checkoutCompleteWithTokenizedPaymentV2", args("checkoutId", checkoutId, "payment", payment), new CheckoutCompleteWithTokenizedPaymentV2PayloadQuery(), d); }
    }

    public static class NodeQuery extends Q<NodeQuery> {
        public NodeQuery id() { return f("id"); }
        /**
         * The SDK writes an inline fragment on the named type here. This stub records it as a
         * field whose name is the type name, such as "Checkout", and holds the fragment's
         * selection under it.
         */
        public NodeQuery onCheckout(Def<CheckoutQuery> d) { return f("Checkout", new CheckoutQuery(), d); }
        public NodeQuery onPayment(Def<PaymentQuery> d) { return f("Payment", new PaymentQuery(), d); }
        public NodeQuery onCollection(Def<CollectionQuery> d) { return f("Collection", new CollectionQuery(), d); }
        public NodeQuery onProduct(Def<ProductQuery> d) { return f("Product", new ProductQuery(), d); }
    }

    public static abstract class ConnectionQuery<S extends ConnectionQuery<S, E>, E extends Q<E>> extends Q<S> {
        abstract E edge();
        /**
         * The SDK's connection builders also offer pageInfo. This stub offers only edges.
         */
        public S edges(Def<E> d) { return f("edges", edge(), d); }
    }

    public static abstract class EdgeQuery<S extends EdgeQuery<S, N>, N extends Q<N>> extends Q<S> {
        abstract N node();
        public S cursor() { return f("cursor"); }
        public S node(Def<N> d) { return f("node", node(), d); }
    }

    public static class ProductConnectionQuery extends ConnectionQuery<ProductConnectionQuery, ProductEdgeQuery> { ProductEdgeQuery edge() { return new ProductEdgeQuery(); } }
    public static class ProductEdgeQuery extends EdgeQuery<ProductEdgeQuery, ProductQuery> { ProductQuery node() { return new ProductQuery(); } }
    public static class CollectionConnectionQuery extends ConnectionQuery<CollectionConnectionQuery, CollectionEdgeQuery> { CollectionEdgeQuery edge() { return new CollectionEdgeQuery(); } }
    public static class CollectionEdgeQuery extends EdgeQuery<CollectionEdgeQuery, CollectionQuery> { CollectionQuery node() { return new CollectionQuery(); } }
    public static class ImageConnectionQuery extends ConnectionQuery<ImageConnectionQuery, ImageEdgeQuery> { ImageEdgeQuery edge() { return new ImageEdgeQuery(); } }
    public static class ImageEdgeQuery extends EdgeQuery<ImageEdgeQuery, ImageQuery> { ImageQuery node() { return new ImageQuery(); } }
    public static class ProductVariantConnectionQuery extends ConnectionQuery<ProductVariantConnectionQuery, ProductVariantEdgeQuery> { ProductVariantEdgeQuery edge() { return new ProductVariantEdgeQuery(); } }
    public static class ProductVariantEdgeQuery extends EdgeQuery<ProductVariantEdgeQuery, ProductVariantQuery> { ProductVariantQuery node() { return new ProductVariantQuery(); } }
    public static class CheckoutLineItemConnectionQuery extends ConnectionQuery<CheckoutLineItemConnectionQuery, CheckoutLineItemEdgeQuery> { CheckoutLineItemEdgeQuery edge() { return new CheckoutLineItemEdgeQuery(); } }
    public static class CheckoutLineItemEdgeQuery extends EdgeQuery<CheckoutLineItemEdgeQuery, CheckoutLineItemQuery> { CheckoutLineItemQuery node() { return new CheckoutLineItemQuery(); } }
    public static class OrderConnectionQuery extends ConnectionQuery<OrderConnectionQuery, OrderEdgeQuery> { OrderEdgeQuery edge() { return new OrderEdgeQuery(); } }
    public static class OrderEdgeQuery extends EdgeQuery<OrderEdgeQuery, OrderQuery> { OrderQuery node() { return new OrderQuery(); } }
    public static class OrderLineItemConnectionQuery extends ConnectionQuery<OrderLineItemConnectionQuery, OrderLineItemEdgeQuery> { OrderLineItemEdgeQuery edge() { return new OrderLineItemEdgeQuery(); } }
    public static class OrderLineItemEdgeQuery extends EdgeQuery<OrderLineItemEdgeQuery, OrderLineItemQuery> { OrderLineItemQuery node() { return new OrderLineItemQuery(); } }
    public static class MailingAddressConnectionQuery extends ConnectionQuery<MailingAddressConnectionQuery, MailingAddressEdgeQuery> { MailingAddressEdgeQuery edge() { return new MailingAddressEdgeQuery(); } }
    public static class MailingAddressEdgeQuery extends EdgeQuery<MailingAddressEdgeQuery, MailingAddressQuery> { MailingAddressQuery node() { return new MailingAddressQuery(); } }

    public static class ShopQuery extends Q<ShopQuery> {
        public ShopQuery name() { return f("name"); }
        public ShopQuery primaryDomain(Def<DomainQuery> d) { return f("primaryDomain", new DomainQuery(), d); }
        public ShopQuery paymentSettings(Def<PaymentSettingsQuery> d) { return f("paymentSettings", new PaymentSettingsQuery(), d); }
        public ShopQuery products(ArgsDefinition a, Def<ProductConnectionQuery> d) { return f("products", a, new ProductConnectionQuery(), d); }
    }

    public static class DomainQuery extends Q<DomainQuery> {
        public DomainQuery url() { return f("url"); }
    }

    public static class PaymentSettingsQuery extends Q<PaymentSettingsQuery> {
        public PaymentSettingsQuery currencyCode() { return f("currencyCode"); }
        public PaymentSettingsQuery countryCode() { return f("countryCode"); }
    }

    public static class CollectionQuery extends Q<CollectionQuery> {
        public CollectionQuery handle() { return f("handle"); }
        public CollectionQuery title() { return f("title"); }
        public CollectionQuery image(Def<ImageQuery> d) { return f("image", new ImageQuery(), d); }
        public CollectionQuery products(ArgsDefinition a, Def<ProductConnectionQuery> d) { return f("products", a, new ProductConnectionQuery(), d); }
    }

    public static class ImageQuery extends Q<ImageQuery> {
        public ImageQuery originalSrc() { return f("originalSrc"); }
        public ImageQuery transformedSrc() { return f("transformedSrc"); }
    }

    public static class ProductQuery extends Q<ProductQuery> {
        public ProductQuery handle() { return f("handle"); }
        public ProductQuery title() { return f("title"); }
        public ProductQuery descriptionHtml() { return f("descriptionHtml"); }
        public ProductQuery tags() { return f("tags"); }
        public ProductQuery options(Def<ProductOptionQuery> d) { return f("options", new ProductOptionQuery(), d); }
        public ProductQuery images(ArgsDefinition a, Def<ImageConnectionQuery> d) { return f("images", a, new ImageConnectionQuery(), d); }
        public ProductQuery variants(ArgsDefinition a, Def<ProductVariantConnectionQuery> d) { return f("variants", a, new ProductVariantConnectionQuery(), d); }
        public ProductQuery collections(ArgsDefinition a, Def<CollectionConnectionQuery> d) { return f("collections", a, new CollectionConnectionQuery(), d); }
    }

    public static class ProductOptionQuery extends Q<ProductOptionQuery> {
        public ProductOptionQuery name() { return f("name"); }
        public ProductOptionQuery values() { return f("values"); }
    }

    public static class ProductVariantQuery extends Q<ProductVariantQuery> {
        public ProductVariantQuery title() { return f("title"); }
        public ProductVariantQuery price() { return f("price"); }
        public ProductVariantQuery compareAtPrice() { return f("compareAtPrice"); }
        public ProductVariantQuery availableForSale() { return f("availableForSale"); }
        public ProductVariantQuery selectedOptions(Def<SelectedOptionQuery> d) { return f("selectedOptions", new SelectedOptionQuery(), d); }
        public ProductVariantQuery image(Def<ImageQuery> d) { return f("image", new ImageQuery(), d); }
        public ProductVariantQuery product(Def<ProductQuery> d) { return f("product", new ProductQuery(), d); }
    }

    public static class SelectedOptionQuery extends Q<SelectedOptionQuery> {
        public SelectedOptionQuery name() { return f("name"); }
        public SelectedOptionQuery value() { return f("value"); }
    }

    public static class MoneyV2Query extends Q<MoneyV2Query> {
        public MoneyV2Query amount() { return f("amount"); }
        public MoneyV2Query currencyCode() { return f("currencyCode"); }
    }

    public static class CheckoutQuery extends Q<CheckoutQuery> {
        public CheckoutQuery ready() { return f("ready"); }
        public CheckoutQuery webUrl() { return f("webUrl"); }
        public CheckoutQuery email() { return f("email"); }
        public CheckoutQuery note() { return f("note"); }
        public CheckoutQuery requiresShipping() { return f("requiresShipping"); }
        public CheckoutQuery currencyCode() { return f("currencyCode"); }
        public CheckoutQuery subtotalPrice() { return f("subtotalPrice"); }
        public CheckoutQuery totalPrice() { return f("totalPrice"); }
        public CheckoutQuery totalTax() { return f("totalTax"); }
        public CheckoutQuery totalPriceV2(Def<MoneyV2Query> d) { return f("totalPriceV2", new MoneyV2Query(), d); }
        public CheckoutQuery paymentDueV2(Def<MoneyV2Query> d) { return f("paymentDueV2", new MoneyV2Query(), d); }
        public CheckoutQuery shippingAddress(Def<MailingAddressQuery> d) { return f("shippingAddress", new MailingAddressQuery(), d); }
        public CheckoutQuery availableShippingRates(Def<AvailableShippingRatesQuery> d) { return f("availableShippingRates", new AvailableShippingRatesQuery(), d); }
        public CheckoutQuery shippingLine(Def<ShippingRateQuery> d) { return f("shippingLine", new ShippingRateQuery(), d); }
        public CheckoutQuery lineItems(ArgsDefinition a, Def<CheckoutLineItemConnectionQuery> d) { return f("lineItems", a, new CheckoutLineItemConnectionQuery(), d); }
        public CheckoutQuery shippingDiscountAllocations(Def<DiscountAllocationQuery> d) { return f("shippingDiscountAllocations", new DiscountAllocationQuery(), d); }
        public CheckoutQuery appliedGiftCards(Def<AppliedGiftCardQuery> d) { return f("appliedGiftCards", new AppliedGiftCardQuery(), d); }
        public CheckoutQuery order(Def<OrderQuery> d) { return f("order", new OrderQuery(), d); }
    }

    public static class AvailableShippingRatesQuery extends Q<AvailableShippingRatesQuery> {
        public AvailableShippingRatesQuery ready() { return f("ready"); }
        public AvailableShippingRatesQuery shippingRates(Def<ShippingRateQuery> d) { return f("shippingRates", new ShippingRateQuery(), d); }
    }

    public static class ShippingRateQuery extends Q<ShippingRateQuery> {
        public ShippingRateQuery handle() { return f("handle"); }
        public ShippingRateQuery title() { return f("title"); }
        public ShippingRateQuery price() { return f("price"); }
    }

    public static class CheckoutLineItemQuery extends Q<CheckoutLineItemQuery> {
        public CheckoutLineItemQuery title() { return f("title"); }
        public CheckoutLineItemQuery quantity() { return f("quantity"); }
        public CheckoutLineItemQuery variant(Def<ProductVariantQuery> d) { return f("variant", new ProductVariantQuery(), d); }
        public CheckoutLineItemQuery discountAllocations(Def<DiscountAllocationQuery> d) { return f("discountAllocations", new DiscountAllocationQuery(), d); }
    }

    public static class DiscountAllocationQuery extends Q<DiscountAllocationQuery> {
        public DiscountAllocationQuery allocatedAmount(Def<MoneyV2Query> d) { return f("allocatedAmount", new MoneyV2Query(), d); }
        public DiscountAllocationQuery discountApplication(Def<DiscountApplicationQuery> d) { return f("discountApplication", new DiscountApplicationQuery(), d); }
    }

    public static class DiscountApplicationQuery extends Q<DiscountApplicationQuery> {
        public DiscountApplicationQuery onDiscountCodeApplication(Def<DiscountCodeApplicationQuery> d) { return f("DiscountCodeApplication", new DiscountCodeApplicationQuery(), d); }
        public DiscountApplicationQuery onManualDiscountApplication(Def<ManualDiscountApplicationQuery> d) { return f("ManualDiscountApplication", new ManualDiscountApplicationQuery(), d); }
        public DiscountApplicationQuery onScriptDiscountApplication(Def<ScriptDiscountApplicationQuery> d) { return f("ScriptDiscountApplication", new ScriptDiscountApplicationQuery(), d); }
    }

    public static class DiscountCodeApplicationQuery extends Q<DiscountCodeApplicationQuery> {
        public DiscountCodeApplicationQuery code() { return f("code"); }
        public DiscountCodeApplicationQuery applicable() { return f("applicable"); }
    }

    public static class ManualDiscountApplicationQuery extends Q<ManualDiscountApplicationQuery> {
        public ManualDiscountApplicationQuery title() { return f("title"); }
    }

    public static class ScriptDiscountApplicationQuery extends Q<ScriptDiscountApplicationQuery> {
        public ScriptDiscountApplicationQuery title() { return f("title"); }
    }

    public static class AppliedGiftCardQuery extends Q<AppliedGiftCardQuery> {
        public AppliedGiftCardQuery amountUsedV2(Def<MoneyV2Query> d) { return f("amountUsedV2", new MoneyV2Query(), d); }
    }

    public static class MailingAddressQuery extends Q<MailingAddressQuery> {
        public MailingAddressQuery firstName() { return f("firstName"); }
        public MailingAddressQuery lastName() { return f("lastName"); }
        public MailingAddressQuery address1() { return f("address1"); }
        public MailingAddressQuery address2() { return f("address2"); }
        public MailingAddressQuery city() { return f("city"); }
        public MailingAddressQuery province() { return f("province"); }
        public MailingAddressQuery provinceCode() { return f("provinceCode"); }
        public MailingAddressQuery country() { return f("country"); }
        public MailingAddressQuery countryCode() { return f("countryCode"); }
        public MailingAddressQuery zip() { return f("zip"); }
        public MailingAddressQuery phone() { return f("phone"); }
    }

    public static class CustomerQuery extends Q<CustomerQuery> {
        public CustomerQuery id() { return f("id"); }
        public CustomerQuery email() { return f("email"); }
        public CustomerQuery firstName() { return f("firstName"); }
        public CustomerQuery lastName() { return f("lastName"); }
        public CustomerQuery displayName() { return f("displayName"); }
        public CustomerQuery addresses(ArgsDefinition a, Def<MailingAddressConnectionQuery> d) { return f("addresses", a, new MailingAddressConnectionQuery(), d); }
        public CustomerQuery addresses(Def<MailingAddressConnectionQuery> d) { return addresses(null, d); }
        public CustomerQuery orders(ArgsDefinition a, Def<OrderConnectionQuery> d) { return f("orders", a, new OrderConnectionQuery(), d); }
        public CustomerQuery orders(Def<OrderConnectionQuery> d) { return orders(null, d); }
    }

    public static class CustomerAccessTokenQuery extends Q<CustomerAccessTokenQuery> {
        public CustomerAccessTokenQuery accessToken() { return f("accessToken"); }
        public CustomerAccessTokenQuery expiresAt() { return f("expiresAt"); }
    }

    public static class OrderQuery extends Q<OrderQuery> {
        public OrderQuery orderNumber() { return f("orderNumber"); }
        public OrderQuery processedAt() { return f("processedAt"); }
        public OrderQuery statusUrl() { return f("statusUrl"); }
        public OrderQuery totalPrice() { return f("totalPrice"); }
        public OrderQuery shippingAddress(Def<MailingAddressQuery> d) { return f("shippingAddress", new MailingAddressQuery(), d); }
        public OrderQuery lineItems(ArgsDefinition a, Def<OrderLineItemConnectionQuery> d) { return f("lineItems", a, new OrderLineItemConnectionQuery(), d); }
    }

    public static class OrderLineItemQuery extends Q<OrderLineItemQuery> {
        public OrderLineItemQuery title() { return f("title"); }
        public OrderLineItemQuery quantity() { return f("quantity"); }
        public OrderLineItemQuery variant(Def<ProductVariantQuery> d) { return f("variant", new ProductVariantQuery(), d); }
    }

    public static class PaymentQuery extends Q<PaymentQuery> {
        public PaymentQuery ready() { return f("ready"); }
        public PaymentQuery errorMessage() { return f("errorMessage"); }
        public PaymentQuery transaction(Def<TransactionQuery> d) { return f("transaction", new TransactionQuery(), d); }
    }

    public static class TransactionQuery extends Q<TransactionQuery> {
        public TransactionQuery statusV2() { return f("statusV2"); }
    }

    public static class CheckoutUserErrorQuery extends Q<CheckoutUserErrorQuery> {
        public CheckoutUserErrorQuery field() { return f("field"); }
        public CheckoutUserErrorQuery message() { return f("message"); }
        public CheckoutUserErrorQuery code() { return f("code"); }
    }

    public static class CustomerUserErrorQuery extends Q<CustomerUserErrorQuery> {
        public CustomerUserErrorQuery field() { return f("field"); }
        public CustomerUserErrorQuery message() { return f("message"); }
        public CustomerUserErrorQuery code() { return f("code"); }
    }

    public static class CustomerCreatePayloadQuery extends Q<CustomerCreatePayloadQuery> {
        public CustomerCreatePayloadQuery customer(Def<CustomerQuery> d) { return f("customer", new CustomerQuery(), d); }
        public CustomerCreatePayloadQuery customerUserErrors(Def<CustomerUserErrorQuery> d) { return f("customerUserErrors", new CustomerUserErrorQuery(), d); }
    }

    public static class CustomerAccessTokenCreatePayloadQuery extends Q<CustomerAccessTokenCreatePayloadQuery> {
        public CustomerAccessTokenCreatePayloadQuery customerAccessToken(Def<CustomerAccessTokenQuery> d) { return f("customerAccessToken", new CustomerAccessTokenQuery(), d); }
        public CustomerAccessTokenCreatePayloadQuery customerUserErrors(Def<CustomerUserErrorQuery> d) { return f("customerUserErrors", new CustomerUserErrorQuery(), d); }
    }

    /** The checkout mutations' payloads: the checkout, its user errors and, for completions, the payment. */
    public static abstract class CheckoutPayloadQuery<S extends CheckoutPayloadQuery<S>> extends Q<S> {
        public S checkout(Def<CheckoutQuery> d) { return f("checkout", new CheckoutQuery(), d); }
        public S checkoutUserErrors(Def<CheckoutUserErrorQuery> d) { return f("checkoutUserErrors", new CheckoutUserErrorQuery(), d); }
        public S payment(Def<PaymentQuery> d) { return f("payment", new PaymentQuery(), d); }
    }

    public static class CheckoutCreatePayloadQuery extends CheckoutPayloadQuery<CheckoutCreatePayloadQuery> {}
    public static class CheckoutLineItemsReplacePayloadQuery extends CheckoutPayloadQuery<CheckoutLineItemsReplacePayloadQuery> {}
    public static class CheckoutShippingAddressUpdateV2PayloadQuery extends CheckoutPayloadQuery<CheckoutShippingAddressUpdateV2PayloadQuery> {}
    public static class CheckoutShippingLineUpdatePayloadQuery extends CheckoutPayloadQuery<CheckoutShippingLineUpdatePayloadQuery> {}
    public static class CheckoutEmailUpdateV2PayloadQuery extends CheckoutPayloadQuery<CheckoutEmailUpdateV2PayloadQuery> {}
    public static class CheckoutAttributesUpdateV2PayloadQuery extends CheckoutPayloadQuery<CheckoutAttributesUpdateV2PayloadQuery> {}
    public static class CheckoutDiscountCodeApplyV2PayloadQuery extends CheckoutPayloadQuery<CheckoutDiscountCodeApplyV2PayloadQuery> {}
    public static class CheckoutGiftCardsAppendPayloadQuery extends CheckoutPayloadQuery<CheckoutGiftCardsAppendPayloadQuery> {}
    public static class CheckoutCompleteWithCreditCardV2PayloadQuery extends CheckoutPayloadQuery<CheckoutCompleteWithCreditCardV2PayloadQuery> {}
    public static class CheckoutCompleteWithTokenizedPaymentV2PayloadQuery extends CheckoutPayloadQuery<CheckoutCompleteWithTokenizedPaymentV2PayloadQuery> {}

    // ---------------------------------------------------------------- inputs

    public static class AttributeInput implements Serializable {
        public String key;
        public String value;
        public AttributeInput(String key, String value) { this.key = key; this.value = value; }
    }

    public static class CheckoutLineItemInput implements Serializable {
        public int quantity;
        public ID variantId;
        public List<AttributeInput> customAttributes;
        public CheckoutLineItemInput(int quantity, ID variantId) { this.quantity = quantity; this.variantId = variantId; }
        public List<AttributeInput> getCustomAttributes() { return customAttributes; }
        public CheckoutLineItemInput setCustomAttributes(List<AttributeInput> customAttributes) { this.customAttributes = customAttributes; return this; }
    }

    public static class CheckoutCreateInput implements Serializable {
        public String email;
        public List<CheckoutLineItemInput> lineItems;
        public CheckoutCreateInput setEmail(String email) { this.email = email; return this; }
        /**
         * The SDK keeps the Input wrapper, so a field left undefined can be told apart from one
         * set to null. This stub stores only getValue(), so both cases end up as a plain field
         * value.
         */
        public CheckoutCreateInput setLineItemsInput(Input<List<CheckoutLineItemInput>> lineItems) { this.lineItems = lineItems.getValue(); return this; }
    }

    public static class CheckoutAttributesUpdateV2Input implements Serializable {
        public String note;
        public CheckoutAttributesUpdateV2Input setNote(String note) { this.note = note; return this; }
    }

    public static class MailingAddressInput implements Serializable {
        public String address1, address2, city, company, country, firstName, lastName, phone, province, zip;
        public String getAddress1() { return address1; }
        public MailingAddressInput setAddress1(String v) { address1 = v; return this; }
        public String getAddress2() { return address2; }
        public MailingAddressInput setAddress2(String v) { address2 = v; return this; }
        public String getCity() { return city; }
        public MailingAddressInput setCity(String v) { city = v; return this; }
        /**
         * This setter unwraps the Input the same way as the line-item setter above. The company it
         * stores cannot be told apart from an undefined Input.
         */
        public MailingAddressInput setCompanyInput(Input<String> v) { company = v.getValue(); return this; }
        public String getCountry() { return country; }
        public MailingAddressInput setCountry(String v) { country = v; return this; }
        public String getFirstName() { return firstName; }
        public MailingAddressInput setFirstName(String v) { firstName = v; return this; }
        public String getLastName() { return lastName; }
        public MailingAddressInput setLastName(String v) { lastName = v; return this; }
        public String getPhone() { return phone; }
        public MailingAddressInput setPhone(String v) { phone = v; return this; }
        public String getProvince() { return province; }
        public MailingAddressInput setProvince(String v) { province = v; return this; }
        public String getZip() { return zip; }
        public MailingAddressInput setZip(String v) { zip = v; return this; }
    }

    public static class CustomerCreateInput implements Serializable {
        public String email, password, firstName, lastName;
        public CustomerCreateInput(String email, String password) { this.email = email; this.password = password; }
        public CustomerCreateInput setFirstName(String v) { firstName = v; return this; }
        public CustomerCreateInput setLastName(String v) { lastName = v; return this; }
    }

    public static class CustomerAccessTokenCreateInput implements Serializable {
        public String email, password;
        public CustomerAccessTokenCreateInput(String email, String password) { this.email = email; this.password = password; }
    }

    public static class MoneyInput implements Serializable {
        public String amount;
        public CurrencyCode currencyCode;
        public MoneyInput(String amount, CurrencyCode currencyCode) { this.amount = amount; this.currencyCode = currencyCode; }
    }

    public static class CreditCardPaymentInputV2 implements Serializable {
        public MoneyInput paymentAmount;
        public String idempotencyKey, vaultId;
        public MailingAddressInput billingAddress;
        public CreditCardPaymentInputV2(MoneyInput paymentAmount, String idempotencyKey, MailingAddressInput billingAddress, String vaultId) {
            this.paymentAmount = paymentAmount; this.idempotencyKey = idempotencyKey; this.billingAddress = billingAddress; this.vaultId = vaultId;
        }
    }

    public static class TokenizedPaymentInputV2 implements Serializable {
        public MoneyInput paymentAmount;
        public String idempotencyKey, paymentData, type, identifier;
        public MailingAddressInput billingAddress;
        public TokenizedPaymentInputV2(MoneyInput paymentAmount, String idempotencyKey, MailingAddressInput billingAddress, String type, String paymentData) {
            this.paymentAmount = paymentAmount; this.idempotencyKey = idempotencyKey; this.billingAddress = billingAddress; this.type = type; this.paymentData = paymentData;
        }
        public TokenizedPaymentInputV2 setIdentifier(String identifier) { this.identifier = identifier; return this; }
    }

    // ---------------------------------------------------------------- enums

    public enum CurrencyCode { USD, CAD, EUR, GBP }

    // The SDK's enums list many more constants, plus UNKNOWN_VALUE for values they do not
    // recognise. The SDK's TransactionStatus also has ERROR. These stub enums, CurrencyCode above
    // included, hold only the constants listed.
    public enum CountryCode { US, CA, FR, GB }

    public enum TransactionStatus { PENDING, SUCCESS, FAILURE }

    public enum ProductCollectionSortKeys { COLLECTION_DEFAULT, CREATED, BEST_SELLING, PRICE }

    // ---------------------------------------------------------------- response side

    /** A response object; ShopStandIn fills it with put. */
    public static abstract class Obj<T extends Obj<T>> extends AbstractResponse<T> {
        public boolean unwrapsToObject(String key) { return false; }
        public T put(String key, Object value) { responseData.put(key, value); return (T) this; }
    }

    public interface Node extends com.shopify.graphql.support.Node {}

    public static abstract class NodeObj<T extends NodeObj<T>> extends Obj<T> implements Node {
        public ID getId() { return (ID) get("id"); }
        public String getGraphQlTypeName() { return getClass().getSimpleName(); }
    }

    public static class QueryRoot extends Obj<QueryRoot> {
        public Shop getShop() { return (Shop) get("shop"); }
        public Node getNode() { return (Node) get("node"); }
        public List<Node> getNodes() { return (List<Node>) get("nodes"); }
        public CollectionConnection getCollections() { return (CollectionConnection) get("collections"); }
        public Collection getCollectionByHandle() { return (Collection) get("collectionByHandle"); }
        public ProductConnection getProducts() { return (ProductConnection) get("products"); }
        public Product getProductByHandle() { return (Product) get("productByHandle"); }
        public Customer getCustomer() { return (Customer) get("customer"); }
    }

    public static class Mutation extends Obj<Mutation> {
        public CustomerCreatePayload getCustomerCreate() { return (CustomerCreatePayload) get("customerCreate"); }
        public CustomerAccessTokenCreatePayload getCustomerAccessTokenCreate() { return (CustomerAccessTokenCreatePayload) get("customerAccessTokenCreate"); }
        public CheckoutCreatePayload getCheckoutCreate() { return (CheckoutCreatePayload) get("checkoutCreate"); }
        public CheckoutLineItemsReplacePayload getCheckoutLineItemsReplace() { return (CheckoutLineItemsReplacePayload) get("checkoutLineItemsReplace"); }
        public CheckoutShippingAddressUpdateV2Payload getCheckoutShippingAddressUpdateV2() { return (CheckoutShippingAddressUpdateV2Payload) get("checkoutShippingAddressUpdateV2"); }
        public CheckoutShippingLineUpdatePayload getCheckoutShippingLineUpdate() { return (CheckoutShippingLineUpdatePayload) get("checkoutShippingLineUpdate"); }
        public CheckoutEmailUpdateV2Payload getCheckoutEmailUpdateV2() { return (CheckoutEmailUpdateV2Payload) get("checkoutEmailUpdateV2"); }
        public CheckoutAttributesUpdateV2Payload getCheckoutAttributesUpdateV2() { return (CheckoutAttributesUpdateV2Payload) get("checkoutAttributesUpdateV2"); }
        public CheckoutDiscountCodeApplyV2Payload getCheckoutDiscountCodeApplyV2() { return (CheckoutDiscountCodeApplyV2Payload) get("checkoutDiscountCodeApplyV2"); }
        public CheckoutGiftCardsAppendPayload getCheckoutGiftCardsAppend() { return (CheckoutGiftCardsAppendPayload) get("checkoutGiftCardsAppend"); }
        public CheckoutCompleteWithCreditCardV2Payload getCheckoutCompleteWithCreditCardV2() { return (CheckoutCompleteWithCreditCardV2Payload) get("checkoutCompleteWithCreditCardV2"); }
        public CheckoutCompleteWithTokenizedPaymentV2Payload getCheckoutCompleteWithTokenizedPaymentV2() { return (CheckoutCompleteWithTokenizedPaymentV2Payload) get("checkoutCompleteWithTokenizedPaymentV2"); }
    }

    public static abstract class Connection<T extends Connection<T, E>, E> extends Obj<T> {
        /**
         * The SDK's connection objects also expose getPageInfo. These stub connections carry edges
         * only.
         */
        public List<E> getEdges() { return (List<E>) get("edges"); }
    }

    public static abstract class Edge<T extends Edge<T, N>, N> extends Obj<T> {
        public String getCursor() { return (String) get("cursor"); }
        public N getNode() { return (N) get("node"); }
    }

    public static class ProductConnection extends Connection<ProductConnection, ProductEdge> {}
    public static class ProductEdge extends Edge<ProductEdge, Product> {}
    public static class CollectionConnection extends Connection<CollectionConnection, CollectionEdge> {}
    public static class CollectionEdge extends Edge<CollectionEdge, Collection> {}
    public static class ImageConnection extends Connection<ImageConnection, ImageEdge> {}
    public static class ImageEdge extends Edge<ImageEdge, Image> {}
    public static class ProductVariantConnection extends Connection<ProductVariantConnection, ProductVariantEdge> {}
    public static class ProductVariantEdge extends Edge<ProductVariantEdge, ProductVariant> {}
    public static class CheckoutLineItemConnection extends Connection<CheckoutLineItemConnection, CheckoutLineItemEdge> {}
    public static class CheckoutLineItemEdge extends Edge<CheckoutLineItemEdge, CheckoutLineItem> {}
    public static class OrderConnection extends Connection<OrderConnection, OrderEdge> {}
    public static class OrderEdge extends Edge<OrderEdge, Order> {}
    public static class OrderLineItemConnection extends Connection<OrderLineItemConnection, OrderLineItemEdge> {}
    public static class OrderLineItemEdge extends Edge<OrderLineItemEdge, OrderLineItem> {}
    public static class MailingAddressConnection extends Connection<MailingAddressConnection, MailingAddressEdge> {}
    public static class MailingAddressEdge extends Edge<MailingAddressEdge, MailingAddress> {}

    public static class Shop extends Obj<Shop> {
        public String getName() { return (String) get("name"); }
        public Domain getPrimaryDomain() { return (Domain) get("primaryDomain"); }
        public PaymentSettings getPaymentSettings() { return (PaymentSettings) get("paymentSettings"); }
        public ProductConnection getProducts() { return (ProductConnection) get("products"); }
    }

    public static class Domain extends Obj<Domain> {
        public String getUrl() { return (String) get("url"); }
    }

    public static class PaymentSettings extends Obj<PaymentSettings> {
        public CurrencyCode getCurrencyCode() { return (CurrencyCode) get("currencyCode"); }
        public CountryCode getCountryCode() { return (CountryCode) get("countryCode"); }
    }

    public static class Collection extends NodeObj<Collection> {
        public String getHandle() { return (String) get("handle"); }
        public String getTitle() { return (String) get("title"); }
        public Image getImage() { return (Image) get("image"); }
        public ProductConnection getProducts() { return (ProductConnection) get("products"); }
    }

    public static class Image extends Obj<Image> {
        public String getOriginalSrc() { return (String) get("originalSrc"); }
        public String getTransformedSrc() { return (String) get("transformedSrc"); }
    }

    public static class Product extends NodeObj<Product> {
        public String getHandle() { return (String) get("handle"); }
        public String getTitle() { return (String) get("title"); }
        public String getDescriptionHtml() { return (String) get("descriptionHtml"); }
        public List<String> getTags() { return (List<String>) get("tags"); }
        public List<ProductOption> getOptions() { return (List<ProductOption>) get("options"); }
        public ImageConnection getImages() { return (ImageConnection) get("images"); }
        public ProductVariantConnection getVariants() { return (ProductVariantConnection) get("variants"); }
        public CollectionConnection getCollections() { return (CollectionConnection) get("collections"); }
        public ProductVariant getVariantBySelectedOptions() { return (ProductVariant) get("variantBySelectedOptions"); }
    }

    public static class ProductOption extends NodeObj<ProductOption> {
        public String getName() { return (String) get("name"); }
        public List<String> getValues() { return (List<String>) get("values"); }
    }

    public static class ProductVariant extends NodeObj<ProductVariant> {
        public String getTitle() { return (String) get("title"); }
        public BigDecimal getPrice() { return (BigDecimal) get("price"); }
        public BigDecimal getCompareAtPrice() { return (BigDecimal) get("compareAtPrice"); }
        public Boolean getAvailableForSale() { return (Boolean) get("availableForSale"); }
        public List<SelectedOption> getSelectedOptions() { return (List<SelectedOption>) get("selectedOptions"); }
        public Image getImage() { return (Image) get("image"); }
        public Product getProduct() { return (Product) get("product"); }
    }

    public static class SelectedOption extends Obj<SelectedOption> {
        public String getName() { return (String) get("name"); }
        public String getValue() { return (String) get("value"); }
        public SelectedOption setName(String name) { return put("name", name); }
        public SelectedOption setValue(String value) { return put("value", value); }
    }

    public static class MoneyV2 extends Obj<MoneyV2> {
        public String getAmount() { return (String) get("amount"); }
        public CurrencyCode getCurrencyCode() { return (CurrencyCode) get("currencyCode"); }
    }

    public static class Checkout extends NodeObj<Checkout> {
        public Boolean getReady() { return (Boolean) get("ready"); }
        public String getWebUrl() { return (String) get("webUrl"); }
        public String getEmail() { return (String) get("email"); }
        public String getNote() { return (String) get("note"); }
        public Boolean getRequiresShipping() { return (Boolean) get("requiresShipping"); }
        public CurrencyCode getCurrencyCode() { return (CurrencyCode) get("currencyCode"); }
        public BigDecimal getSubtotalPrice() { return (BigDecimal) get("subtotalPrice"); }
        public BigDecimal getTotalPrice() { return (BigDecimal) get("totalPrice"); }
        public BigDecimal getTotalTax() { return (BigDecimal) get("totalTax"); }
        public MoneyV2 getTotalPriceV2() { return (MoneyV2) get("totalPriceV2"); }
        public MoneyV2 getPaymentDueV2() { return (MoneyV2) get("paymentDueV2"); }
        public MailingAddress getShippingAddress() { return (MailingAddress) get("shippingAddress"); }
        public AvailableShippingRates getAvailableShippingRates() { return (AvailableShippingRates) get("availableShippingRates"); }
        public ShippingRate getShippingLine() { return (ShippingRate) get("shippingLine"); }
        public CheckoutLineItemConnection getLineItems() { return (CheckoutLineItemConnection) get("lineItems"); }
        public List<DiscountAllocation> getShippingDiscountAllocations() { return (List<DiscountAllocation>) get("shippingDiscountAllocations"); }
        public List<AppliedGiftCard> getAppliedGiftCards() { return (List<AppliedGiftCard>) get("appliedGiftCards"); }
        public Order getOrder() { return (Order) get("order"); }
    }

    public static class AvailableShippingRates extends Obj<AvailableShippingRates> {
        public Boolean getReady() { return (Boolean) get("ready"); }
        public List<ShippingRate> getShippingRates() { return (List<ShippingRate>) get("shippingRates"); }
    }

    public static class ShippingRate extends Obj<ShippingRate> {
        public String getHandle() { return (String) get("handle"); }
        public String getTitle() { return (String) get("title"); }
        public BigDecimal getPrice() { return (BigDecimal) get("price"); }
    }

    public static class CheckoutLineItem extends NodeObj<CheckoutLineItem> {
        public String getTitle() { return (String) get("title"); }
        public Integer getQuantity() { return (Integer) get("quantity"); }
        public ProductVariant getVariant() { return (ProductVariant) get("variant"); }
        public List<DiscountAllocation> getDiscountAllocations() { return (List<DiscountAllocation>) get("discountAllocations"); }
    }

    public static class DiscountAllocation extends Obj<DiscountAllocation> {
        public MoneyV2 getAllocatedAmount() { return (MoneyV2) get("allocatedAmount"); }
        public DiscountApplication getDiscountApplication() { return (DiscountApplication) get("discountApplication"); }
    }

    public interface DiscountApplication extends Serializable {}

    public static class DiscountCodeApplication extends Obj<DiscountCodeApplication> implements DiscountApplication {
        public String getCode() { return (String) get("code"); }
        public Boolean getApplicable() { return (Boolean) get("applicable"); }
    }

    public static class ManualDiscountApplication extends Obj<ManualDiscountApplication> implements DiscountApplication {
        public String getTitle() { return (String) get("title"); }
    }

    public static class ScriptDiscountApplication extends Obj<ScriptDiscountApplication> implements DiscountApplication {
        public String getTitle() { return (String) get("title"); }
    }

    public static class AppliedGiftCard extends NodeObj<AppliedGiftCard> {
        public MoneyV2 getAmountUsedV2() { return (MoneyV2) get("amountUsedV2"); }
    }

    public static class MailingAddress extends NodeObj<MailingAddress> {
        public String getFirstName() { return (String) get("firstName"); }
        public String getLastName() { return (String) get("lastName"); }
        public String getAddress1() { return (String) get("address1"); }
        public String getAddress2() { return (String) get("address2"); }
        public String getCity() { return (String) get("city"); }
        public String getProvince() { return (String) get("province"); }
        public String getProvinceCode() { return (String) get("provinceCode"); }
        public String getCountry() { return (String) get("country"); }
        public String getCountryCode() { return (String) get("countryCode"); }
        public String getZip() { return (String) get("zip"); }
        public String getPhone() { return (String) get("phone"); }
    }

    public static class Customer extends Obj<Customer> {
        public ID getId() { return (ID) get("id"); }
        public String getEmail() { return (String) get("email"); }
        public String getFirstName() { return (String) get("firstName"); }
        public String getLastName() { return (String) get("lastName"); }
        public String getDisplayName() { return (String) get("displayName"); }
        public MailingAddressConnection getAddresses() { return (MailingAddressConnection) get("addresses"); }
        public OrderConnection getOrders() { return (OrderConnection) get("orders"); }
    }

    public static class CustomerAccessToken extends Obj<CustomerAccessToken> {
        public String getAccessToken() { return (String) get("accessToken"); }
        public DateTime getExpiresAt() { return (DateTime) get("expiresAt"); }
    }

    public static class Order extends NodeObj<Order> {
        public Integer getOrderNumber() { return (Integer) get("orderNumber"); }
        public DateTime getProcessedAt() { return (DateTime) get("processedAt"); }
        public String getStatusUrl() { return (String) get("statusUrl"); }
        public BigDecimal getTotalPrice() { return (BigDecimal) get("totalPrice"); }
        public MailingAddress getShippingAddress() { return (MailingAddress) get("shippingAddress"); }
        public OrderLineItemConnection getLineItems() { return (OrderLineItemConnection) get("lineItems"); }
    }

    public static class OrderLineItem extends Obj<OrderLineItem> {
        public String getTitle() { return (String) get("title"); }
        public Integer getQuantity() { return (Integer) get("quantity"); }
        public ProductVariant getVariant() { return (ProductVariant) get("variant"); }
    }

    public static class Payment extends NodeObj<Payment> {
        public Boolean getReady() { return (Boolean) get("ready"); }
        public String getErrorMessage() { return (String) get("errorMessage"); }
        public Transaction getTransaction() { return (Transaction) get("transaction"); }
    }

    public static class Transaction extends Obj<Transaction> {
        public TransactionStatus getStatusV2() { return (TransactionStatus) get("statusV2"); }
    }

    public static class CheckoutUserError extends Obj<CheckoutUserError> {
        public List<String> getField() { return (List<String>) get("field"); }
        public String getMessage() { return (String) get("message"); }
        public String getCode() { return (String) get("code"); }
    }

    public static class CustomerUserError extends Obj<CustomerUserError> {
        public List<String> getField() { return (List<String>) get("field"); }
        public String getMessage() { return (String) get("message"); }
        public String getCode() { return (String) get("code"); }
    }

    public static class CustomerCreatePayload extends Obj<CustomerCreatePayload> {
        public Customer getCustomer() { return (Customer) get("customer"); }
        public List<CustomerUserError> getCustomerUserErrors() { return (List<CustomerUserError>) get("customerUserErrors"); }
    }

    public static class CustomerAccessTokenCreatePayload extends Obj<CustomerAccessTokenCreatePayload> {
        public CustomerAccessToken getCustomerAccessToken() { return (CustomerAccessToken) get("customerAccessToken"); }
        public List<CustomerUserError> getCustomerUserErrors() { return (List<CustomerUserError>) get("customerUserErrors"); }
    }

    public static abstract class CheckoutPayload<T extends CheckoutPayload<T>> extends Obj<T> {
        public Checkout getCheckout() { return (Checkout) get("checkout"); }
        public List<CheckoutUserError> getCheckoutUserErrors() { return (List<CheckoutUserError>) get("checkoutUserErrors"); }
        public Payment getPayment() { return (Payment) get("payment"); }
    }

    public static class CheckoutCreatePayload extends CheckoutPayload<CheckoutCreatePayload> {}
    public static class CheckoutLineItemsReplacePayload extends CheckoutPayload<CheckoutLineItemsReplacePayload> {}
    public static class CheckoutShippingAddressUpdateV2Payload extends CheckoutPayload<CheckoutShippingAddressUpdateV2Payload> {}
    public static class CheckoutShippingLineUpdatePayload extends CheckoutPayload<CheckoutShippingLineUpdatePayload> {}
    public static class CheckoutEmailUpdateV2Payload extends CheckoutPayload<CheckoutEmailUpdateV2Payload> {}
    public static class CheckoutAttributesUpdateV2Payload extends CheckoutPayload<CheckoutAttributesUpdateV2Payload> {}
    public static class CheckoutDiscountCodeApplyV2Payload extends CheckoutPayload<CheckoutDiscountCodeApplyV2Payload> {}
    public static class CheckoutGiftCardsAppendPayload extends CheckoutPayload<CheckoutGiftCardsAppendPayload> {}
    public static class CheckoutCompleteWithCreditCardV2Payload extends CheckoutPayload<CheckoutCompleteWithCreditCardV2Payload> {}
    public static class CheckoutCompleteWithTokenizedPaymentV2Payload extends CheckoutPayload<CheckoutCompleteWithTokenizedPaymentV2Payload> {}
}
