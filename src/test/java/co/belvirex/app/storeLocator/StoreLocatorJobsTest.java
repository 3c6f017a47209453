/*
 * Robolectric tests that drive the store locator through the app's own screens and repositories
 * and check what a user sees: list rows, map pins and info windows, the favourite heart and the
 * search box. The pickup test fills the cart first, so that a checkout exists to receive the
 * picked store's address. The menu test works on every configured store. The third test drives
 * StoreLocatorViewModel directly to check how overlapping searches finish. Geocoding goes through
 * the SeattleGeocoder shadow, which the two search tests install with @Config, and the Airship
 * tags are read by reflection.
 */
package co.belvirex.app.storeLocator;

import static co.belvirex.app.TestSupport.await;
import static co.belvirex.app.TestSupport.idle;
import static co.belvirex.app.TestSupport.layout;
import static co.belvirex.app.TestSupport.open;
import static co.belvirex.app.TestSupport.startFresh;
import static co.belvirex.app.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.TextView;
import co.belvirex.app.R;
import co.belvirex.app.main.main.MainActivity;
import co.belvirex.app.models.app.CartItem;
import co.belvirex.app.models.app.StoreLocator;
import co.belvirex.app.storeLocator.modules.StoreLocatorActivity;
import co.belvirex.app.storeLocator.modules.StoreLocatorFragment;
import co.belvirex.app.storeLocator.modules.StoreLocatorViewModel;
import co.belvirex.app.utils.BelvirexConfiguration;
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource;
import co.belvirex.app.utils.enums.AddressableActivities;
import co.belvirex.app.utils.extensions.Shopify_ExtensionsKt;
import co.belvirex.app.utils.helpers.PreferencesHelper;
import co.belvirex.app.utils.repositories.cart.CartRepository;
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository;
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository;
import com.shopify.buy3.Storefront;
import com.urbanairship.UAirship;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Job 33: the store locator, from checkout's store pickup (list, map, pick a store) and from the
 * menu's "Stores" entry (favourite store), on the app config's store locations.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorJobsTest {

    @Before
    public void startApp() {
        // JUnit runs this ahead of every @Test, so each test begins from startFresh with the same
        // app id.
        startFresh("YOUR_DEFAULT_APP_ID");
    }

    // Pickup: the pickup stores in the list and as map markers; a marker's info window picks the
    // store, which becomes the checkout's shipping address and ends the screen with RESULT_OK.
    @Test
    public void pickupStoreFromTheMapGoesToTheCheckout() {
        // The test later reads the checkout's shipping address, so a checkout must exist before a
        // store is picked; addToCart returns only once one does.
        addToCart("gid://shopify/Product/1");
        List<StoreLocator> pickup = new ArrayList<>();
        for (StoreLocator store : BelvirexConfiguration.INSTANCE.getApp().getStoreLocations()) {
            // Boolean.TRUE.equals also treats a null pickup flag as no pickup, where unboxing a
            // null would throw.
            if (Boolean.TRUE.equals(store.getSupportInStorePickup())) pickup.add(store);
        }
        // Checks the configured data: at least two pickup stores, since the second one is picked
        // below, and at least one store without pickup, so that the list count proves the filter.
        assertTrue(pickup.size() > 1 && pickup.size() < BelvirexConfiguration.INSTANCE.getApp().getStoreLocations().size());
        Activity activity = open(StoreLocatorActivity.class,
                AddressableActivities.STORE_LOCATOR_ACTIVITY.getIntentFor("co.belvirex.app"));

        RecyclerView list = layout(activity.findViewById(R.id.recyclerView));
        // The list holds only the pickup stores, not every configured store.
        assertEquals(pickup.size(), list.getAdapter().getItemCount());
        StoreLocator first = pickup.get(0);
        // Row texts come in layout order: name, both address lines, city/state/zip, then phone.
        assertEquals(List.of(first.getName(), first.getLine1(), first.getLine2(), first.getCityStateZip(), first.getPhoneNumber()),
                texts(list.getChildAt(0)));

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the pager is the map, and it is read only after idle().
        idle();
        // The first child of the map container is the map's MapLayout, which holds one pin per
        // marker and, when a window is open, the info window as its last child.
        ViewGroup map = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragmentMapContainer)).getChildAt(0);
        // No info window is open yet, so every child is a pin and the count equals the marker
        // count.
        assertEquals(pickup.size(), map.getChildCount());
        StoreLocator store = pickup.get(1);
        for (int i = 0; i < map.getChildCount(); i++) {
            // MapLayout sets each pin's content description to its marker title, so this taps the
            // pin titled with the second pickup store's name.
            if (store.getName().equals(map.getChildAt(i).getContentDescription())) map.getChildAt(i).performClick();
        }
        // MapLayout adds the info window after all the pins, so it is the last child.
        View window = map.getChildAt(map.getChildCount() - 1);
        assertEquals(List.of(store.getName(), store.getReadableAddress(), "Pick up here"), texts(window));
        // A tap on the window frame reaches the map's OnInfoWindowClickListener; the activity is
        // expected to finish after that.
        window.performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Storefront.MailingAddress address = CheckoutRepository.INSTANCE.getCheckout().getShippingAddress();
        assertEquals(store.getLine1(), address.getAddress1());
        assertEquals(store.getCity(), address.getCity());
        assertEquals(store, StoreLocatorRepository.INSTANCE.getSelectedStore());
    }

    // Menu "Stores": every store; a heart favourites its store (kept in the preferences, Airship tag),
    // a second tap clears it; a search keeps the stores near the place found, or none.
    @Test
    @Config(shadows = SeattleGeocoder.class)
    public void menuStoresFavouriteAndSearch() throws Exception {
        MainActivity main = open(MainActivity.class, AddressableActivities.MAIN_ACTIVITY.getIntentFor("co.belvirex.app"));
        RecyclerView menu = layout(main.findViewById(R.id.menuRecyclerView));
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Taps the menu row that shows "Stores".
            if (texts(menu.getChildAt(i)).contains("Stores")) menu.getChildAt(i).performClick();
        }
        idle();
        StoreLocatorFragment fragment = (StoreLocatorFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = layout(fragment.getView().findViewById(R.id.recyclerView));
        List<StoreLocator> stores = BelvirexConfiguration.INSTANCE.getApp().getStoreLocations();
        // From the menu the list is not filtered: every configured store appears.
        assertEquals(stores.size(), list.getAdapter().getItemCount());

        // The third row's heart; the assertion below expects stores.get(2), so rows keep the
        // configured order.
        View heart = list.getChildAt(2).findViewById(R.id.favoriteButton);
        heart.performClick();
        idle();
        assertEquals(stores.get(2), PreferencesHelper.INSTANCE.getFavoriteStore());
        assertTrue(airshipTags().contains("favoriteLocation"));
        heart.performClick();
        idle();
        // A second tap on the same heart clears the favourite back to null and removes the tag.
        assertEquals(null, PreferencesHelper.INSTANCE.getFavoriteStore());
        assertTrue(!airshipTags().contains("favoriteLocation"));

        search(fragment, "Seattle");
        await(() -> list.getAdapter().getItemCount() == 1);
        // "Seattle" leaves a single store near the geocoded point, and that store's name is the
        // row's first text.
        assertEquals("Belvirex Outlet", texts(layout(list).getChildAt(0)).get(0));
        search(fragment, "Atlantis");
        await(() -> list.getAdapter().getItemCount() == 0);
        // "Atlantis" finds no place, so no store is kept and the empty-state view is shown.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.viewEmptyState).getVisibility());
        search(fragment, " ");
        // A blank query brings back every store.
        await(() -> list.getAdapter().getItemCount() == stores.size());
    }

    // A search that a newer one cancelled posts nothing, and a store tap that finds no store leaves
    // no spinner on.
    @Test
    @Config(shadows = SeattleGeocoder.class)
    public void cancelledSearchAndMissingStoreLeaveTheScreenAsItIs() throws Exception {
        StoreLocatorViewModel viewModel = new StoreLocatorViewModel(BelvirexConfiguration.INSTANCE,
                CheckoutRepository.INSTANCE, StoreLocatorRepository.INSTANCE);
        // With the latch set, an "Atlantis" look-up blocks until countDown, so the older search is
        // still running when the newer one completes.
        SeattleGeocoder.held = new CountDownLatch(1);
        viewModel.onSearchChanged("Atlantis");
        viewModel.onSearchChanged("Seattle");
        // The newer "Seattle" search completes first with one store.
        await(() -> viewModel.getStoresLiveData().getValue() != null && viewModel.getStoresLiveData().getValue().size() == 1);
        SeattleGeocoder.held.countDown();
        // Releasing the latch lets the older "Atlantis" look-up end; the sleep and idle() give it
        // time to post.
        Thread.sleep(300);
        idle();
        // Still one store: an "Atlantis" result would have set zero, so the older search posted
        // nothing.
        assertEquals(1, viewModel.getStoresLiveData().getValue().size());
        assertEquals(false, viewModel.getProgressLiveData().getValue());

        // A null store finds nothing to select; the progress flag must still end false.
        viewModel.updateSelectedStore(null);
        idle();
        assertEquals(false, viewModel.getProgressLiveData().getValue());
    }

    private static void search(StoreLocatorFragment fragment, String query) {
        TextView search = fragment.getView().findViewById(R.id.searchEditText);
        search.setText(query);
        // Fires the keyboard's search action on the field, as the search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The device's geocoding service (none runs under Robolectric): Seattle, and no other place. */
    @Implements(Geocoder.class)
    public static class SeattleGeocoder {
        /** While set, a look-up of Atlantis waits for it. */
        static CountDownLatch held;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws InterruptedException {
            // Only "Atlantis" look-ups wait on the latch, and only while a test has set it.
            if (held != null && name.startsWith("Atlantis")) held.await();
            Address seattle = new Address(Locale.CANADA);
            seattle.setLatitude(47.6062);
            seattle.setLongitude(-122.3321);
            // Only names starting with "Seattle" followed by a space get the Seattle address, so
            // "Seattle" on its own gives an empty list; max is not used.
            return name.startsWith("Seattle ") ? List.of(seattle) : List.of();
        }
    }

    @SuppressWarnings("unchecked")
    private static Set<String> airshipTags() throws Exception {
        // Reads the Airship NamedUser's private tagGroups field, a map from group name to tags, so
        // this depends on that field's name in the library.
        Field groups = com.urbanairship.push.NamedUser.class.getDeclaredField("tagGroups");
        groups.setAccessible(true);
        Set<String> tags = ((Map<String, Set<String>>) groups.get(UAirship.shared().getNamedUser())).get("user_info");
        // The "user_info" group may not be there yet; that case counts as no tags.
        return tags == null ? Collections.emptySet() : tags;
    }

    // ---------------------------------------------------------------- helpers

    /** Puts the first variant of a product in the bag, as "add to bag" does, and waits for its checkout. */
    private static void addToCart(String productId) {
        List<Storefront.Product> found = new ArrayList<>();
        // The result comes back through callbacks; an error fails the test with an AssertionError
        // thrown from the error callback.
        ShopifyProductsDataSource.INSTANCE.findProductsById(List.of(productId), products -> {
            found.addAll(products);
            return Unit.INSTANCE;
        }, error -> {
            throw new AssertionError(error);
        });
        await(() -> !found.isEmpty());
        Storefront.Product product = found.get(0);
        // Adds one of the product's first variant, with an empty map.
        CartRepository.INSTANCE.addProduct(new CartItem(product, Shopify_ExtensionsKt.getVariantsObjects(product).get(0), 1, new HashMap<>()));
        // The cart is expected to create a checkout; waiting here keeps a later read of
        // getCheckout() from seeing null.
        await(() -> CheckoutRepository.INSTANCE.getCheckout() != null);
    }
}
