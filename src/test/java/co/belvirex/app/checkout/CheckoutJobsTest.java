/*
 * Drives the checkout screens end to end under Robolectric: each test fills the cart and opens
 * CheckoutActivity or AddressActivity, then works through child screens that are started for
 * result, typing into their views and handing their results back. openResult opens the child
 * activity the checkout started, and returnResult feeds that child's OK result back and waits for
 * any loading dialog to close. CheckoutRepository.INSTANCE and ShopStandIn hold state shared
 * between tests, so a test that changes either puts it back in a finally block. Before a click,
 * taps wait out a one-second main-looper delay, then idle so dialogs and posted work settle before
 * the assertions run.
 */
package co.belvirex.app.checkout;

import static co.belvirex.app.TestSupport.await;
import static co.belvirex.app.TestSupport.idle;
import static co.belvirex.app.TestSupport.layout;
import static co.belvirex.app.TestSupport.message;
import static co.belvirex.app.TestSupport.open;
import static co.belvirex.app.TestSupport.startFresh;
import static co.belvirex.app.TestSupport.text;
import static co.belvirex.app.TestSupport.texts;
import static co.belvirex.app.cart.CartCheckoutJobsTest.fillCart;
import static co.belvirex.app.cart.CartCheckoutJobsTest.started;
import static co.belvirex.app.cart.CartCheckoutJobsTest.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import co.belvirex.app.R;
import co.belvirex.app.checkout.modules.address.AddressActivity;
import co.belvirex.app.checkout.modules.checkout.CheckoutActivity;
import co.belvirex.app.checkout.modules.creditcard.CreditCardActivity;
import co.belvirex.app.checkout.modules.notes.NotesActivity;
import co.belvirex.app.checkout.modules.processing.ProcessingActivity;
import co.belvirex.app.checkout.utils.customviews.ShippingFieldView;
import co.belvirex.app.checkout.utils.enums.AddressType;
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem;
import co.belvirex.app.checkout.utils.viewholders.CreditCardViewHolder;
import co.belvirex.app.utils.dataSources.store.StoreDataSource;
import co.belvirex.app.utils.dataSources.store.UberChicDataSource;
import co.belvirex.app.utils.dialogs.LoadingDialog;
import co.belvirex.app.utils.enums.PaymentType;
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository;
import co.belvirex.app.webview.WebViewActivity;
import com.shopify.buy3.ShopStandIn;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 24 and 25 (native and web checkout) and the checkout's rules: address fields by country, the
 * shipping country rule of a store, and the totals.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    /**
     * Address values in the order fill writes them: email, phone, full name, street, unit, city,
     * zip code, state. Tests pass ADA[i] one at a time so they can blank or swap a single field.
     */
    private static final String[] ADA = {"ada@example.com", "+1 503 555 0101", "Ada Lovelace", "12 Harbour Street", "Apt 4",
            "Portland", "97201", "OR"};

    @Before
    public void startApp() {
        // Runs before every test, so one test's cart, checkout and dialogs do not carry into the
        // next.
        startFresh("YOUR_DEFAULT_APP_ID");
    }

    // Job 24: address (one field left empty first), card (a wrong number first), rate, note, then the order:
    // the unpaid stand-in says why; paid by test code, the order completes.
    @Test
    public void nativeCheckoutPlacesTheOrder() {
        fillCart(101, 101, 301);
        CheckoutActivity checkout = open(CheckoutActivity.class, checkoutIntent(PaymentType.CREDIT_CARD));
        // Submitting stays off until the address, card, rate and note steps below are done. The
        // same button is asserted enabled after them.
        assertFalse(checkout.findViewById(R.id.submitOrder).isEnabled());

        row(checkout, 1).findViewById(R.id.shippingAddressLayout).performClick();
        // The address screen is the activity the checkout started with request code 1052;
        // openResult opens it from that intent.
        AddressActivity address = openResult(checkout, 1052);
        // City is passed as an empty string, so saving must stop on the city prompt before the
        // full address is entered.
        fill(address, ADA[0], ADA[1], ADA[2], ADA[3], ADA[4], "", ADA[6], ADA[7]);
        tap(address.findViewById(R.id.saveAddressButton));
        assertEquals("Please enter your city.", message(ShadowDialog.getLatestDialog()));
        saveAddress(address, ADA);
        returnResult(checkout, address, 1052);
        // Once the address comes back, the shipping row lists the first rate.
        assertTrue(texts(row(checkout, 1)).toString(), texts(row(checkout, 1)).contains("Standard (5-7 days)"));

        row(checkout, 2).findViewById(R.id.paymentLayout).performClick();
        CreditCardActivity card = openResult(checkout, 1050);
        // This number differs from the accepted one only in its last digit and is refused with the
        // card-details dialog. The screen stays open for the second try.
        enterCard(card, "4242424242424241");
        assertEquals("Please check your card details.", message(ShadowDialog.getLatestDialog()));
        enterCard(card, "4242424242424242");
        returnResult(checkout, card, 1050);
        // Only the last four digits of the accepted number are shown.
        assertEquals("•••• 4242", rowText(checkout, 2, R.id.paymentInformation));

        row(checkout, 1).findViewById(R.id.shippingMethodLayout).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Item 1 is the second entry in the rate dialog. Choosing it changes the summary's
        // shipping value to $15.00, which the next line waits for because the update is not
        // immediate.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        await(() -> "$15.00".equals(rowText(checkout, 3, R.id.shippingValue)));

        row(checkout, 3).findViewById(R.id.notesLayout).performClick();
        NotesActivity notes = openResult(checkout, 1051);
        ((EditText) notes.findViewById(R.id.notesEditText)).setText("Gift wrap, please");
        notes.findViewById(R.id.addNotesButton).performClick();
        // The notes screen finishes itself on the add tap, and its result is handed back only
        // after that.
        await(notes::isFinishing);
        returnResult(checkout, notes, 1051);
        assertEquals("Note: Gift wrap, please", rowText(checkout, 3, R.id.orderNotes));

        assertTrue(checkout.findViewById(R.id.submitOrder).isEnabled());
        ProcessingActivity declined = placeOrder(checkout);
        // With payments unpaid, the processing screen reports a declined payment in a dialog. Both
        // the title view and that dialog must exist before the check passes.
        await(() -> message(ShadowDialog.getLatestDialog()) != null && declined.findViewById(R.id.processingTitle) != null
                && message(ShadowDialog.getLatestDialog()).contains("declined"));

        // Payment state is static and shared, so it is set back to unpaid in the finally block
        // even if an assertion fails.
        ShopStandIn.setPayments(ShopStandIn.Payments.PAID);
        try {
            // Waits out the tap guard left by the first submit before submitting again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ProcessingActivity paid = placeOrder(checkout);
            await(() -> "Thank you!".equals(text(paid, R.id.processingTitle)));
            // The processing screen sets RESULT_OK only for the paid order.
            assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
            assertEquals("Continue shopping", text(paid, R.id.continueButton));
        } finally {
            ShopStandIn.setPayments(ShopStandIn.Payments.UNPAID);
        }
    }

    // Job 25: the checkout's web page; its thank-you page ends the checkout and the confirmation shows the email.
    @Test
    public void webCheckoutEndsOnThankYouAndConfirmsTheEmail() {
        fillCart(101, 201);
        CheckoutActivity checkout = open(CheckoutActivity.class, checkoutIntent(PaymentType.WEB_CHECKOUT));
        // With web checkout, the submit button leads to payment instead of placing the order.
        assertEquals("Continue to payment", text(checkout, R.id.submitOrder));
        row(checkout, 1).findViewById(R.id.shippingAddressLayout).performClick();
        AddressActivity address = openResult(checkout, 1052);
        saveAddress(address, ADA);
        returnResult(checkout, address, 1052);
        // The payment row names the web checkout instead of a card.
        assertTrue(texts(row(checkout, 2)).contains("Checkout"));

        checkout.findViewById(R.id.submitOrder).performClick();
        // Submitting starts WebViewActivity for result with request code 1054 and passes the
        // checkout's web URL as the "url" extra.
        IntentForResult page = startedForResult(checkout, WebViewActivity.class.getName());
        assertEquals(1054, page.requestCode);
        assertEquals(CheckoutRepository.INSTANCE.getCheckout().getWebUrl(), page.intent.getStringExtra("url"));

        WebViewActivity web = open(WebViewActivity.class, page.intent);
        WebView view = web.findViewById(R.id.webView);
        // Starting a page whose URL ends in /thank_you is what makes the web screen set RESULT_OK.
        // The test calls the client directly instead of loading a page.
        shadowOf(view).getWebViewClient().onPageStarted(view, page.intent.getStringExtra("url") + "/thank_you", null);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

        // Handing that OK result to the checkout makes it start ConfirmationActivity and finish
        // itself; idle lets that work run.
        shadowOf(checkout).receiveResult(page.intent, Activity.RESULT_OK, null);
        idle();
        ConfirmationActivity confirmation = open(ConfirmationActivity.class,
                started(checkout, ConfirmationActivity.class.getName()));
        // The confirmation shows the email saved with the address.
        assertEquals("ada@example.com", text(confirmation, R.id.email));
        assertTrue(checkout.isFinishing());
    }

    // Job 25: an image or script of the checkout page that fails leaves the page (and its session) as it is.
    @Test
    public void webCheckoutKeepsItsPageWhenAnImageFails() {
        String url = "https://shop.belvirex.test/checkouts/1";
        // The web screen is opened on its own with just the "url" extra; no cart or checkout is
        // set up.
        WebViewActivity web = open(WebViewActivity.class, new Intent().setClassName("co.belvirex.app", WebViewActivity.class.getName()).putExtra("url", url));
        WebView view = web.findViewById(R.id.webView);
        view.loadUrl(url + "/payment");
        // The proxy answers isForMainFrame with false, so the 404 reads as a failed subresource
        // such as an image rather than the page itself.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
        shadowOf(view).getWebViewClient().onReceivedHttpError(view, image, new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        // The last loaded URL is still the payment page, so the error caused no reload or
        // navigation.
        assertEquals(url + "/payment", shadowOf(view).getLastLoadedUrl());
    }

    // The card row rebound: the billing address and its edit control show only where a custom billing address applies.
    @Test
    public void reboundCardRowHidesTheEarlierBillingAddress() {
        fillCart(101);
        CheckoutActivity checkout = open(CheckoutActivity.class, checkoutIntent(PaymentType.CREDIT_CARD));
        // A bare FrameLayout is enough as the parent. The holder is bound by hand instead of
        // through the checkout's list.
        CreditCardViewHolder holder = new CreditCardViewHolder(new android.widget.FrameLayout(checkout), checkout);
        holder.bind(new CheckoutItem.CardPayment(null, false, "1 High Street", false));
        // Binding again on the same holder mirrors RecyclerView reuse: views the first bind showed
        // must be hidden by the second, not left over.
        holder.bind(new CheckoutItem.CardPayment(null, false, "", true));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.billingAddress).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.editBillingAddress).getVisibility());
        holder.bind(new CheckoutItem.CardPayment(null, false, "1 High Street", false));
        // Bound with the address again, then with the second argument true; in that state the edit
        // control stays hidden even though an address is present.
        holder.bind(new CheckoutItem.CardPayment(null, true, "1 High Street", false));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.editBillingAddress).getVisibility());
    }

    // Address rules: fields and labels follow the country, the full name needs a last name, an unknown country is refused.
    @Test
    public void addressFieldsFollowTheCountry() {
        fillCart(101);
        AddressActivity address = open(AddressActivity.class, addressIntent());
        ShippingFieldView state = address.findViewById(R.id.stateShippingField);
        // The state field's label reads "State" for the country the screen opens with.
        assertEquals("State", state.getInputLayout().getHint().toString());

        fill(address, ADA[0], ADA[1], "Ada ", ADA[3], "", ADA[5], ADA[6], ADA[7]);
        tap(address.findViewById(R.id.saveAddressButton));
        assertEquals("Please enter your first and last name.", message(ShadowDialog.getLatestDialog()));

        // ZW is refused with a dialog, and GB is then picked on the same screen.
        pickCountry(address, "ZW");
        assertEquals("This country is not available.", message(ShadowDialog.getLatestDialog()));
        pickCountry(address, "GB");
        // For GB the state field is hidden and the zip field is labelled "Postcode", though the
        // empty-zip prompt still says zip code.
        assertEquals(View.GONE, state.getVisibility());
        assertEquals("Postcode", ((ShippingFieldView) address.findViewById(R.id.zipCodeShippingField)).getInputLayout().getHint().toString());
        // State is passed as an empty string and is not required for GB; only the missing postcode
        // stops the save.
        fill(address, ADA[0], ADA[1], ADA[2], "1 High Street", "", "London", "", "");
        tap(address.findViewById(R.id.saveAddressButton));
        assertEquals("Please enter your zip code.", message(ShadowDialog.getLatestDialog()));
        ((ShippingFieldView) address.findViewById(R.id.zipCodeShippingField)).setText("SW1A 1AA");
        tap(address.findViewById(R.id.saveAddressButton));
        await(address::isFinishing);
        // Saving writes to the shared repository checkout, where the country and a shipping line
        // titled "International" can be read.
        assertEquals("GB", CheckoutRepository.INSTANCE.getCheckout().getShippingAddress().getCountryCode());
        assertEquals("International", CheckoutRepository.INSTANCE.getCheckout().getShippingLine().getTitle());
    }

    // Shipping country rule of a store with US-only items: another country is refused, the US is taken.
    @Test
    public void storeRefusesUsOnlyItemsOutsideTheUs() throws Exception {
        // storeDataSource is private in the shared CheckoutRepository.INSTANCE, so it is swapped
        // through reflection and the previous value is restored in finally. Without that restore,
        // later tests would run with UberChicDataSource's shipping rule.
        Field rules = CheckoutRepository.class.getDeclaredField("storeDataSource");
        rules.setAccessible(true);
        Object before = rules.get(CheckoutRepository.INSTANCE);
        rules.set(CheckoutRepository.INSTANCE, new UberChicDataSource());
        try {
            fillCart(101, 601);
            AddressActivity address = open(AddressActivity.class, addressIntent());
            pickCountry(address, "CA");
            fill(address, ADA[0], ADA[1], ADA[2], "1 Front Street", "", "Toronto", "M5J 2N1", "ON");
            tap(address.findViewById(R.id.saveAddressButton));
            // Canada is refused when the address is saved, after the fields are filled, not when
            // the country is picked.
            assertEquals("Some items in your bag can't be shipped to this country.", message(ShadowDialog.getLatestDialog()));
            // Switching to the US and saving ADA's address succeeds and finishes the screen.
            pickCountry(address, "US");
            saveAddress(address, ADA);
            assertEquals("US", CheckoutRepository.INSTANCE.getCheckout().getShippingAddress().getCountryCode());
        } finally {
            rules.set(CheckoutRepository.INSTANCE, (StoreDataSource) before);
        }
    }

    // Totals: discount and gift card lower what is due; tax is on the discounted items; free standard shipping over $100.
    @Test
    public void summaryTotalsTakeDiscountGiftCardShippingAndTax() {
        fillCart(101, 101, 301, 401);
        // Each call waits for its callback, on success or error alike, before the next starts, so
        // the checkout opens with both applied.
        applied(done -> CheckoutRepository.INSTANCE.applyDiscount("WELCOME10", s -> done.get(), e -> done.get(), false));
        applied(done -> CheckoutRepository.INSTANCE.applyGiftCard("GIFT-1234-5678", s -> done.get(), e -> done.get()));
        CheckoutActivity checkout = open(CheckoutActivity.class, checkoutIntent(PaymentType.CREDIT_CARD));
        row(checkout, 1).findViewById(R.id.shippingAddressLayout).performClick();
        AddressActivity address = openResult(checkout, 1052);
        saveAddress(address, ADA);
        returnResult(checkout, address, 1052);
        // The summary is the fourth laid-out row, at position 3.
        View summary = row(checkout, 3);
        // Worked totals: subtotal $118.00, discount -$11.80 (a tenth of it), gift card -$50.00,
        // shipping $0.00 because the subtotal is over $100, and tax $8.50. That gives 118.00 -
        // 11.80 + 0.00 + 8.50 - 50.00 = 64.70.
        assertEquals("[4 items, 2, $118.00, -WELCOME10, -$11.80, -$50.00, $0.00, $8.50, $64.70, Add order notes]",
                texts(summary).toString());
    }

    // ---------------------------------------------------------------- helpers

    private static Intent checkoutIntent(PaymentType type) {
        // Builds the checkout launch intent for the app's package; the screen reads the payment
        // type from the "paymentType" extra.
        return co.belvirex.app.utils.enums.AddressableActivities.CHECKOUT_ACTIVITY.getIntentFor("co.belvirex.app")
                .putExtra("paymentType", type);
    }

    private static Intent addressIntent() {
        // Opens the address screen directly for a shipping address, without going through the
        // checkout.
        return new Intent().setClassName("co.belvirex.app", AddressActivity.class.getName()).putExtra("addressType", AddressType.SHIPPING);
    }

    private static String rowText(CheckoutActivity checkout, int position, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if the row has no such view.
        return ((TextView) row(checkout, position).findViewById(id)).getText().toString();
    }

    /** Taps a view after the double-tap guard of an earlier tap has passed. */
    private static void tap(View view) {
        // The one-second idle also runs any delayed main-looper tasks before the click, and idle()
        // afterwards runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    private static View row(CheckoutActivity checkout, int position) {
        RecyclerView rows = layout(checkout.findViewById(R.id.checkoutRecyclerView));
        // getChildAt indexes the children currently laid out, not adapter positions, so a position
        // works only while every row up to it is attached.
        return rows.getChildAt(position);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openResult(Activity from, int requestCode) {
        // A one-slot array, because the lambda cannot assign a local; it keeps the match across
        // polls.
        IntentForResult[] found = {null};
        await(() -> {
            IntentForResult next;
            // Drains the started-for-result queue: entries with other request codes are consumed
            // and dropped, and the loop stops at the first match, so later entries stay queued.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.requestCode == requestCode) found[0] = next;
            }
            return found[0] != null;
        });
        IntentForResult next = found[0];
        try {
            // The activity class is loaded by the name in the intent's component and opened with
            // that same intent, so its extras reach it. An unknown class fails the test as an
            // AssertionError.
            return (T) open(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void returnResult(CheckoutActivity checkout, Activity child, int requestCode) {
        // The child must already have set RESULT_OK; this helper never sends the checkout a failed
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        // The child's own intent is passed as the request intent, which Robolectric matches to the
        // pending request; no result data is sent.
        shadowOf(checkout).receiveResult(child.getIntent(), Activity.RESULT_OK, null);
        // Waits until no loading dialog is showing, then idles a second so the next tap is past
        // the guard.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog) || !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void fill(AddressActivity address, String... values) {
        int[] ids = {R.id.emailShippingField, R.id.phoneShippingField, R.id.fullNameShippingField, R.id.streetShippingField,
                R.id.unitShippingField, R.id.cityShippingField, R.id.zipCodeShippingField, R.id.stateShippingField};
        // values must hold at least eight entries in this order, or the loop throws
        // ArrayIndexOutOfBoundsException. An empty string clears that field.
        for (int i = 0; i < ids.length; i++) ((ShippingFieldView) address.findViewById(ids[i])).setText(values[i]);
    }

    private static void saveAddress(AddressActivity address, String[] values) {
        fill(address, values);
        // Lets the text changes settle before the save tap, which idles another second on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(address.findViewById(R.id.saveAddressButton));
        // The screen finishing marks a successful save; a refused address leaves it open.
        await(address::isFinishing);
    }

    private static void pickCountry(AddressActivity address, String code) {
        ((ShippingFieldView) address.findViewById(R.id.countryShippingField)).getInputLayout().getEditText().performClick();
        idle();
        android.support.v7.app.AlertDialog countries = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The position is the code's index in Locale.getISOCountries(), so the picker must list
        // countries in that same order. A code that is not in the list gives -1.
        int position = java.util.Arrays.asList(java.util.Locale.getISOCountries()).indexOf(code);
        countries.getListView().performItemClick(null, position, position);
        idle();
    }

    private static void enterCard(CreditCardActivity card, String number) {
        // The form's first three children are taken as number, expiry and security code; the last
        // two always get fixed values.
        ViewGroup form = card.findViewById(R.id.creditCardForm);
        ((EditText) form.getChildAt(0)).setText(number);
        ((EditText) form.getChildAt(1)).setText("12/30");
        ((EditText) form.getChildAt(2)).setText("123");
        tap(card.findViewById(R.id.addPaymentButton));
    }

    private static ProcessingActivity placeOrder(CheckoutActivity checkout) {
        checkout.findViewById(R.id.submitOrder).performClick();
        // The processing screen is the activity started with request code 1055.
        return openResult(checkout, 1055);
    }

    /** Runs a repository call that takes a callback and waits until it answers. */
    private static void applied(java.util.function.Consumer<java.util.function.Supplier<kotlin.Unit>> call) {
        // The one-element array lets the callback lambda set the flag that await polls.
        boolean[] done = {false};
        // The Supplier handed to call returns kotlin.Unit, so the callbacks passed to the
        // repository can return its value as their own.
        call.accept(() -> {
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        await(() -> done[0]);
    }
}
