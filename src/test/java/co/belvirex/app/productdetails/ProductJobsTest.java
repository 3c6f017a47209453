/*
 * Robolectric tests that drive the product page through deep-link intents and check what it shows,
 * what it adds to the bag, which screens it starts and which dialogs it raises. Each test first
 * calls start, which loads one app configuration through Parse and empties the bag, and then open,
 * which builds the page and waits until the product has loaded. Interactions are view clicks,
 * spinner selections and lifecycle calls, with idleFor advancing the main looper so queued work
 * runs before the next assertion. The bag, wish list, configuration and preference singletons keep
 * their state between these calls, so later steps in a test see what earlier steps left.
 */
package co.belvirex.app.productdetails;

import static co.belvirex.app.TestSupport.await;
import static co.belvirex.app.TestSupport.layout;
import static co.belvirex.app.TestSupport.message;
import static co.belvirex.app.TestSupport.signIn;
import static co.belvirex.app.TestSupport.text;
import static co.belvirex.app.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import co.belvirex.app.R;
import co.belvirex.app.models.app.CartItem;
import co.belvirex.app.modules.FullImageActivity;
import co.belvirex.app.productdetails.modules.description.ProductDescriptionActivity;
import co.belvirex.app.productdetails.modules.details.ProductDetailsActivity;
import co.belvirex.app.productdetails.modules.details.ProductDetailsViewModel;
import co.belvirex.app.productdetails.modules.reviews.ReviewsActivity;
import co.belvirex.app.productdetails.modules.writereview.WriteReviewActivity;
import co.belvirex.app.utils.BelvirexConfiguration;
import co.belvirex.app.utils.customviews.FavoriteButton;
import co.belvirex.app.utils.ParseHelper;
import co.belvirex.app.utils.customviews.InputFieldView;
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource;
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource;
import co.belvirex.app.utils.dataSources.wishlist.WishListRepository;
import co.belvirex.app.utils.enums.AddressableActivities;
import co.belvirex.app.utils.extensions.Shopify_ExtensionsKt;
import co.belvirex.app.utils.helpers.PreferencesHelper;
import co.belvirex.app.utils.pokos.ProductWithVariantId;
import co.belvirex.app.utils.repositories.cart.CartRepository;
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepository;
import com.shopify.buy3.Storefront;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 15-20: the product page, its description, full image and share, reviews, related and
 * recently viewed products, the wish-list toggle and Google Pay buy now, run against the apps of
 * the Parse stand-in, the in-process Shopify stand-in and the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * App id handed to start for the default configuration; tests switch to other ids such as
     * belvirexPromo or belvirexStamped to get the configuration whose behaviour they assert.
     */
    private static final String DEFAULT_APP = "YOUR_DEFAULT_APP_ID";

    // Job 15: the deep-linked variant's options show; another size is picked and added to the bag.
    @Test
    public void productPageShowsTheVariantAndAddsItToTheBag() throws Exception {
        start(DEFAULT_APP);
        // The second argument is the deep-linked variant id; open returns only once the product
        // name is filled, so everything below sees a loaded page.
        ProductDetailsActivity page = open(product("classic-tee", "105"));
        // The enter transition, postponed until the product shows, runs.
        Object transition = field(Activity.class, "mActivityTransitionState").get(page);
        // False means the postponed enter transition was released once the product had loaded.
        assertFalse(field(transition.getClass(), "mIsEnterPostponed").getBoolean(transition));
        assertEquals("Classic Tee", text(page, R.id.itemName));
        assertEquals("$19.00", text(page, R.id.itemPrice));
        // The image carousel's adapter holds two images for this product.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Index 1 rather than 0 in both spinners shows that variant 105's option values were
        // preselected from the deep link.
        assertEquals(1, spinner(page, R.id.firstProductOptionSpinner).getSelectedItemPosition());
        assertEquals(1, spinner(page, R.id.secondProductOptionSpinner).getSelectedItemPosition());

        // Index 2 of the second spinner picks another size; the idle lets the selection listener
        // update the chosen variant before the tap.
        spinner(page, R.id.secondProductOptionSpinner).setSelection(2);
        idleFor(100);
        page.findViewById(R.id.addToBag).performClick();
        // A single entry titled with the new size shows that the picked variant, not the
        // deep-linked one, went into the bag.
        assertEquals("[Black / L]", cartVariants());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    // Variant rules: a colour keeps the chosen size although the carousel moves to the colour's
    // image; a swipe picks the image's variant, also past a variant without image; sold out blocks.
    @Test
    public void optionsAndSwipesPickTheVariant() {
        start(DEFAULT_APP);
        ProductDetailsActivity page = open(product("linen-shirt", "302"));
        spinner(page, R.id.firstProductOptionSpinner).setSelection(1);
        idleFor(100);
        assertEquals(1, spinner(page, R.id.secondProductOptionSpinner).getSelectedItemPosition());
        page.findViewById(R.id.addToBag).performClick();
        assertEquals("[Blue / M]", cartVariants());

        Storefront.Product tee = fetch("classic-tee");
        Shopify_ExtensionsKt.getVariantsObjects(tee).get(0).put("image", null);
        // Passing the fetched product object as the extra, instead of a handle, makes the page use
        // the copy whose first variant has no image.
        page = open(productIntent().putExtra("product", (Serializable) tee));
        RecyclerView images = page.findViewById(R.id.recyclerView);
        // Scrolling by one full width moves the carousel to the next image, the way a swipe would.
        images.scrollBy(images.getWidth(), 0);
        idleFor(100);
        // Colour index 1 and size index 0 match the "Black / S" entry that the bag shows below.
        assertEquals(1, spinner(page, R.id.firstProductOptionSpinner).getSelectedItemPosition());
        assertEquals(0, spinner(page, R.id.secondProductOptionSpinner).getSelectedItemPosition());
        page.findViewById(R.id.addToBag).performClick();
        // The bag keeps items in the order they were added, and start was not called again, so the
        // earlier shirt is still there.
        assertEquals("[Blue / M, Black / S]", cartVariants());

        page = open(product("denim-shorts", "403"));
        // Variant 403 is in stock, so the button reads its normal label before another size is
        // chosen.
        assertEquals("Add to bag", text(page, R.id.addToBag));
        spinner(page, R.id.secondProductOptionSpinner).setSelection(2);
        idleFor(100);
        assertEquals("Sold out", text(page, R.id.addToBag));
        assertFalse(page.findViewById(R.id.addToBag).isClickable());
        // Nothing to add: the only variant is sold out; a tap reports nothing and keeps the page.
        page = open(product("sun-hat", null));
        // The only variant of this product is sold out, so the tap adds nothing and the page does
        // not finish.
        page.findViewById(R.id.addToBag).performClick();
        assertFalse(page.isFinishing());
        // Two items remain from the earlier adds, because nothing in this test cleared the bag
        // after them.
        assertEquals(2, CartRepository.INSTANCE.getProducts().size());
    }

    // Price rules: promo-banner price and label by collection, exclusions, compare-at prices.
    @Test
    public void promoBannerAndCompareAtPrices() {
        start("belvirexPromo");
        ProductDetailsActivity page = open(product("classic-tee", null));
        // The collection's 20% promo applies to the $19.00 price: 19.00 × 0.8 = 15.20.
        assertEquals("$15.20", text(page, R.id.itemPrice));
        assertEquals("Summer sale: 20% off", text(page, R.id.promoBannerLabel));
        // The compare-at label shows the price before the promo.
        assertEquals("$19.00", text(page, R.id.itemPriceCompareAt));
        assertPriceRed(page, true);

        page = open(product("wool-sweater", null));
        assertEquals("$74.00", text(page, R.id.itemPrice));
        // This collection's banner takes a fixed amount off instead of a percentage.
        assertEquals("$5 off knitwear", text(page, R.id.promoBannerLabel));

        page = open(product("chino-shorts", null));
        assertEquals("$29.00", text(page, R.id.itemPrice));
        // This product gets no promo banner, yet its own compare-at price of $39.00 still turns
        // the price red.
        assertEquals(View.GONE, page.findViewById(R.id.promoBannerLabel).getVisibility());
        assertEquals("$39.00", text(page, R.id.itemPriceCompareAt));
        assertPriceRed(page, true);

        // Loading the default configuration removes the promo, so the price is gray and has no
        // compare-at label.
        start(DEFAULT_APP);
        page = open(product("classic-tee", null));
        assertEquals("$19.00", text(page, R.id.itemPrice));
        assertEquals(View.GONE, page.findViewById(R.id.itemPriceCompareAt).getVisibility());
        assertPriceRed(page, false);
    }

    // A product that cannot be found stops the progress and gives the page its error.
    @Test
    public void unknownProductEndsInAnError() {
        start(DEFAULT_APP);
        // Built directly instead of through open, because open would wait for a product name that
        // never comes.
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, product("no-such-product", null)).setup().get();
        // ViewModelProviders returns the instance scoped to this activity, so its error LiveData
        // is the one the page filled.
        ProductDetailsViewModel model = ViewModelProviders.of(page).get(ProductDetailsViewModel.class);
        await(() -> model.getErrorLiveData().getValue() != null);
        assertEquals(View.GONE, page.findViewById(R.id.progressIndicator).getVisibility());
    }

    // Job 16: description (theme CSS, protocol-relative links made https), full image, share,
    // size guide and shipping info pages, and no size guide for the store whose URL is empty.
    @Test
    public void descriptionFullImageShareAndInfoPages() {
        start(DEFAULT_APP);
        ProductDetailsActivity page = open(product("classic-tee", null));
        page.findViewById(R.id.descriptionButton).performClick();
        Intent description = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductDescriptionActivity.class.getName(), description.getComponent().getClassName());
        // The extra is replaced with HTML that has a protocol-relative src and an https link whose
        // path contains a double slash, so the assertion checks that only the leading // is
        // rewritten.
        description.putExtra("productDescription", "<img src='//cdn.test/a.png'><a href='https://a.test/x//y'>x</a>");
        ProductDescriptionActivity shown = Robolectric.buildActivity(ProductDescriptionActivity.class, description).setup().get();
        // The shadow WebView records the last HTML given to loadDataWithBaseURL, which holds the
        // page's CSS together with the body.
        String html = shadowOf((android.webkit.WebView) shown.findViewById(R.id.descriptionWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("src='https://cdn.test/a.png'") && html.contains("href='https://a.test/x//y'")
                && html.contains("line-height:1.4"));

        RecyclerView images = page.findViewById(R.id.recyclerView);
        // Tapping the first carousel image opens the full image screen with that image's URL.
        images.getChildAt(0).performClick();
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/images/classic-tee-white.png", full.getStringExtra("url"));
        assertNotNull(Robolectric.buildActivity(FullImageActivity.class, full).setup().get().findViewById(R.id.fullImage));

        shadowOf(page).clickMenuItem(R.id.shareProduct);
        // The share action starts a chooser, so the actual share intent is read from EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://shop.belvirex.test/products/classic-tee", share.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.sizeGuideButton).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8089/pages/size-guide", web.getStringExtra("url"));
        assertEquals("SIZE GUIDE", web.getStringExtra("title"));

        // The store is changed on the live configuration, and the next page reads it; for this
        // store the size guide URL is empty, so that button is hidden while shipping info stays.
        BelvirexConfiguration.INSTANCE.getApp().setShopifyStore("fnova");
        page = open(product("classic-tee", null));
        assertEquals(View.GONE, page.findViewById(R.id.sizeGuideButton).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.shippingInfoButton).getVisibility());
    }

    // Job 17: reviews of the configured source, the names among them, and "view all".
    @Test
    public void reviewsListFromYotpoAndStamped() {
        // The same checks run against two configurations that draw reviews from different sources.
        for (String app : new String[] {DEFAULT_APP, "belvirexStamped"}) {
            start(app);
            ProductDetailsActivity page = open(product("classic-tee", null));
            await(() -> page.findViewById(R.id.reviewsPanel).getVisibility() == View.VISIBLE);
            // The review count is shown as a plain integer, and at least two reviews are expected.
            assertTrue(Integer.parseInt(text(page, R.id.rattingCount)) >= 2);
            page.findViewById(R.id.viewAllReviews).performClick();
            idleFor(100);
            // The reviews screen is built from the intent that the "view all" tap started.
            ReviewsActivity all = Robolectric.buildActivity(ReviewsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
            idleFor(100);
            RecyclerView list = layout(all.findViewById(R.id.recyclerView));
            assertTrue(app + texts(list) + list.getAdapter(), texts(list).contains("Ada L."));
            // The first row of the full list does not offer its write-review button.
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.writeReviewButton).getVisibility());

            // This product has no reviews, so the page shows the panel inviting a first review.
            ProductDetailsActivity none = open(product("canvas-tote", null));
            await(() -> none.findViewById(R.id.addFirstReviewPanel).getVisibility() == View.VISIBLE);
        }
    }

    // Job 17: write a TrustSpot review from the first-review stars; the form's checks and a review
    // the service refuses (no rating) end in an error, a good one in thanks and in the list.
    @Test
    public void writeReviewPostsToTrustSpot() {
        start("belvirexTrustSpot");
        ProductDetailsActivity page = open(product("leather-belt", null));
        RatingBar stars = page.findViewById(R.id.firstReviewRatingBar);
        // The listener is called directly with fromUser true, which stands for a tap giving 4
        // stars; that rating is carried into the form.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4f, true);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(WriteReviewActivity.class.getName(), intent.getComponent().getClassName());

        WriteReviewActivity form = Robolectric.buildActivity(WriteReviewActivity.class, intent).setup().get();
        assertEquals(4f, ((RatingBar) form.findViewById(R.id.ratingBar)).getRating(), 0f);
        // nanoTime makes the name unique, so the final list check finds this review and not one
        // left by an earlier run.
        String name = "Grace " + System.nanoTime();
        fill(form, "", "grace@example.com", "Sturdy", "Holds up well.");
        // Each submit returns the message of the dialog raised by the tap; an empty name fails the
        // form's own check.
        assertEquals("Please enter your name.", submit(form));
        fill(form, name, "grace@example", "Sturdy", "Holds up well.");
        // An address with no dot after the @ is rejected as invalid.
        assertEquals("Please enter a valid email.", submit(form));
        fill(form, name, "grace@example.com", "Sturdy", "Holds up well.");
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(0f);
        // A zero rating passes the form's checks, but the service refuses the review, which shows
        // as the generic error.
        assertEquals("Something went wrong. Please try again.", submit(form));
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4f);
        assertEquals("Thank you! Your review has been sent.", submit(form));
        // Dismissing the thank-you dialog finishes the form.
        ShadowDialog.getLatestDialog().dismiss();
        idleFor(100);
        assertTrue(form.isFinishing());

        // Reopening the product reloads its reviews, which now include the one just posted.
        ProductDetailsActivity again = open(product("leather-belt", null));
        await(() -> again.findViewById(R.id.reviewsPanel).getVisibility() == View.VISIBLE);
        assertTrue(texts(layout(again.findViewById(R.id.reviewsRecyclerView))).contains(name));
    }

    // Job 18: Nosto's related products open their page; viewed products are kept newest first.
    @Test
    public void relatedAndRecentlyViewedProducts() {
        start("belvirexStamped");
        // The tote is opened first, so the recently viewed list holds two products.
        open(product("canvas-tote", null));
        ProductDetailsActivity page = open(product("classic-tee", null));
        await(() -> page.findViewById(R.id.relatedProductsLayout).getVisibility() == View.VISIBLE);
        RecyclerView related = layout(page.findViewById(R.id.relatedProductsRecyclerView));
        assertTrue(related.getAdapter().getItemCount() > 0);
        // Tapping a related product starts a new product page for it and finishes the current one.
        related.getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals("Classic Tee", ((Storefront.Product) next.getSerializableExtra("product")).getTitle());
        assertTrue(page.isFinishing());

        List<String> viewed = new ArrayList<>();
        // getItems reports through Kotlin callbacks, so each lambda returns Unit; the await below
        // waits for the first callback.
        RecentlyViewedRepository.INSTANCE.getItems(items -> {
            for (ProductWithVariantId item : items) viewed.add(item.getProduct().getTitle());
            return Unit.INSTANCE;
        }, error -> {
            throw new AssertionError(error);
        });
        await(() -> !viewed.isEmpty());
        // Newest first: the tee, opened last, comes before the tote.
        assertEquals("Classic Tee", viewed.get(0));
        assertEquals("Canvas Tote", viewed.get(1));
    }

    // Job 19: signed in, the heart adds and removes the variant (kept by the wish-list service);
    // signed out, it asks to create an account.
    @Test
    public void wishListToggle() {
        start("belvirexStamped");  // a local wish list, then the switcher's reset into the default app's Simplistic one
        signIn();
        FavoriteButton local = open(product("rain-jacket", "904")).findViewById(R.id.favoriteButton);
        local.performClick();
        // Product "9" with variant "904" is the rain jacket's entry; inWishList returns null until
        // its callback runs, so it is polled until it returns TRUE.
        await(() -> Boolean.TRUE.equals(inWishList("9", "904")));
        // The app is reset before the default configuration is loaded and the user signs in again.
        co.belvirex.app.main.utils.repositories.AppSwitchRepository.INSTANCE.resetApplication();
        start(DEFAULT_APP);
        signIn();
        ProductDetailsActivity page = open(product("rain-jacket", "904"));
        FavoriteButton heart = page.findViewById(R.id.favoriteButton);
        assertEquals(View.VISIBLE, page.findViewById(R.id.favoriteContainer).getVisibility());
        // The first pass turns the heart on and the second turns it off; each is checked against
        // the wish-list service.
        for (boolean wanted : new boolean[] {true, false}) {
            if (heart.isChecked() != wanted) heart.performClick();
            await(() -> Boolean.valueOf(wanted).equals(inWishList("9", "904")));
            // Clearing the repository's data makes the reopened page load the heart's state again
            // instead of reusing a cached one.
            WishListRepository.INSTANCE.clearData();
            ProductDetailsActivity again = open(product("rain-jacket", "904"));
            FavoriteButton shown = again.findViewById(R.id.favoriteButton);
            await(() -> shown.isChecked() == wanted);
            heart = shown;
        }
        // After both passes the locally stored wish list is empty, so the default app's toggles
        // did not land in local storage.
        assertTrue(PreferencesHelper.INSTANCE.getLocalWishlist().getItems().isEmpty());

        PreferencesHelper.INSTANCE.logout();
        // The controller is kept, so this page's lifecycle can be driven again after signing back
        // in.
        ActivityController<ProductDetailsActivity> behind = Robolectric.buildActivity(ProductDetailsActivity.class, product("rain-jacket", "904")).setup();
        page = behind.get();
        await(() -> behind.get().findViewById(R.id.notLoggedClick).getVisibility() == View.VISIBLE);
        // When signed out, the heart is disabled and the overlay above it takes the tap.
        assertFalse(page.findViewById(R.id.favoriteButton).isEnabled());
        page.findViewById(R.id.notLoggedClick).performClick();
        assertNotNull(message(ShadowDialog.getLatestDialog()));
        // Signed in while the page waits behind, it is back with the heart in reach.
        signIn();
        // Stopping and restarting the page runs its resume path, which picks up the new sign-in.
        behind.pause().stop().restart().start().resume();
        idleFor(100);
        assertEquals(View.GONE, page.findViewById(R.id.notLoggedClick).getVisibility());
        assertTrue(page.findViewById(R.id.favoriteButton).isEnabled());
    }

    // Job 20: Google Pay buy now runs to the wallet, which answers unpaid; no button where it is off.
    @Test
    public void googlePayBuyNowEndsUnpaid() {
        start(DEFAULT_APP);
        // Variant 605 is in stock, and this configuration shows the pay button.
        ProductDetailsActivity page = open(product("swim-shorts", "605"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.googlePay).getVisibility());
        page.findViewById(R.id.googlePay).performClick();
        // The wallet answers without payment, which ends in this error dialog.
        await(() -> "The payment could not be processed.".equals(message(ShadowDialog.getLatestDialog())));
        // A sold-out variant is not bought.
        Dialog unpaid = ShadowDialog.getLatestDialog();
        page = open(product("denim-shorts", null));
        spinner(page, R.id.secondProductOptionSpinner).setSelection(2);
        idleFor(100);
        page.findViewById(R.id.googlePay).performClick();
        // Two seconds give any dialog time to appear; the same latest dialog means the sold-out
        // variant started no purchase.
        idleFor(2000);
        assertEquals(unpaid, ShadowDialog.getLatestDialog());

        start("belvirexStamped");
        page = open(product("swim-shorts", null));
        // This configuration has no pay button.
        assertEquals(View.GONE, page.findViewById(R.id.googlePay).getVisibility());
    }

    // ---- helpers --------------------------------------------------------------------------

    private static void start(String appId) {
        // start initializes Parse, loads the configuration for appId, and empties the bag, so each
        // test begins from that app with no bag items.
        android.app.Application app = RuntimeEnvironment.getApplication();
        ConfigDataSource config = ConfigDataSource.INSTANCE;
        ParseHelper.INSTANCE.initializeParse(app, config.getParseApplicationId(), config.getParseClientKey(), config.getParseServer());
        // A one-element array lets the success lambda set a flag that the await below polls.
        boolean[] done = {false};
        ParseHelper.INSTANCE.queryApplication(app, appId, () -> {
            done[0] = true;
            return Unit.INSTANCE;
        }, (e, c) -> {
            throw new AssertionError(e);
        });
        await(() -> done[0]);
        // The bag is cleared only after the configuration has loaded, so no item survives from a
        // previous start.
        CartRepository.INSTANCE.clear();
        idleFor(100);
    }

    private static Boolean inWishList(String productId, String variantId) {
        // Returns null when checkInList has not called back yet; callers compare with Boolean
        // equals inside await, so null just means not answered yet.
        Boolean[] found = {null};
        WishListRepository.INSTANCE.checkInList(productId, variantId, in -> {
            found[0] = in;
            return Unit.INSTANCE;
        });
        return found[0];
    }

    private static Intent productIntent() {
        // The product page's intent is resolved through the addressable-activities table for the
        // app's package name.
        return AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor("co.belvirex.app");
    }

    /** The deep-link form of the product page's start: a handle and, if given, a variant id. */
    private static Intent product(String handle, String variantId) {
        // variantId may be null, which puts a null extra and leaves the variant choice to the
        // page.
        return productIntent().putExtra("product_handle", handle).putExtra("variant_id", variantId);
    }

    private static ProductDetailsActivity open(Intent intent) {
        // setup runs create, start and resume; the await then waits until loading has ended and a
        // product name is shown.
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        await(() -> page.findViewById(R.id.progressIndicator).getVisibility() == View.GONE
                && ((TextView) page.findViewById(R.id.itemName)).length() > 0);
        // A short idle lets layout and listeners settle after the data arrives.
        idleFor(100);
        return page;
    }

    private static Storefront.Product fetch(String handle) {
        Storefront.Product[] found = {null};
        // The lookup answers through callbacks; a failure throws, and a product that is not found
        // leaves the await waiting.
        ShopifyProductsDataSource.INSTANCE.findProductByHandle(handle, product -> {
            found[0] = product;
            return Unit.INSTANCE;
        }, error -> {
            throw new AssertionError(error);
        });
        await(() -> found[0] != null);
        return found[0];
    }

    private static String cartVariants() {
        List<String> titles = new ArrayList<>();
        // List.toString joins the variant titles as "[A, B]", in the order the bag holds them.
        for (CartItem item : CartRepository.INSTANCE.getProducts()) titles.add(item.getVariant().getTitle());
        return titles.toString();
    }

    /**
     * Sets the four form fields; empty or malformed values exercise the form's validation.
     */
    private static void fill(Activity form, String name, String email, String title, String message) {
        ((InputFieldView) form.findViewById(R.id.nameInputField)).setText(name);
        ((InputFieldView) form.findViewById(R.id.emailInputField)).setText(email);
        ((InputFieldView) form.findViewById(R.id.titleInputField)).setText(title);
        ((InputFieldView) form.findViewById(R.id.messageInputField)).setText(message);
    }

    /** Taps submit and returns the message of the dialog that answers it. */
    private static String submit(Activity form) {
        // The previous dialog is dismissed, and the await below compares identities, so the
        // message returned comes from the dialog raised by this tap.
        Dialog before = ShadowDialog.getLatestDialog();
        if (before != null) before.dismiss();
        // The idle lets the dismissal and any pending form work finish before the tap.
        idleFor(1000);
        form.findViewById(R.id.submitButton).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        return message(ShadowDialog.getLatestDialog());
    }

    private static void assertPriceRed(Activity page, boolean red) {
        TextView price = page.findViewById(R.id.itemPrice);
        // The expected color is resolved from resources, red when a discount applies and gray
        // otherwise.
        int expected = page.getResources().getColor(red ? R.color.price_red : R.color.price_gray);
        assertEquals(expected, price.getCurrentTextColor());
        TextView compareAt = page.findViewById(R.id.itemPriceCompareAt);
        // The strike-through flag is checked in both cases, so it must be set on the compare-at
        // view even while that view is hidden.
        assertTrue((compareAt.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, which is why callers pass
     * Activity.class rather than the page's own subclass.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Spinner spinner(Activity page, int id) {
        // The generic findViewById infers Spinner from the return type, so no cast is written.
        return page.findViewById(id);
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by the given time and runs the tasks that become due,
        // such as posted listeners and delayed UI work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
