/*
 * Robolectric tests for the cart, its codes and the checkout routes, including Google Pay. Before
 * each test, startFresh resets the app under the default app id. fillCart puts variants in
 * CartRepository and waits until CheckoutRepository holds a checkout, and then CartActivity is
 * opened and its views, dialogs and started intents are checked. started and startedForResult scan
 * the queued intents for one class name. The Google Pay tests set Wallet.paidBuyerForTests, and
 * one also sets ShopStandIn payments, then restore both in finally, because these are static and
 * later tests rely on the defaults.
 */
package co.belvirex.app.cart;

import static co.belvirex.app.TestSupport.await;
import static co.belvirex.app.TestSupport.idle;
import static co.belvirex.app.TestSupport.layout;
import static co.belvirex.app.TestSupport.message;
import static co.belvirex.app.TestSupport.open;
import static co.belvirex.app.TestSupport.startFresh;
import static co.belvirex.app.TestSupport.text;
import static co.belvirex.app.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import co.belvirex.app.R;
import co.belvirex.app.TestSupport;
import co.belvirex.app.models.app.CartItem;
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource;
import co.belvirex.app.utils.dialogs.LoadingDialog;
import co.belvirex.app.utils.enums.PaymentType;
import co.belvirex.app.utils.extensions.Shopify_ExtensionsKt;
import co.belvirex.app.utils.repositories.cart.CartRepository;
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository;
import com.google.android.gms.wallet.Wallet;
import com.shopify.buy3.ShopStandIn;
import com.shopify.buy3.Storefront;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 21-23 and 26: the cart, its discount code and gift card, the checkout route and Google Pay
 * from the cart, run against the app's config (Parse stand-in) and the in-process Shopify stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutJobsTest {

    /**
     * Class name of the checkout screen, compared against started intents as a string.
     */
    private static final String CHECKOUT = "co.belvirex.app.checkout.modules.checkout.CheckoutActivity";
    /**
     * Wallet buyer used as Wallet.paidBuyerForTests. The review screen shows its street, and the
     * confirmation carries its email.
     */
    private static final com.google.android.gms.identity.intents.model.UserAddress ADA = new com.google.android.gms.identity.intents.model.UserAddress(
            "Ada Lovelace", "12 Harbour Street", null, "Portland", "OR", "US", "97201", "+15035550101", "ada@example.com");

    @Before
    public void startApp() {
        // Each test starts from a fresh app state. Some tests call startFresh again with another
        // app id to use that config.
        startFresh("YOUR_DEFAULT_APP_ID");
    }

    // Job 21: rows (newest first) with title, options, price and count; + and - change the bag, 0 removes;
    // a row opens the product; an empty bag shows its placeholder.
    @Test
    public void cartShowsItemsAndChangesQuantities() {
        // A variant number's product is number / 100: 101 and 201 are products 1 and 2, and 1001
        // is product 10. 101 twice gives one row with a count of 2, so there are 3 rows and 4
        // items.
        fillCart(101, 101, 201, 1001);
        CartActivity cart = open(CartActivity.class, null);
        RecyclerView list = layout(cart.findViewById(R.id.recyclerView));
        assertEquals(3, list.getChildCount());
        // Rows are newest first, so row 2 holds the first variant added, 101: two of them at
        // $19.00.
        assertEquals("[Classic Tee, White / S, $19.00, −, 2, +]", texts(list.getChildAt(2)).toString());
        assertEquals("4 items", text(cart, R.id.itemsCount));
        // $75.00 is 2 × 19.00 = 38.00, plus 15.00 for 201, plus 22.00 for 1001.
        assertEquals("$75.00", text(cart, R.id.subtotal));

        // + on row 1 (201 at $15.00) gives 5 items and 75 + 15 = $90.00.
        tapAndWait(list.getChildAt(1).findViewById(R.id.addItemCount));
        assertEquals("5 items", text(cart, R.id.itemsCount));
        assertEquals("$90.00", text(cart, R.id.subtotal));
        // The rows are laid out again after the change. − on row 0 (1001, count 1) removes it: 90
        // − 22 = $68.00.
        tapAndWait(layout(list).getChildAt(0).findViewById(R.id.decreaseItemCount));
        assertEquals(2, layout(list).getChildCount());
        assertEquals("$68.00", text(cart, R.id.subtotal));

        // Row 0 is now variant 201, which opens product details with its raw id and product.
        list.getChildAt(0).performClick();
        Intent product = started(cart, "co.belvirex.app.productdetails.modules.details.ProductDetailsActivity");
        assertEquals("201", product.getStringExtra("variant_id"));
        assertEquals("Striped Tee", ((Storefront.Product) product.getSerializableExtra("product")).getTitle());

        // Clearing the repository updates the open cart, which shows its placeholder.
        CartRepository.INSTANCE.clear();
        idle();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.placeholder).getVisibility());
    }

    // A row shows its item's discount, also where that is the item's only attribute.
    @Test
    public void rowShowsTheItemsDiscount() {
        Storefront.Product tee = products(1).get(0);
        HashMap<String, String> attributes = new HashMap<>();
        // The value has three parts separated by semicolons; the row shows the middle one, "10%
        // off", even when this is the item's only attribute.
        attributes.put("_discounts", "SAVE10;10% off;1.90");
        CartRepository.INSTANCE.addProduct(new CartItem(tee, Shopify_ExtensionsKt.getVariantsObjects(tee).get(0), 1, attributes));
        CartActivity cart = open(CartActivity.class, null);
        TextView discount = layout(cart.<RecyclerView>findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.itemDiscount);
        assertEquals("10% off", discount.getText().toString());
        assertEquals(View.VISIBLE, discount.getVisibility());
    }

    // Job 21, consistent cart: a signed-in customer's bag is kept by email and comes back when the cart opens.
    @Test
    public void cartFollowsTheCustomerByEmail() {
        boolean[] signedIn = {false};
        // Signs in through the repository directly. A failure throws, which fails the test.
        co.belvirex.app.utils.repositories.user.UserRepository.INSTANCE.authenticateUser("ada@example.com", "secret123", c -> {
            signedIn[0] = true;
            return Unit.INSTANCE;
        }, e -> {
            throw new AssertionError(e);
        });
        await(() -> signedIn[0]);
        // 501 twice and 1101 are products 5 and 11: two distinct items, three units.
        fillCart(501, 501, 1101);
        List<CartItem> kept = new ArrayList<>();
        // Fetches the bag kept for the email again on each poll, until it holds the two items.
        await(() -> {
            co.belvirex.app.utils.dataSources.consistentcart.ConsistentCartDataSource.INSTANCE.fetchConsistentCart("ada@example.com", items -> {
                kept.clear();
                kept.addAll(items);
                return Unit.INSTANCE;
            });
            return kept.size() == 2;
        });
        // Empties the local bag, so the three items shown next can only come from the bag kept by
        // email.
        CartRepository.INSTANCE.updateCartItems(new ArrayList<>(), false);
        CartActivity cart = open(CartActivity.class, null);
        await(() -> "3 items".equals(text(cart, R.id.itemsCount)));
        assertEquals(2, layout(cart.<RecyclerView>findViewById(R.id.recyclerView)).getChildCount());
        // Leaves the customer's kept bag empty again.
        CartRepository.INSTANCE.clear();
        idle();
    }

    // Job 21 with promo banners: a row strikes the price where the product has no compare-at price.
    @Test
    public void promoRowStrikesThePriceWithoutCompareAt() {
        // Restarts under a config with promo banners.
        startFresh("belvirexPromo");
        fillCart(101);
        CartActivity cart = open(CartActivity.class, null);
        // The row's text joins the promo price and the struck original: $15.20 is 20% below
        // $19.00.
        await(() -> texts(layout(cart.findViewById(R.id.recyclerView))).contains("$15.20 $19.00"));
    }

    // Job 22: a wrong code shows the stand-in's error; a discount and a gift card lower the final subtotal.
    @Test
    public void discountCodeAndGiftCardApplyThroughTheCheckout() {
        // 101 twice and 301: 2 × 19.00 + 45.00 = $83.00. WELCOME10 takes 10% off, giving $74.70,
        // and the $50.00 gift card leaves $24.70.
        fillCart(101, 101, 301);
        CartActivity cart = open(CartActivity.class, null);
        assertEquals("Apply discount code", text(cart, R.id.discountCode));

        enterCode(cart, R.id.discountCode, "NOPE");
        // The entry dialog is replaced by an error dialog carrying the shop's message.
        assertEquals("No valid discount matches the code entered", message(ShadowDialog.getLatestDialog()));
        enterCode(cart, R.id.discountCode, "welcome10");
        assertEquals("Discount WELCOME10 applied", text(cart, R.id.discountCode));
        TextView subtotal = cart.findViewById(R.id.subtotal);
        // With a discount applied, the original subtotal is struck through and the final subtotal
        // is shown beside it.
        assertTrue((subtotal.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("$74.70", text(cart, R.id.finalSubtotal));

        enterCode(cart, R.id.giftCardCode, "GIFT-1234-5678");
        assertEquals("Gift card applied: $50.00", text(cart, R.id.giftCardCode));
        assertEquals("$24.70", text(cart, R.id.finalSubtotal));
    }

    // Job 22 without a success callback: an applied gift card is not reported as a failure.
    @Test
    public void giftCardWithoutSuccessCallbackIsNoFailure() {
        fillCart(101);
        boolean[] failed = {false};
        // Passes null as the success callback. The cart must be filled first, so a checkout exists
        // to apply the card to.
        CheckoutRepository.INSTANCE.applyGiftCard("GIFT-1234-5678", null, e -> {
            failed[0] = true;
            return Unit.INSTANCE;
        });
        // Waits until the card is on the checkout, then idles so any failure callback would
        // already have run.
        await(() -> !CheckoutRepository.INSTANCE.getCheckout().getAppliedGiftCards().isEmpty());
        idle();
        assertTrue(!failed[0]);
    }

    // Job 23: ship to me or to a store, then the payment methods of the config, then the checkout screen.
    @Test
    public void checkoutRouteAsksShippingAndPaymentThenOpensTheCheckout() {
        fillCart(101, 201);
        CartActivity cart = open(CartActivity.class, null);
        // The checkout button first asks for shipping. Item 1, the store, starts the store locator
        // with request code 45.
        cart.findViewById(R.id.checkoutButton).performClick();
        idle();
        AlertDialog shipping = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(shipping).clickOnItem(1);
        ShadowActivity.IntentForResult stores = startedForResult(cart, "co.belvirex.app.storeLocator.modules.StoreLocatorActivity");
        assertEquals(45, stores.requestCode);

        // Returning RESULT_OK from the store locator replaces the shipping dialog with a payment
        // dialog of three methods. Item 1 starts the checkout with PAY_PAL.
        shadowOf(cart).receiveResult(stores.intent, Activity.RESULT_OK, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != shipping);
        AlertDialog payment = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, payment.getListView().getAdapter().getCount());
        shadowOf(payment).clickOnItem(1);
        idle();
        assertEquals(PaymentType.PAY_PAL, started(cart, CHECKOUT).getSerializableExtra("paymentType"));
    }

    // Job 23, sign-in required: the login screen opens with the payment type, and its result goes on to a
    // checkout that carries the signed-in customer's email.
    @Test
    public void signInRequiredOpensLoginThenTheCheckout() {
        // Restarts under a config that requires sign-in before checkout.
        startFresh("belvirexStamped");
        fillCart(101);
        CartActivity cart = open(CartActivity.class, null);
        cart.findViewById(R.id.checkoutButton).performClick();
        idle();
        // Item 0, shipping to the customer, opens the login screen for result with CREDIT_CARD.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent login = startedForResult(cart, "co.belvirex.app.account.modules.login.LoginActivity").intent;
        assertEquals(PaymentType.CREDIT_CARD, login.getSerializableExtra("paymentType"));

        // Signs the customer in before the login result is delivered, as the real login screen
        // would.
        TestSupport.signIn();
        shadowOf(cart).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("paymentType", PaymentType.CREDIT_CARD));
        idle();
        Intent checkout = started(cart, CHECKOUT);
        assertEquals(PaymentType.CREDIT_CARD, checkout.getSerializableExtra("paymentType"));
        Activity screen = open(co.belvirex.app.checkout.modules.checkout.CheckoutActivity.class, checkout);
        // The checkout screen lists the signed-in customer's email, and the checkout holds the
        // same email.
        await(() -> texts(layout(screen.findViewById(R.id.checkoutRecyclerView))).contains("ada@example.com"));
        assertEquals("ada@example.com", CheckoutRepository.INSTANCE.getCheckout().getEmail());
    }

    // Job 23, errors reach the user: a bag with an item the shop no longer sells can't be checked out, and says why.
    @Test
    public void checkoutErrorIsShown() {
        Storefront.Product tee = products(1).get(0);
        // Builds a variant with id 199 that the shop does not sell, with a title and price so the
        // row can show it.
        Storefront.ProductVariant gone = new Storefront.ProductVariant().put("id", new com.shopify.graphql.support.ID("gid://shopify/ProductVariant/199"))
                .put("title", "White / XS").put("price", new java.math.BigDecimal("19.00"));
        CartRepository.INSTANCE.addProduct(new CartItem(tee, gone, 1, new HashMap<>()));
        CartActivity cart = open(CartActivity.class, null);
        cart.findViewById(R.id.checkoutButton).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The shop's refusal reaches a dialog, and the progress indicator is hidden again.
        await(() -> message(ShadowDialog.getLatestDialog()) != null);
        assertEquals("Variant is invalid", message(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, cart.findViewById(R.id.progressIndicator).getVisibility());
    }

    // Job 26: Google Pay from the cart; the wallet stand-in answers unpaid and the cart says so.
    @Test
    public void googlePayFromTheCartIsRefusedByTheUnpaidWallet() {
        fillCart(101, 201);
        CartActivity cart = open(CartActivity.class, null);
        // Without a paid buyer set, the wallet fails and the cart shows failed_to_process_payment.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.googlePay).getVisibility());
        cart.findViewById(R.id.googlePay).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && message(ShadowDialog.getLatestDialog()) != null);
        assertEquals(cart.getString(R.string.failed_to_process_payment), message(ShadowDialog.getLatestDialog()));
    }

    // Job 26 with a wallet buyer and the shop's unpaid answer: the decline shows, the bag stays, no confirmation.
    @Test
    public void googlePayFromTheCartShowsTheShopsDecline() {
        fillCart(101, 201);
        // With a buyer set, the wallet starts the review screen. It is reset in finally so later
        // tests get the default.
        Wallet.paidBuyerForTests = ADA;
        try {
            CartActivity cart = open(CartActivity.class, null);
            cart.findViewById(R.id.googlePay).performClick();
            Intent review = startedForResult(cart, "co.belvirex.app.checkout.ReviewOrderActivity").intent;
            open(co.belvirex.app.checkout.ReviewOrderActivity.class, review).findViewById(R.id.submitOrder).performClick();
            // The review result is delivered to the cart by hand. Under the default unpaid answer,
            // the shop declines.
            shadowOf(cart).receiveResult(review, Activity.RESULT_OK, null);
            await(() -> String.valueOf(message(ShadowDialog.getLatestDialog())).contains("declined"));
            // The declined bag still holds both items.
            assertEquals(2, CartRepository.INSTANCE.getProducts().size());
            // Drains every started intent, and none may be the confirmation screen.
            for (Intent next; (next = shadowOf(cart).getNextStartedActivity()) != null; ) {
                assertTrue(!next.getComponent().getClassName().endsWith("ConfirmationActivity"));
            }
        } finally {
            Wallet.paidBuyerForTests = null;
        }
    }

    // Job 26 with a bagged item sold out since: the shop's reason shows instead of an endless wait.
    @Test
    public void googlePayFromTheCartShowsWhyTheShopRefuses() {
        // 403 is a variant of product 4 whose stock has run out.
        fillCart(101, 403);
        Wallet.paidBuyerForTests = ADA;
        try {
            CartActivity cart = open(CartActivity.class, null);
            cart.findViewById(R.id.googlePay).performClick();
            Intent review = startedForResult(cart, "co.belvirex.app.checkout.ReviewOrderActivity").intent;
            shadowOf(cart).receiveResult(review, Activity.RESULT_OK, null);
            // The shop's stock message is shown instead of the wait running on.
            await(() -> "Only 0 left in stock".equals(message(ShadowDialog.getLatestDialog())));
        } finally {
            Wallet.paidBuyerForTests = null;
        }
    }

    // Job 26 with a wallet that fails the full wallet after the review: the error shows and the loading dialog closes.
    @Test
    public void googlePayWalletErrorAfterTheReviewClosesTheLoadingDialog() {
        // The buyer is cleared right after the review screen starts, so the full wallet asked for
        // after the review fails.
        fillCart(101);
        Wallet.paidBuyerForTests = ADA;
        CartActivity cart = open(CartActivity.class, null);
        Intent review;
        try {
            cart.findViewById(R.id.googlePay).performClick();
            review = startedForResult(cart, "co.belvirex.app.checkout.ReviewOrderActivity").intent;
        } finally {
            Wallet.paidBuyerForTests = null;
        }
        shadowOf(cart).receiveResult(review, Activity.RESULT_OK, null);
        await(() -> cart.getString(R.string.failed_to_process_payment).equals(message(ShadowDialog.getLatestDialog())));
        // No loading dialog is still showing once the error is up.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    // Job 26 paid by test code: masked wallet -> review order (another rate) -> full wallet -> confirmation.
    @Test
    public void googlePayFromTheCartPaysTheChosenRate() {
        fillCart(101, 201);
        Wallet.paidBuyerForTests = ADA;
        // Makes the shop accept payment; restored to UNPAID in finally.
        ShopStandIn.setPayments(ShopStandIn.Payments.PAID);
        try {
            CartActivity cart = open(CartActivity.class, null);
            cart.findViewById(R.id.googlePay).performClick();
            Intent review = startedForResult(cart, "co.belvirex.app.checkout.ReviewOrderActivity").intent;
            co.belvirex.app.checkout.ReviewOrderActivity order = open(co.belvirex.app.checkout.ReviewOrderActivity.class, review);
            // The first rate costs $5.00. Choosing index 1 changes it to $15.00 and sets the
            // repository's shipping line to the express title.
            assertEquals("$5.00", text(order, R.id.shipping));
            assertEquals("12 Harbour Street", text(order, R.id.shippingAddress));
            android.widget.Spinner rates = order.findViewById(R.id.shippingRateSpinner);
            rates.setSelection(1);
            await(() -> "$15.00".equals(text(order, R.id.shipping)));
            assertEquals("Express (1-2 days)", co.belvirex.app.utils.repositories.googlepayrepository.GooglePayCheckoutRepository.INSTANCE
                    .getCheckout().getShippingLine().getTitle());
            order.findViewById(R.id.submitOrder).performClick();
            // Submitting sets RESULT_OK on the review screen, and the test then passes it to the
            // cart itself.
            assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());

            shadowOf(cart).receiveResult(review, Activity.RESULT_OK, null);
            // A paid order starts the confirmation with the buyer's email and empties the bag.
            Intent confirmation = started(cart, "co.belvirex.app.checkout.ConfirmationActivity");
            assertEquals("ada@example.com", confirmation.getStringExtra("email"));
            assertTrue(CartRepository.INSTANCE.getProducts().isEmpty());
        } finally {
            Wallet.paidBuyerForTests = null;
            ShopStandIn.setPayments(ShopStandIn.Payments.UNPAID);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Puts variants (by number; repeated for a count above 1) in the bag, as "add to bag" does. */
    public static void fillCart(int... variants) {
        // LinkedHashSet fetches each product once, in first-seen order: 101, 101, 201, 1001 fetch
        // products 1, 2 and 10.
        java.util.Set<Integer> numbers = new java.util.LinkedHashSet<>();
        for (int variant : variants) numbers.add(variant / 100);
        List<Storefront.Product> found = products(numbers.stream().mapToInt(Integer::intValue).toArray());
        // Each number adds a CartItem of quantity 1, so a repeated number adds the same variant
        // again.
        for (int variant : variants) {
            for (Storefront.Product product : found) {
                for (Storefront.ProductVariant v : Shopify_ExtensionsKt.getVariantsObjects(product)) {
                    if (co.belvirex.app.utils.helpers.RawIdHelper.INSTANCE.rawId(v).equals(String.valueOf(variant))) {
                        CartRepository.INSTANCE.addProduct(new CartItem(product, v, 1, new HashMap<>()));
                    }
                }
            }
        }
        // Waits until CheckoutRepository has created a checkout, which the code and checkout tests
        // need.
        await(() -> CheckoutRepository.INSTANCE.getCheckout() != null);
    }

    /** Waits for the activity of the given class to be started; others started before it are passed over. */
    public static Intent started(Activity from, String className) {
        Intent[] found = {null};
        await(() -> {
            Intent next;
            // Consumes queued intents until one matches. Non-matching ones are dropped, and the
            // loop stops at the match so later intents stay queued.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                if (className.equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** As {@link #started}, for an activity started for a result. */
    public static ShadowActivity.IntentForResult startedForResult(Activity from, String className) {
        ShadowActivity.IntentForResult[] found = {null};
        await(() -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (className.equals(next.intent.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The shop's products with these numbers. */
    public static List<Storefront.Product> products(int... numbers) {
        List<String> ids = new ArrayList<>();
        // Product numbers become Shopify global ids. An error fails the test, and the wait ends
        // once any product has arrived.
        for (int number : numbers) ids.add("gid://shopify/Product/" + number);
        List<Storefront.Product> found = new ArrayList<>();
        ShopifyProductsDataSource.INSTANCE.findProductsById(ids, products -> {
            found.addAll(products);
            return Unit.INSTANCE;
        }, error -> {
            throw new AssertionError(error);
        });
        await(() -> !found.isEmpty());
        return found;
    }

    public static void enterCode(Activity activity, int label, String code) {
        // The wait ends when the entry dialog is no longer the latest dialog (an error replaced
        // it) or the label's text changed.
        String before = text(activity, label);
        activity.findViewById(label).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input)).setText(code);
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowDialog.getLatestDialog() != dialog || !text(activity, label).equals(before));
        // Lets the label's double-tap guard pass for the next code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void tapAndWait(View view) {
        view.performClick();
        // Runs the main looper 400 ms forward, so work the tap posts with a delay runs, then idles
        // whatever is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        idle();
    }
}
