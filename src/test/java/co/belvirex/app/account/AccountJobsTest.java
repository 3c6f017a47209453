/*
 * Robolectric tests that drive the account screens from a real app start. Each test launches the
 * app, opens a screen through the menu list or a login intent, fills forms and polls with waitFor
 * before checking views, dialogs, started intents and the UserRepository and PreferencesHelper
 * singletons. The helpers at the bottom hold the shared steps: main and loginScreen start a
 * screen, tapMenu and child report which fragment is showing, logIn and signUp fill a form and
 * wait for one of its outcomes, and formDialog and errorDialog read the form's error dialog. logIn
 * and signUp reset ShadowDialog before tapping, so formDialog only sees dialogs from that attempt.
 */
package co.belvirex.app.account;

import static co.belvirex.app.TestSupport.idle;
import static co.belvirex.app.TestSupport.layout;
import static co.belvirex.app.TestSupport.texts;
import static co.belvirex.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import co.belvirex.app.R;
import co.belvirex.app.TestSupport;
import co.belvirex.app.account.modules.AccountFragment;
import co.belvirex.app.account.modules.login.LoginActivity;
import co.belvirex.app.account.modules.login.LoginFragment;
import co.belvirex.app.account.modules.myAccount.MyAccountFragment;
import co.belvirex.app.account.modules.referfriend.ReferFriendActivity;
import co.belvirex.app.favorite.FavoriteFragment;
import co.belvirex.app.main.main.MainActivity;
import co.belvirex.app.models.user.UserToken;
import co.belvirex.app.order.MyOrdersFragment;
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource;
import co.belvirex.app.utils.dataSources.wishlist.WishListRepository;
import co.belvirex.app.utils.enums.AddressableActivities;
import co.belvirex.app.utils.enums.PaymentType;
import co.belvirex.app.utils.helpers.PreferencesHelper;
import co.belvirex.app.utils.helpers.RawIdHelper;
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepository;
import co.belvirex.app.utils.repositories.user.UserRepository;
import com.google.android.gms.common.api.GoogleApiClient;
import com.shopify.buy3.Storefront;
import com.talkable.sdk.TalkableOfferFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Jobs 27-32 (sign in and up, my account, Smart Lock, orders, wish list, refer a friend) from their starts, against the
 * Shopify stand-in (its customers ada@example.com and jean@example.com), the REST stand-in and the Parse config.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * App id passed to TestSupport.launch by every start in this class, through main, loginScreen
     * or directly.
     */
    private static final String APP = "YOUR_DEFAULT_APP_ID";

    // Job 27: the account tab's login form signs a customer in and shows My Account with the customer's name.
    @Test
    public void signInFromTheAccountTab() {
        MainActivity main = main();
        AccountFragment account = openAccount(main);
        // Until someone signs in, the account tab's child in containerView is the login form.
        assertTrue(child(account) instanceof LoginFragment);
        logIn(main, "ada@example.com", "secret123");
        MyAccountFragment my = (MyAccountFragment) child(account);
        // The greeting is filled after the customer is fetched, so the test polls for non-empty
        // text before comparing it.
        waitFor(() -> text(my.getView(), R.id.hiUserLabel).length() > 0, 10000);
        assertEquals("Hi Ada Lovelace!", text(my.getView(), R.id.hiUserLabel));
        assertTrue(UserRepository.INSTANCE.isUserLoggedIn());
    }

    // Job 27: the sign-up form creates the customer (the last word is the last name) and signs them in.
    @Test
    public void signUpCreatesTheCustomerAndSignsIn() {
        // A three-word full name keeps the first two words as the first name, so the greeting
        // shows all three words.
        assertEquals("Hi Grace Brewster Hopper!", signUpGreeting("Grace Brewster Hopper"));
    }

    // Job 27: a trailing space and a double space in the full name, as keyboards add, make no empty last name.
    @Test
    public void signUpTakesTheNameWithoutStraySpaces() {
        // Expects the doubled inner space and the trailing space to be dropped, giving the
        // two-word greeting.
        assertEquals("Hi Grace Hopper!", signUpGreeting("Grace  Hopper "));
    }

    /** Signs a new customer up under this full name from the account tab; the greeting that follows. */
    private String signUpGreeting(String name) {
        MainActivity main = main();
        AccountFragment account = openAccount(main);
        // System.nanoTime makes the email new on every run, so sign-up never meets an existing
        // customer.
        signUp(main, name, "grace" + System.nanoTime() + "@example.com", "cobol59");
        MyAccountFragment my = (MyAccountFragment) child(account);
        waitFor(() -> text(my.getView(), R.id.hiUserLabel).length() > 0, 10000);
        return text(my.getView(), R.id.hiUserLabel);
    }

    // Job 27: the login screen that checkout opens (request 44) ends with RESULT_OK and the payment type it was given.
    @Test
    public void checkoutLoginReturnsThePaymentType() {
        // loginScreen puts the payment type in the intent's "paymentType" extra, and the screen is
        // expected to hand it back unchanged.
        LoginActivity login = loginScreen(PaymentType.CREDIT_CARD);
        logIn(login, "jean@example.com", "motdepasse");
        // After a successful sign-in this screen finishes itself instead of swapping in My
        // Account.
        waitFor(login::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(PaymentType.CREDIT_CARD, shadowOf(login).getResultIntent().getSerializableExtra("paymentType"));
    }

    // Sign-in rules: ValidationHelper's checks and the stand-in's answers are shown in the form's dialog; nobody gets in.
    @Test
    public void mistakesAreShownAndNobodyIsSignedIn() {
        MainActivity main = main();
        AccountFragment account = openAccount(main);
        // The email has no dot after the @, so the local check rejects it and its message shows
        // under the login_error title.
        logIn(main, "ada@example", "secret123");
        assertEquals(main.getString(R.string.email_error_message), errorDialog(main, R.string.login_error));
        // A well-formed email with a wrong password gets past the local check, and the shop's own
        // message is shown instead.
        logIn(main, "ada@example.com", "wrong-password");
        assertEquals("Unidentified customer", errorDialog(main, R.string.login_error));
        // A single-word full name fails the name check, because sign-up needs a last name.
        signUp(main, "Grace", "grace@example.com", "cobol59");
        assertEquals(main.getString(R.string.name_error_message), errorDialog(main, R.string.sign_up_error));
        // This email belongs to an existing customer, so the shop refuses to create it again.
        signUp(main, "Jean Tremblay", "jean@example.com", "another1");
        assertEquals("Email has already been taken", errorDialog(main, R.string.sign_up_error));
        // After all four failed attempts the login form is still the child, and no session exists.
        assertTrue(child(account) instanceof LoginFragment);
        assertFalse(UserRepository.INSTANCE.isUserLoggedIn());
    }

    // Token rules: the stored customer token keeps the customer in until isExpired says its date has passed.
    @Test
    public void theStoredTokenEndsTheSessionWhenItExpires() {
        MainActivity main = main();
        logIn(main, "ada@example.com", "secret123", openAccount(main));
        UserToken token = PreferencesHelper.INSTANCE.getUserToken();
        // A fresh sign-in stores an expiry more than 13 days after now.
        assertTrue(DateTime.parse(token.getExpiresAt()).isAfter(DateTime.now().plusDays(13)));
        // Menu position 3 opens the orders list while the token is valid.
        assertTrue(tapMenu(main, 3) instanceof MyOrdersFragment);

        // Keeps the token string but sets the expiry to a minute ago. Menu position 5 then shows
        // the account fragment with its login form instead of the wish list.
        PreferencesHelper.INSTANCE.setUserToken(new UserToken(token.getToken(), DateTime.now().minusMinutes(1).toString()));
        Fragment wishList = tapMenu(main, 5);
        assertTrue(wishList instanceof AccountFragment);
        assertTrue(child(wishList) instanceof LoginFragment);
        // An expiry string that DateTime cannot parse also counts as signed out.
        PreferencesHelper.INSTANCE.setUserToken(new UserToken(token.getToken(), "some day"));
        assertFalse(UserRepository.INSTANCE.isUserLoggedIn());
    }

    // Token rules: a token the shop doesn't know fails the customer and orders fetches instead of never answering.
    @Test
    public void anUnknownTokenFailsTheCustomerAndOrdersFetches() {
        // Sets the app up without starting an activity, so the repositories can be called
        // directly.
        TestSupport.launch(APP);
        PreferencesHelper.INSTANCE.setUserToken(new UserToken("unknown", DateTime.now().plusDays(1).toString()));
        // A one-element array lets both failure lambdas add to a counter the test can read.
        int[] failures = {0};
        kotlin.jvm.functions.Function1<Exception, Unit> failed = e -> {
            failures[0]++;
            return Unit.INSTANCE;
        };
        UserRepository.INSTANCE.getUser(customer -> Unit.INSTANCE, failed);
        UserRepository.INSTANCE.getUserOrders(orders -> Unit.INSTANCE, failed);
        // The success callbacks do nothing. The wait ends only when both fetches have reported a
        // failure; if either hangs, it runs to the 10000 limit.
        waitFor(() -> failures[0] == 2, 10000);
    }

    // Job 28: My Account shows the favourites and recently viewed carousels, opens a product, and logs out on confirmation.
    @Test
    public void myAccountShowsTheCarouselsAndLogsOut() {
        MainActivity main = main();
        AccountFragment account = openAccount(main);
        logIn(main, "ada@example.com", "secret123");
        // Fetches the product with raw id "2". Index 1 of its variants goes to recently viewed,
        // and its first variant goes to the wish list.
        Storefront.Product tee = product("2");
        addToWishList(tee);
        RecentlyViewedRepository.INSTANCE.saveItem(tee.getVariants().getEdges().get(1).getNode());
        // Leaves the tab for position 0 and opens the account again, then reads the carousels from
        // the page now shown.
        tapMenu(main, 0);
        account = openAccount(main);
        View my = child(account).getView();
        RecyclerView favourites = my.findViewById(R.id.favoritesRecyclerView);
        RecyclerView recent = my.findViewById(R.id.recentlyViewedRecyclerView);
        // Favourites only need some entry, but recently viewed must hold exactly the one variant
        // saved above.
        waitFor(() -> favourites.getAdapter().getItemCount() > 0 && recent.getAdapter().getItemCount() == 1, 10000);
        assertTrue(texts(layout(favourites)).contains("Striped Tee"));
        assertEquals(View.GONE, my.findViewById(R.id.recentlyViewedEmptyStateView).getVisibility());
        // Tapping the recently viewed entry starts product details for result with request code 42
        // and the variant's raw id "202".
        layout(recent).getChildAt(0).performClick();
        IntentForResult product = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(42, product.requestCode);
        assertEquals(AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor("co.belvirex.app").getComponent(), product.intent.getComponent());
        assertEquals("202", product.intent.getStringExtra("variant_id"));

        click(main.findViewById(R.id.logoutButton));
        // reduce((a, b) -> b) keeps the last support AlertDialog shown, which is the logout
        // confirmation opened by the tap above.
        Dialog confirm = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.support.v7.app.AlertDialog).reduce((a, b) -> b).get();
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(child(account) instanceof LoginFragment);
        // Confirming logout clears the stored token and puts the login form back.
        assertNull(PreferencesHelper.INSTANCE.getUserToken());
    }

    // Job 29: Smart Lock (real play-services-auth) on the login screen: it asks for the saved credential on open and saves
    // or deletes it after a sign-in; without Play services the library's failure answer leaves the form working.
    @Test
    public void smartLockWithoutPlayServicesLeavesTheLoginWorking() {
        TestSupport.launch(APP);
        // Empties the registry of GoogleApiClient instances, so clients made by earlier starts
        // don't linger.
        GoogleApiClient.getAllClients().clear();
        LoginActivity login = loginScreen(PaymentType.GOOGLE_PAY);
        // The view model's save-credential event already has an observer as soon as the screen
        // opens.
        assertTrue(login.getViewModel().getSaveCredentialSingleEvent().hasActiveObservers());
        waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty(), 10000);
        // Cancels the first dialog to appear, which comes from the credential request, so the form
        // can be used.
        ShadowDialog.getShownDialogs().get(0).cancel();
        idle();
        // The SmartLock-tagged log must start with "Connect" and include "onConnectionFailed". If
        // it doesn't, the whole log becomes the failure message.
        assertTrue(log().toString(), log().get(0).equals("Connect") && log().toString().contains("onConnectionFailed"));
        // A failed attempt followed by the right password must still end the screen with
        // RESULT_OK.
        logIn(login, "ada@example.com", "wrong-password");
        logIn(login, "ada@example.com", "secret123");
        waitFor(login::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    // Job 30: Orders lists the customer's orders with their first item and total; a tap opens the order status page.
    @Test
    public void ordersListTheOrdersAndOpenTheStatusPage() {
        MainActivity main = main();
        logIn(main, "ada@example.com", "secret123", openAccount(main));
        // The orders row on My Account opens the orders list in the main container.
        main.findViewById(R.id.myOrdersLayout).performClick();
        idle();
        MyOrdersFragment orders = (MyOrdersFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = orders.getView().findViewById(R.id.recyclerView);
        // Waits for two orders. Their first items and their totals, 83.84 and 85.32, are then
        // found in the laid-out rows' text.
        waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        List<String> rows = texts(layout(list));
        assertTrue(rows.toString(), rows.contains("Classic Tee") && rows.contains("Wool Sweater"));
        assertTrue(rows.toString(), rows.toString().contains("83.84") && rows.toString().contains("85.32"));
        assertEquals(View.GONE, orders.getView().findViewById(R.id.placeholder).getVisibility());
        // The first order row starts WebViewActivity with that order's status URL and the title
        // "ORDER".
        list.getChildAt(0).performClick();
        Intent status = shadowOf(main).getNextStartedActivity();
        assertEquals("co.belvirex.app.webview.WebViewActivity", status.getComponent().getClassName());
        assertEquals("https://shop.belvirex.test/orders/1001", status.getStringExtra("url"));
        assertEquals("ORDER", status.getStringExtra("title"));
    }

    // Job 31: the wish list (Simplistic here) lists the saved variants under a share header; a tap opens the product.
    @Test
    public void wishListListsTheSavedVariantsAndOpensThem() {
        MainActivity main = main();
        logIn(main, "ada@example.com", "secret123", openAccount(main));
        // Adds the first variant of product "3" to the wish list, which signing in requires.
        addToWishList(product("3"));
        // viewAll on My Account opens the wish list in the main container.
        main.findViewById(R.id.viewAll).performClick();
        idle();
        FavoriteFragment wishList = (FavoriteFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView grid = wishList.getView().findViewById(R.id.recyclerView);
        // More than one item, because adapter position 0 is the share header.
        waitFor(() -> grid.getAdapter().getItemCount() > 1, 10000);
        List<String> texts = texts(layout(grid));
        assertEquals(main.getString(R.string.share_your_wish_list), texts.get(0));
        assertTrue(texts.toString(), texts.contains("Linen Shirt"));

        // Looks the row up by its text instead of assuming its position in the grid.
        grid.getChildAt(childIndexOf(grid, "Linen Shirt")).performClick();
        idle();
        IntentForResult product = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(42, product.requestCode);
        assertEquals("Linen Shirt", ((Storefront.Product) product.intent.getSerializableExtra("product")).getTitle());
        while (shadowOf(main).getNextStartedActivity() != null) ;

        // Tapping the header starts a chooser whose EXTRA_INTENT holds the share intent. Its text
        // carries the signed-in customer's id.
        grid.getChildAt(0).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(UserRepository.INSTANCE.getUser().getId().toString()));
    }

    // Job 32: Refer a friend loads the Talkable offer made for the signed-in customer's email.
    @Test
    public void referAFriendLoadsTheOfferForTheCustomersEmail() {
        MainActivity main = main();
        AccountFragment account = openAccount(main);
        logIn(main, "ada@example.com", "secret123");
        // The refer-a-friend row is visible for a signed-in customer and starts
        // ReferFriendActivity.
        View refer = child(account).getView().findViewById(R.id.referFriendLayout);
        assertEquals(View.VISIBLE, refer.getVisibility());
        refer.performClick();
        ReferFriendActivity offer = TestSupport.start(shadowOf(main).getNextStartedActivity());
        waitFor(() -> offer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TalkableOfferFragment, 10000);
        idle();
        List<String> texts = texts(offer.findViewById(R.id.container));
        // If no invite code shows, all texts become the value, so the next assertion's message
        // shows what was on screen.
        String code = texts.stream().filter(t -> t.startsWith("ANDROID-INVITE-")).findFirst().orElse(texts.toString());
        assertTrue(code, code.startsWith("ANDROID-INVITE-"));
        // A guest code would mean the offer was not made for the signed-in customer's email.
        assertNotEquals("ANDROID-INVITE-GUEST", code);
        assertEquals(View.GONE, offer.findViewById(R.id.progressIndicator).getVisibility());
    }

    // ---- helpers

    private static MainActivity main() {
        // Launches the app and starts MainActivity, then idles so the first fragments are attached
        // before a test taps anything.
        MainActivity main = TestSupport.start(TestSupport.launch(APP));
        idle();
        return main;
    }

    private static LoginActivity loginScreen(PaymentType paymentType) {
        TestSupport.launch(APP);
        // Starts the login screen as checkout would, with the payment type in its "paymentType"
        // extra.
        return TestSupport.start(AddressableActivities.LOGIN_ACTIVITY.getIntentFor("co.belvirex.app").putExtra("paymentType", paymentType));
    }

    private static AccountFragment openAccount(MainActivity main) {
        // Position 4 of the menu list is the account tab. The cast fails if anything else is shown
        // there.
        return (AccountFragment) tapMenu(main, 4);
    }

    /** Fills the login form and taps log in, then waits for the account page, an error or the screen's end. */
    private static void logIn(Activity screen, String email, String password) {
        // Drops dialogs from earlier attempts, so formDialog only finds one raised by this tap.
        ShadowDialog.reset();
        // The button's root view is the window's root, so the fields are found whichever fragment
        // holds the form.
        View form = screen.findViewById(R.id.loginButton).getRootView();
        ((TextView) form.findViewById(R.id.emailAddressEditText)).setText(email);
        ((TextView) form.findViewById(R.id.passwordEditText)).setText(password);
        click(form.findViewById(R.id.loginButton));
        // Three outcomes end the wait: the screen finishing (a login opened from checkout), the
        // login button gone (My Account swapped in), or a form error dialog.
        waitFor(() -> screen.isFinishing() || screen.findViewById(R.id.loginButton) == null || formDialog(screen) != null, 10000);
    }

    private static void logIn(MainActivity main, String email, String password, AccountFragment account) {
        logIn(main, email, password);
        // This overload also requires that the sign-in succeeded and My Account replaced the form.
        assertTrue(child(account) instanceof MyAccountFragment);
    }

    private static void signUp(MainActivity main, String name, String email, String password) {
        ShadowDialog.reset();
        // When the sign-up button isn't on screen, the login form is showing, and the swap link
        // switches to sign-up.
        if (main.findViewById(R.id.signupButton) == null) click(main.findViewById(R.id.fragmentSwapActionTextView));
        View form = main.findViewById(R.id.signupButton).getRootView();
        ((TextView) form.findViewById(R.id.fullNameEditText)).setText(name);
        ((TextView) form.findViewById(R.id.emailAddressEditText)).setText(email);
        ((TextView) form.findViewById(R.id.passwordEditText)).setText(password);
        click(form.findViewById(R.id.signupButton));
        // Ends when the sign-up form has been replaced or a form error dialog has appeared.
        waitFor(() -> main.findViewById(R.id.signupButton) == null || formDialog(main) != null, 10000);
    }

    /** The login form's error dialog, if one shows (Play services' own dialog may show beside it). */
    private static android.app.AlertDialog formDialog(Activity screen) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only framework AlertDialogs whose title is the login or sign-up error count, so a
            // Play services dialog beside it is skipped.
            CharSequence title = dialog instanceof android.app.AlertDialog ? shadowOf((android.app.AlertDialog) dialog).getTitle() : null;
            if (title != null && (title.toString().equals(screen.getString(R.string.login_error))
                    || title.toString().equals(screen.getString(R.string.sign_up_error)))) return (android.app.AlertDialog) dialog;
        }
        return null;
    }

    private static String errorDialog(Activity screen, int title) {
        android.app.AlertDialog dialog = formDialog(screen);
        // Requires a form dialog to be showing. It asserts the expected title, then dismisses the
        // dialog so the next attempt starts with none showing.
        assertEquals(screen.getString(title), shadowOf(dialog).getTitle().toString());
        dialog.dismiss();
        // The message is read from the shadow after dismissal.
        return shadowOf(dialog).getMessage().toString();
    }

    private static Storefront.Product product(String rawId) {
        List<Storefront.Product> found = new ArrayList<>();
        // Turns the raw id into a product id and fetches it. Errors are ignored, so a failed fetch
        // leaves the list empty until waitFor's 10000 limit.
        ShopifyProductsDataSource.INSTANCE.findProductsById(Collections.singletonList(RawIdHelper.INSTANCE.toProductId(rawId)),
                products -> {
                    found.addAll(products);
                    return Unit.INSTANCE;
                }, error -> Unit.INSTANCE);
        waitFor(() -> !found.isEmpty(), 10000);
        return found.get(0);
    }

    /** What the product page's heart does: adds the product's first variant to the customer's wish list. */
    private static void addToWishList(Storefront.Product product) {
        boolean[] done = {false};
        // The wish list is keyed by the signed-in customer's id as a string, so a customer must be
        // signed in first.
        WishListRepository.INSTANCE.addItemToWishList(UserRepository.INSTANCE.getUser().getId().toString(),
                product.getVariants().getEdges().get(0).getNode(), product, list -> {
                    done[0] = true;
                    return Unit.INSTANCE;
                });
        waitFor(() -> done[0], 10000);
    }

    private static Fragment tapMenu(MainActivity main, int position) {
        // layout forces the menu RecyclerView to lay out its children, so the child at this
        // position exists. idle then lets the fragment transaction commit.
        layout((RecyclerView) main.findViewById(R.id.menuRecyclerView)).getChildAt(position).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Fragment child(Fragment parent) {
        // Idles first, so pending child fragment transactions are finished before the lookup.
        idle();
        return parent.getChildFragmentManager().findFragmentById(R.id.containerView);
    }

    /** A tap a second after the last one (the app's taps ignore repeats within a second). */
    private static void click(View view) {
        // Moves the clock two seconds on, past the one-second repeat guard; two taps back to back
        // would otherwise be 0 ms apart and the second would be ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    private static int childIndexOf(RecyclerView list, String text) {
        // Returns -1 when no laid-out child contains the text.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return i;
        return -1;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> log() {
        List<String> lines = new ArrayList<>();
        // Keeps only messages logged under the "SmartLock" tag, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.tag.equals("SmartLock")) lines.add(item.msg);
        return lines;
    }
}
