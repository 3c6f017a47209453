package co.belvirex.app.collection;

import static co.belvirex.app.TestSupport.await;
import static co.belvirex.app.TestSupport.idle;
import static co.belvirex.app.TestSupport.layout;
import static co.belvirex.app.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import co.belvirex.app.R;
import co.belvirex.app.TestSupport;
import co.belvirex.app.collection.models.FilterQuery;
import co.belvirex.app.collection.modules.collection.CollectionActivity;
import co.belvirex.app.collection.modules.collection.CollectionViewModel;
import co.belvirex.app.collection.modules.filters.FilterViewModel;
import co.belvirex.app.collection.utils.pokos.FilterDialogData;
import co.belvirex.app.collection.utils.repositories.FilterRepository;
import co.belvirex.app.collection.utils.sealedclasses.UrbanPlanetColorFilter;
import co.belvirex.app.collectionlist.CollectionListActivity;
import co.belvirex.app.collectionlist.subitems.SubItemsActivity;
import co.belvirex.app.collectionlist.subitems.SubItemsViewModel;
import co.belvirex.app.models.settings.Filter;
import co.belvirex.app.models.settings.FilterCategory;
import co.belvirex.app.models.settings.NavigationItem;
import co.belvirex.app.search.modules.barcodeScanner.BarcodeScannerActivity;
import co.belvirex.app.search.modules.search.SearchActivity;
import co.belvirex.app.search.modules.search.SearchViewModel;
import co.belvirex.app.utils.BelvirexConfiguration;
import co.belvirex.app.utils.Logger;
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest;
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface;
import co.belvirex.app.utils.dataSources.shopify.collections.ShopifyCollectionsDataSource;
import co.belvirex.app.utils.dataSources.shopify.products.ProductsDataSourceInterface;
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource;
import co.belvirex.app.utils.enums.IntegrationsValues;
import co.belvirex.app.utils.repositories.search.SearchRepositoryInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.Storefront;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 9-14 (browse, collection, sort, filter, search, barcode search) against the stand-ins: the
 * Parse server (app configs), the REST server (InstantSearch+, Algolia) and the in-process Shopify shop.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {
    private static final String INSTANT_SEARCH = "YOUR_DEFAULT_APP_ID", ALGOLIA_BARCODE = "belvirexStamped",
            SHOPIFY = "belvirexTrustSpot", URBAN_EN = "YOUR_BELVIREX_APP_ID", URBAN_FR = "belvirexUrbanFr", CHUBBIES = "belvirexChubbies";

    // Job 9: the browse list shows every configured collection below the search bar (S4); one with
    // sub-items opens them with their own collections (S5), and those open the collection screen.
    @Test
    public void browseListsCollectionsAndSubItems() {
        loadApp(SHOPIFY);
        CollectionListActivity host = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 5);
        layout(list, 30000);
        assertNotNull(list.getChildAt(0).findViewById(R.id.searchBar));
        assertEquals(Arrays.asList("Summer", "Clothing", "Sale"), texts(list));  // "Accessories" hides its title
        list.getChildAt(0).findViewById(R.id.editText).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        clickText(list, "Clothing");
        Intent subItems = nextStarted();
        assertEquals(SubItemsActivity.class.getName(), subItems.getComponent().getClassName());

        SubItemsActivity sub = Robolectric.buildActivity(SubItemsActivity.class, subItems).setup().get();
        RecyclerView rows = sub.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter().getItemCount() == 4);  // banner + Tops, Shorts, Winter
        layout(rows, 30000);
        assertEquals(Arrays.asList("Tops", "Shorts", "Winter"), texts(rows));
        clickText(rows, "Shorts");
        Intent collection = nextStarted();
        assertEquals(CollectionActivity.class.getName(), collection.getComponent().getClassName());
        assertEquals("shorts", ((Storefront.Collection) collection.getSerializableExtra("collection")).getHandle());
        assertEquals("Shorts", collection.getStringExtra("title"));
    }

    // S5: a sub-item without a collection keeps the rows after it paired with their own collections.
    @Test
    public void subItemsWithoutCollectionDoNotShiftTheRows() {
        loadApp(SHOPIFY);
        NavigationItem parent = new NavigationItem();
        parent.setSubItems(Arrays.asList(navigationItem("Lookbook", null), navigationItem("Tops", 2L), navigationItem("Winter", 4L)));
        SubItemsViewModel viewModel = new SubItemsViewModel();
        viewModel.setNavigationItem(parent);
        await(() -> viewModel.getCollectionSubItemsDataLiveData().getValue() != null);
        viewModel.getCollectionSubItemsDataLiveData().getValue().getCollectionItems().forEach(item ->
                assertEquals(item.getNavigationItem().getTitle().toLowerCase(), item.getCollection().getHandle()));
    }

    // A collection id that names no collection fails its lookup, alone or in a list, without a crash.
    @Test
    public void missingCollectionsFailTheirLookup() {
        loadApp(SHOPIFY);
        List<GraphError> failed = new ArrayList<>();
        ShopifyCollectionsDataSource.INSTANCE.getCollectionsWithProducts(Arrays.asList(1L, 99L), 3,
                list -> { throw new AssertionError(list); }, e -> { failed.add(e); return Unit.INSTANCE; });
        ShopifyCollectionsDataSource.INSTANCE.findCollectionById("gid://shopify/Collection/99",
                c -> { throw new AssertionError(c); }, e -> { failed.add(e); return Unit.INSTANCE; });
        await(() -> failed.size() == 2);
    }

    // Job 10: the collection screen shows the navigation title and pages the grid by 8 as its end is
    // reached; an opened product that adds to the bag (result OK for request 42) leads to the cart.
    @Test
    public void collectionPagesByEightAndOpensProductThenCart() {
        loadApp(SHOPIFY);
        CollectionActivity activity = openCollection(browseCollection("all"), "Clothing");
        assertEquals("CLOTHING", activity.getTitle().toString());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(3 + 8, grid.getAdapter().getItemCount());
        layout(grid, 30000);  // binds the last product: the next page
        await(() -> grid.getAdapter().getItemCount() == 12);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        while (nextStarted() != null) { }
        ShadowActivity.IntentForResult product = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(42, product.requestCode);
        assertNotNull(product.intent.getSerializableExtra("product"));
        shadowOf(activity).receiveResult(product.intent, Activity.RESULT_OK, null);
        assertEquals("co.belvirex.app.cart.CartActivity", nextStarted().getComponent().getClassName());
    }

    // Job 11: each sort option of the spinner re-queries the collection in its order.
    @Test
    public void sortOptionsReorderTheCollection() {
        loadApp(SHOPIFY);
        CollectionActivity activity = openCollection(browseCollection("all"), "Clothing");
        Spinner sort = activity.findViewById(R.id.sortBySpinner);
        String[][] firstTwo = {{"Classic Tee", "Striped Tee"}, {"Cable Cardigan", "Wool Sweater"},
                {null, null}, {"Striped Tee", "Sun Hat"}, {"Rain Jacket", "Wool Sweater"}};
        for (int option = 4; option >= 0; option--) {
            sort.getAdapter().getDropDownView(option, null, new FrameLayout(activity)).performClick();  // a row of the open list
            await(() -> products(activity).size() >= 8);
            if (firstTwo[option][0] != null) assertEquals(Arrays.asList(firstTwo[option]), titles(products(activity)).subList(0, 2));
        }
    }

    // Job 12 (Shopify tags): the dialog shows the config's categories; a chosen tag narrows the
    // collection; the dialog remembers it, and clearing it returns to the collection's paging (S3).
    @Test
    public void filterDialogNarrowsByTagAndClearingRestoresPaging() {
        loadApp(SHOPIFY);
        CollectionActivity activity = openCollection(browseCollection("summer"), "Summer");
        AlertDialog dialog = openFilters(activity);
        List<String> texts = texts(dialog.findViewById(R.id.recyclerView));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Color", "White", "Blue", "Type")));
        clickText(dialog.findViewById(R.id.recyclerView), "Blue");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !products(activity).isEmpty());
        assertEquals(Arrays.asList("Striped Tee", "Denim Shorts", "Swim Shorts"), titles(products(activity)));

        dialog = openFilters(activity);
        clickText(dialog.findViewById(R.id.recyclerView), "Blue");  // chosen before: this clears it
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> products(activity).size() == 6);
        assertEquals("Classic Tee", products(activity).get(0).getTitle());

        dialog = openFilters(activity);
        clickText(dialog.findViewById(R.id.recyclerView), "White");
        clickText(dialog.findViewById(R.id.recyclerView), "Green");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> products(activity).size() != 6 && Boolean.FALSE.equals(viewModel(activity).getProgressLiveData().getValue()));
        assertEquals(Arrays.asList("Classic Tee"), titles(products(activity)));
    }

    // A closed filter dialog stops following the activity's shared filter model, and one whose
    // categories fail to load is dismissed for the error.
    @Test
    public void closedFilterDialogsStopFollowingTheModel() {
        loadApp(INSTANT_SEARCH);
        CollectionActivity activity = openCollection(browseCollection("summer"), "Summer");
        AlertDialog first = openFilters(activity);
        await(() -> ((RecyclerView) first.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        RecyclerView.Adapter<?> shown = ((RecyclerView) first.findViewById(R.id.recyclerView)).getAdapter();
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SystemClock.sleep(1000);  // past the filter button's double-tap guard
        idle();
        IntegrationsValues.Companion.getIntegration(IntegrationsValues.INSTANT_SEARCH).setKey("");  // the next load fails
        activity.findViewById(R.id.filterBy).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) == null);  // the error
        assertSame(shown, ((RecyclerView) first.findViewById(R.id.recyclerView)).getAdapter());
        assertFalse(ShadowDialog.getShownDialogs().stream()  // no filter dialog is left on the screen's window
                .anyMatch(d -> d.findViewById(R.id.recyclerView) != null && d.getWindow().getDecorView().isAttachedToWindow()));
    }

    // Job 12 (sources): the filter dialog takes the source of the loaded app's integration in
    // FilterRepository's order: InstantSearch+ facets, Urban Planet's Algolia colour groups
    // (English, French: S1, S2), Chubbies' tags (a collection title stands for its tag; "Summer"
    // stands for none, so the whole shop is searched), else the config's Shopify tags; each answers
    // the chosen filter with the collection's products.
    @Test
    public void filterSourcesFollowTheIntegration() {
        List<String> summerBlue = Arrays.asList("Denim Shorts", "Striped Tee", "Swim Shorts");
        Object[][] cases = {
                {INSTANT_SEARCH, "summer", "Blue", Arrays.asList("Color", "Size", "Product Type", "Vendor"), summerBlue},
                {URBAN_EN, "summer", "Blue", Arrays.asList("Size", "Color"), summerBlue},
                {URBAN_EN, "winter", "Gray", Arrays.asList("Size", "Color"), Arrays.asList("Wool Sweater")},  // plain Grey
                {CHUBBIES, "summer", "Blue", Arrays.asList("Color", "Type"), Arrays.asList("Denim Shorts", "Linen Shirt", "Striped Tee", "Swim Shorts")},
                {SHOPIFY, "summer", "Blue", Arrays.asList("Color", "Type"), summerBlue}};
        for (Object[] c : cases) {
            loadApp((String) c[0]);
            Storefront.Collection collection = browseCollection((String) c[1]);
            List<FilterCategory> categories = categories(collection);
            List<String> titles = categories.stream().map(FilterCategory::getTitle).collect(Collectors.toList());
            assertTrue(c[0] + " " + titles, titles.containsAll((List<?>) c[3]) && !titles.contains("Price"));
            FilterQuery query = choose(collection, categories, "Color", (String) c[2]);
            List<String> found = titles(filtered(query));
            Collections.sort(found);
            assertEquals((String) c[0], c[4], found);
        }
        loadApp(URBAN_FR);
        Storefront.Collection urban = browseCollection("urban-planet");
        List<FilterCategory> french = categories(urban);
        assertEquals(Arrays.asList("Grandeur", "Couleur"), french.stream().map(FilterCategory::getTitle).collect(Collectors.toList()));
        assertEquals(13, french.get(1).getFilters().size());
        assertEquals(Arrays.asList("Kangourou urbain"), titles(filtered(choose(urban, french, "Couleur", "Vert"))));
        for (String[] colour : new String[][] {{"Vert", "Rouge"}, {"Bleu", "Blue"}}) {  // its own plain value, not another's
            String query = UrbanPlanetColorFilter.Companion.getFilterTypes("Couleur").stream()
                    .filter(f -> f.getName().equals(colour[0])).findFirst().get().getQuery();
            assertTrue(query, query.contains("options.couleur:" + colour[0] + " ") && !query.contains(colour[1]));
        }
        assertEquals(0, UrbanPlanetColorFilter.Companion.getFilterTypes("couleur").size());
    }

    // Job 13 (Urban Planet): the store's Algolia search keeps to the brand's products in the app's language.
    @Test
    public void urbanPlanetSearchKeepsToTheAppLanguage() {
        String[][] cases = {{URBAN_EN, "Urban Hoodie", "Urban Joggers"}, {URBAN_FR, "Kangourou urbain", "Jogging urbain"}};
        for (String[] c : cases) {
            loadApp(c[0]);
            SearchActivity search = openSearch();
            ((EditText) search.findViewById(R.id.editText)).setText("urban");
            await(() -> searchResults(search).size() == 2);
            assertEquals(c[0], Arrays.asList(c[1], c[2]), titles(searchResults(search)));
        }
    }

    // Paging rules: a failed page does not stop paging (S6); an empty page ends it for good.
    // Sort rules: each of the five options asks for its key and direction from the first page; an
    // unknown option leaves the list as it is.
    @Test
    public void pagingAndSortRules() {
        loadApp(SHOPIFY);
        List<String> calls = new ArrayList<>();
        CollectionViewModel viewModel = new CollectionViewModel(countingProducts(calls), ShopifyCollectionsDataSource.INSTANCE,
                BelvirexConfiguration.INSTANCE, Logger.INSTANCE, FilterRepository.INSTANCE);
        viewModel.onCreate(null, null, "all", null);  // 10 products, then a failing page
        await(() -> calls.size() == 1 && !viewModel.getProgressLiveData().getValue());
        assertEquals(10, viewModel.getProductsLiveData().getValue().size());
        viewModel.onListBottomReached();
        await(() -> viewModel.getProductsLiveData().getValue().size() == 12);
        viewModel.onListBottomReached();
        await(() -> calls.size() == 3 && !viewModel.getProgressLiveData().getValue());
        viewModel.onListBottomReached();
        idle();
        assertEquals(3, calls.size());

        String[] expected = {"COLLECTION_DEFAULT false", "CREATED true", "BEST_SELLING false", "PRICE false", "PRICE true"};
        for (int option = 0; option < 5; option++) {
            viewModel.sortItemSelected(option);
            assertEquals(expected[option] + " null", calls.get(calls.size() - 1));
            await(() -> viewModel.getProductsLiveData().getValue().size() == 8);
        }
        viewModel.sortItemSelected(5);
        idle();
        assertEquals(3 + 5, calls.size());
        assertEquals(8, viewModel.getProductsLiveData().getValue().size());
    }

    // Job 13: the search screen takes the bar's hint, searches as the user types with the app's
    // search (InstantSearch+, Algolia, Shopify), pages on, opens a result; no match shows the empty state.
    @Test
    public void searchFindsPagesAndOpensProducts() {
        String[] apps = {INSTANT_SEARCH, ALGOLIA_BARCODE, SHOPIFY};
        int[] everything = {10, 9, 10};  // "belvirex": all but the two Atelier Nord products; Algolia's query also leaves out the sold-out Sun Hat
        for (int i = 0; i < apps.length; i++) {
            String app = apps[i];
            int all = everything[i];
            loadApp(app);
            SearchActivity search = openSearch();
            EditText field = search.findViewById(R.id.editText);
            assertEquals("Search products", field.getHint().toString());
            field.setText("shorts");
            await(() -> searchResults(search).size() == 3);
            assertTrue(app, titles(searchResults(search)).containsAll(Arrays.asList("Denim Shorts", "Chino Shorts", "Swim Shorts")));
            field.setText("belvirex");  // Shopify gives 8, then the next page
            RecyclerView grid = search.findViewById(R.id.recyclerView);
            await(() -> searchResults(search).size() >= 8);
            layout(grid, 30000);
            await(() -> searchResults(search).size() == all);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertNotNull(app, nextStarted().getSerializableExtra("product"));
            if (app.equals(INSTANT_SEARCH)) {  // a cleared field empties the list
                field.setText("");
                await(() -> searchResults(search).isEmpty());
            }
            field.setText("zzzz");
            await(() -> searchResults(search).isEmpty());
            assertEquals(View.VISIBLE, search.findViewById(R.id.searchEmptyStateView).getVisibility());
        }
    }

    // Job 14: with the barcode integration the scan button shows; the scanner screen returns the
    // code the library decodes, and the search screen searches it.
    @Test
    public void scannedBarcodeIsSearched() throws Exception {
        loadApp(ALGOLIA_BARCODE);
        SearchActivity search = openSearch();
        View scan = search.findViewById(R.id.micIcon);
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), started.intent.getComponent().getClassName());

        started.intent.putExtra(Intents.Scan.BEEP_ENABLED, false);  // no speaker here
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, started.intent).setup().get();
        DecoratedBarcodeView camera = scanner.findViewById(R.id.barcodeView);
        Field handler = camera.getBarcodeView().getClass().getDeclaredField("resultHandler");
        handler.setAccessible(true);
        Message decoded = Message.obtain((Handler) handler.get(camera.getBarcodeView()), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result("classic-tee", null, null, BarcodeFormat.QR_CODE), null));
        decoded.sendToTarget();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("classic-tee", result.getStringExtra(Intents.Scan.RESULT));

        shadowOf(search).receiveResult(started.intent, Activity.RESULT_OK, result);
        await(() -> searchResults(search).size() == 1);
        assertEquals("Classic Tee", searchResults(search).get(0).getTitle());
    }

    // Search rules: a scan pages on with its code whatever is typed, until typing starts a new text
    // search; every search cancels the one before.
    @Test
    public void barcodeModeKeepsPagingTheScannedCode() {
        List<String> asked = new ArrayList<>();
        int[] cancelled = {0};
        SearchRepositoryInterface repository = new SearchRepositoryInterface() {
            public SearchDataSourceInterface getDataSource() { return null; }
            @SuppressWarnings("rawtypes")
            public CancellableRequest searchProducts(String term, boolean next, Function1 success, Function1 error) {
                asked.add(term + (next ? " next" : ""));
                return () -> cancelled[0]++;
            }
        };
        SearchViewModel viewModel = new SearchViewModel(repository, Logger.INSTANCE, () -> false);
        viewModel.barcodeCaptured("0123");
        viewModel.loadMore("typed");
        viewModel.onSearchChange("tee");
        viewModel.loadMore("tee");
        assertEquals(Arrays.asList("0123", "0123 next", "tee", "tee next"), asked);
        assertEquals(3, cancelled[0]);
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Starts the app from the launcher with that app id: its config, shop and Shopify client are loaded. */
    private static void loadApp(String appId) {
        TestSupport.launch(appId);
    }

    /** The collection as the browse list hands it on: with its first 3 products. */
    private static Storefront.Collection browseCollection(String handle) {
        AtomicReference<List<? extends Storefront.Collection>> all = new AtomicReference<>();
        ShopifyCollectionsDataSource.INSTANCE.getCollectionsWithProducts(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L), 3,
                list -> { all.set(list); return Unit.INSTANCE; }, e -> { throw new AssertionError(e); });
        await(() -> all.get() != null);
        return all.get().stream().filter(c -> c.getHandle().equals(handle)).findFirst().get();
    }

    private static CollectionActivity openCollection(Storefront.Collection collection, String title) {
        Intent intent = new Intent().putExtra("collection", collection).putExtra("title", title);
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        await(() -> Boolean.FALSE.equals(viewModel(activity).getProgressLiveData().getValue()));
        return activity;
    }

    private static CollectionViewModel viewModel(CollectionActivity activity) {
        return ViewModelProviders.of(activity).get(CollectionViewModel.class);
    }

    private static List<Storefront.Product> products(CollectionActivity activity) {
        idle();
        return viewModel(activity).getProductsLiveData().getValue();
    }

    private static AlertDialog openFilters(CollectionActivity activity) {
        activity.findViewById(R.id.filterBy).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        layout(dialog.findViewById(R.id.recyclerView), 30000);
        return (AlertDialog) dialog;
    }

    /** The categories the filter dialog shows for the collection, once it stops loading. */
    private static List<FilterCategory> categories(Storefront.Collection collection) {
        FilterViewModel dialog = new FilterViewModel(FilterRepository.INSTANCE);
        dialog.init(new FilterDialogData(collection, Collections.emptyList()));
        await(() -> Boolean.FALSE.equals(dialog.getLoadingLiveData().getValue()));
        idle();  // the posted list
        return dialog.getFilterCategoriesLiveData().getValue();
    }

    /** The query the dialog applies with one filter chosen. */
    private static FilterQuery choose(Storefront.Collection collection, List<FilterCategory> categories, String category, String filter) {
        FilterCategory chosen = categories.stream().filter(c -> c.getTitle().equals(category)).findFirst().get();
        List<Filter> filters = chosen.getFilters().stream().filter(f -> f.getTitle().equals(filter)).collect(Collectors.toList());
        assertEquals(1, filters.size());
        return new FilterQuery(collection, Collections.singletonList(new FilterCategory(category, filters)));
    }

    private static List<? extends Storefront.Product> filtered(FilterQuery query) {
        AtomicReference<List<? extends Storefront.Product>> products = new AtomicReference<>();
        FilterRepository.INSTANCE.getCollectionProducts(query, false, list -> { products.set(list); return Unit.INSTANCE; },
                e -> { throw new AssertionError(e); });
        await(() -> products.get() != null);
        return products.get();
    }

    private static SearchActivity openSearch() {
        Intent intent = new Intent().putExtra("hint", "Search products");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        return search;
    }

    private static List<Storefront.Product> searchResults(SearchActivity search) {
        idle();
        List<Storefront.Product> products = ViewModelProviders.of(search).get(SearchViewModel.class).getProductsLiveData().getValue();
        return products == null ? Collections.emptyList() : products;
    }

    private static NavigationItem navigationItem(String title, Long collectionId) {
        NavigationItem item = new NavigationItem();
        item.setTitle(title);
        item.setCollectionId(collectionId);
        return item;
    }

    private static List<String> titles(List<? extends Storefront.Product> products) {
        return products.stream().map(Storefront.Product::getTitle).collect(Collectors.toList());
    }

    /** Shopify's collection pages, each call noted ("sortKey reverse" and " null" without a cursor); the first one fails. */
    private static ProductsDataSourceInterface countingProducts(List<String> calls) {
        boolean[] fail = {true};
        return (ProductsDataSourceInterface) Proxy.newProxyInstance(CatalogueJobsTest.class.getClassLoader(),
                new Class<?>[] {ProductsDataSourceInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getProductsForCollection")) {
                        calls.add(args[4] + " " + args[5] + (args[2] == null ? " null" : ""));
                        if (fail[0]) {
                            fail[0] = false;
                            ((Function1<Object, ?>) args[8]).invoke(new GraphError.Unknown("page failed"));
                            return null;
                        }
                    }
                    return method.invoke(ShopifyProductsDataSource.INSTANCE, args);
                });
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
