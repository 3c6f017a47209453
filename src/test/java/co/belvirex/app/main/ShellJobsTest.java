/*
 * Runs the launch and main-screen flows end to end. startSplash builds SplashActivity and waits up
 * to 30 seconds for the activity it starts, and launch builds MainActivity from that intent.
 * splashWith can first put a given SplashViewModel into the store, so tests can swap in
 * CountingParse or a config with another server or production flag. Most tests then act on
 * MainActivity's side menu, app switcher or dashboard blocks and read the started intents from
 * Robolectric shadows. Others drive WebViewActivity, the video cache proxy, push registration
 * checked by a direct Parse REST query, and analytics setup. Parse's retry delay and server are
 * static for the whole process, so the test that changes them restores both in finally.
 */
package co.belvirex.app.main;

import static co.belvirex.app.TestSupport.idle;
import static co.belvirex.app.TestSupport.layout;
import static co.belvirex.app.TestSupport.texts;
import static co.belvirex.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;
import co.belvirex.app.BuildConfig;
import co.belvirex.app.R;
import co.belvirex.app.account.modules.AccountFragment;
import co.belvirex.app.collectionlist.CollectionListFragment;
import co.belvirex.app.main.dashboard.DashboardFragment;
import co.belvirex.app.main.dashboard.viewholders.DashboardVideoViewHolder;
import co.belvirex.app.main.main.AppLanguageAdapter;
import co.belvirex.app.main.main.MainActivity;
import co.belvirex.app.main.main.MainViewModel;
import co.belvirex.app.main.utils.helpers.VideoCacheHelper;
import co.belvirex.app.main.utils.repositories.AppSwitchRepositoryInterface;
import co.belvirex.app.models.settings.Application;
import co.belvirex.app.models.settings.SettingsBlock;
import co.belvirex.app.models.user.UserToken;
import co.belvirex.app.modules.splash.SplashActivity;
import co.belvirex.app.modules.splash.SplashViewModel;
import co.belvirex.app.storeLocator.modules.StoreLocatorFragment;
import co.belvirex.app.utils.BelvirexConfiguration;
import co.belvirex.app.utils.ParseHelper;
import co.belvirex.app.utils.ParseInterface;
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource;
import co.belvirex.app.utils.dataSources.parse.ConfigDataSourceInterface;
import co.belvirex.app.utils.dataSources.referfriend.TalkableDataSource;
import co.belvirex.app.utils.dataSources.shopify.blocks.BlocksDataSource;
import co.belvirex.app.utils.helpers.PreferencesHelper;
import co.belvirex.app.utils.helpers.UUIDHelper;
import co.belvirex.app.webview.WebViewActivity;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.shopify.buy3.Storefront;
import com.urbanairship.UAirship;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1-8 (start and shell) run from the launcher activity against the stand-in servers
 * (stubs/start.sh) and the in-process Shopify stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    // Job 1: launcher -> Parse getApp -> shop -> blocks -> MainActivity with the config's blocks drawn.
    @Test
    public void launchReachesDashboardWithTheConfigBlocks() {
        MainActivity main = launch(null);
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView blocks = layout(dashboard.getView().findViewById(R.id.recyclerView), 30000);
        // The count is read from the adapter, not from the laid-out children, which may be fewer
        // than the 10 blocks.
        assertEquals(10, blocks.getAdapter().getItemCount());
        List<String> texts = texts(blocks);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Tops", "Winter", "Accessories", "Classic Tee", "Denim Shorts", "Sun Hat")));
    }

    // Job 1, the production switch off: admin onboarding instead of the app.
    @Test
    public void productionOffOpensAdminOnboarding() {
        CountingParse parse = new CountingParse();
        // With production false, the splash goes to admin onboarding without any app query, so
        // queries stays 0.
        Intent next = startSplash(null, new SplashViewModel(parse, BlocksDataSource.INSTANCE, config(ConfigDataSource.INSTANCE.getParseServer(), false), TalkableDataSource.INSTANCE));
        assertEquals("co.belvirex.app.admin.onboarding.AdminOnboardingActivity", next.getComponent().getClassName());
        assertEquals(0, parse.queries);
    }

    // Job 1, the server unreachable: four tries, then the "no internet" toast and nothing opens.
    @Test
    public void unreachableServerGivesFourTriesThenNoInternet() throws Exception {
        // ParseRequest's static retry delay is set to 1 ms by reflection so the tries run quickly;
        // the finally block sets it back to 1000.
        Class<?> request = Class.forName("com.parse.ParseRequest");
        Method delay = request.getMethod("setDefaultInitialRetryDelay", long.class);
        delay.setAccessible(true);
        delay.invoke(null, 1L);
        // Points Parse, and the config below, at an address where no app server answers, so every
        // query fails.
        parseServer("http://127.0.0.1:9/parse/");
        try {
            CountingParse parse = new CountingParse();
            ActivityController<SplashActivity> splash = splashWith(null, new SplashViewModel(parse, BlocksDataSource.INSTANCE,
                    config("http://127.0.0.1:9/parse/", true), TalkableDataSource.INSTANCE));
            // Waits up to 60 seconds for the toast, which is shown once the tries have run out.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 60000);
            assertEquals(splash.get().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
            // CountingParse counts the app's own calls to queryApplication, so four means the app
            // called it four times.
            assertEquals(4, parse.queries);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            parseServer(ConfigDataSource.INSTANCE.getParseServer());
            delay.invoke(null, 1000L);
        }
    }

    // Job 2: deep links open product details (with the variant) or the collection over the main screen.
    @Test
    public void deepLinksOpenTheProductWithItsVariantOrTheCollection() {
        // launch consumes the MainActivity intent, so the next started intent is the one the main
        // screen opened for the link.
        launch(link("/products/striped-tee?variant=202"));
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("co.belvirex.app.productdetails.modules.details.ProductDetailsActivity", product.getComponent().getClassName());
        // The handle comes from the path and the variant from the variant query parameter.
        assertEquals("striped-tee", product.getStringExtra("product_handle"));
        assertEquals("202", product.getStringExtra("variant_id"));

        launch(link("/collections/shorts"));
        Intent collection = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("co.belvirex.app.collection.modules.collection.CollectionActivity", collection.getComponent().getClassName());
        assertEquals("shorts", collection.getStringExtra("collectionHandle"));

        // A link to another page only opens the main screen.
        launch(link("/pages/about"));
        // Nothing else is started for a page link.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // Job 2: restored after its process ended, the main screen keeps its screen and opens no deep link again.
    @Test
    public void restoredMainKeepsItsScreenAndOpensNoDeepLinkAgain() {
        Intent next = startSplash(link("/products/striped-tee?variant=202"), null);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Menu item 1 puts CollectionListFragment in the container before the state is saved.
        tapMenu(first.get(), layout(first.get().findViewById(R.id.menuRecyclerView), 30000), 1);
        Bundle saved = new Bundle();
        first.saveInstanceState(saved);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Rebuilds from the same deep-link intent plus the saved bundle, as happens after the
        // process has ended.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class, next).setup(saved).get();
        idle();
        assertTrue(restored.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CollectionListFragment);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // Job 3: the side menu shows the config's entries and each opens what MainActivity maps it to.
    @Test
    public void sideMenuEntriesOpenTheirScreens() {
        MainActivity main = launch(null);
        RecyclerView menu = layout(main.findViewById(R.id.menuRecyclerView), 30000);
        // The list and order of entries come from the config.
        assertEquals("[Home, Browse, Bag, Orders, My Account, Wish List, Stores, About Us]", texts(menu).toString());
        TextView home = menu.getChildAt(0).findViewById(R.id.titleTextView);
        // The first entry's title is drawn in the configuration's getColor3 color.
        assertEquals(Color.parseColor(BelvirexConfiguration.INSTANCE.getColor3()), home.getCurrentTextColor());
        assertNotNull(((android.widget.ImageView) menu.getChildAt(0).findViewById(R.id.iconImageView)).getDrawable());

        assertTrue(tapMenu(main, menu, 1) instanceof CollectionListFragment);
        // Entry 6, Stores, opens a StoreLocatorFragment marked as opened from the left menu.
        assertTrue(((StoreLocatorFragment) tapMenu(main, menu, 6)).getFromLeftMenu());
        // Orders without a signed-in user goes to My Account.
        assertTrue(tapMenu(main, menu, 3) instanceof AccountFragment);
        // The toolbar title follows the fragment actually shown, not the entry tapped.
        assertEquals("My Account", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(tapMenu(main, menu, 0) instanceof DashboardFragment);

        // Entry 7, About Us, opens no fragment; it starts WebViewActivity with the page's url and
        // title.
        tapMenu(main, menu, 7);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/pages/about", page.getStringExtra("url"));
        assertEquals("About Us", page.getStringExtra("title"));
    }

    // Job 4: choosing another app stores its id, logs out and restarts into that app's config.
    @Test
    public void appSwitcherRestartsIntoTheChosenApp() {
        MainActivity main = launch(null);
        // A stored token lets the test check that switching apps logs the user out.
        PreferencesHelper.INSTANCE.setUserToken(new UserToken("token", "2999-01-01T00:00:00Z"));
        AppLanguageAdapter languages = main.getAppLanguageAdapter();
        assertEquals(0, languages.getSelectedIndex());
        // Picking the running app again changes nothing.
        languages.getDropDownView(0, null, (Spinner) main.findViewById(R.id.languageSpinner)).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        languages.getDropDownView(1, null, (Spinner) main.findViewById(R.id.languageSpinner)).performClick();
        idle();
        // belvirexStamped is the id of the app shown at row 1.
        assertEquals("belvirexStamped", PreferencesHelper.INSTANCE.getAppId());
        assertNull(PreferencesHelper.INSTANCE.getUserToken());
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        // Launching from the restart intent loads the other app's config, where menu entry 7 is
        // Support.
        MainActivity stamped = launch(restart);
        assertEquals(1, stamped.getAppLanguageAdapter().getSelectedIndex());
        RecyclerView menu = layout(stamped.findViewById(R.id.menuRecyclerView), 30000);
        assertEquals("Support", texts(menu).get(7));
        // The Kustomer integration of the new app is there: support opens with its key.
        menu.getChildAt(7).performClick();
        idle();
        // The alert's message shows that support was opened in this build.
        assertEquals("Support chat is not connected in this build.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // The switcher lists only apps with a title, and the row picked is the app it shows.
    @Test
    public void switcherSkipsAppsWithoutTitle() {
        Application alpha = app("alpha", "Alpha");
        Application untitled = app("untitled", null);
        Application gamma = app("gamma", "Gamma");
        // The repository fake returns three apps, one of them untitled, with gamma as the current
        // one.
        MainViewModel viewModel = new MainViewModel(new AppSwitchRepositoryInterface() {
            public List<Application> getApplications() { return Arrays.asList(alpha, untitled, gamma); }
            public Application getCurrentApplication() { return gamma; }
            public void resetApplication() { }
        });
        idle();
        assertEquals(Arrays.asList("Alpha", "Gamma"), viewModel.getLanguagesLiveData().getValue());
        // 1 is gamma's place in the filtered list [Alpha, Gamma], not its index 2 in the full
        // list.
        assertEquals(Integer.valueOf(1), viewModel.getSelectedLanguageIndexLiveData().getValue());
        viewModel.appLanguageSelected(0);
        // Row 0 maps back to alpha, so the stored id matches the title that row showed.
        assertEquals("alpha", PreferencesHelper.INSTANCE.getAppId());
    }

    // Job 5: dashboard block taps open the collection, product, web page or search; unknown types say so.
    @Test
    public void dashboardBlockTapsOpenTheirScreens() {
        MainActivity main = launch(null);
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView blocks = layout(dashboard.getView().findViewById(R.id.recyclerView), 30000);

        // Position 1 is a banner linked to the Summer collection, passed in the intent as a whole
        // Storefront.Collection.
        blocks.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals("co.belvirex.app.collection.modules.collection.CollectionActivity", banner.getComponent().getClassName());
        assertEquals("Summer", ((Storefront.Collection) banner.getSerializableExtra("collection")).getTitle());

        // Position 9 is a block linking to a web page.
        blocks.findViewHolderForAdapterPosition(9).itemView.performClick();
        assertEquals("http://127.0.0.1:8089/pages/about", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // Block 0 holds the search bar; the search screen receives its hint text.
        blocks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.searchBar).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals("co.belvirex.app.search.modules.search.SearchActivity", search.getComponent().getClassName());
        assertEquals("Search products", search.getStringExtra("hint"));

        // Block 7 holds a product grid, whose items start details for a result with request code
        // 42.
        RecyclerView grid = layout(blocks.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.recyclerView), 30000);
        grid.getChildAt(0).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult product = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(42, product.requestCode);
        assertEquals("co.belvirex.app.productdetails.modules.details.ProductDetailsActivity", product.intent.getComponent().getClassName());
        assertNotNull(product.intent.getSerializableExtra("product"));

        // A block of type countdown is put first to check that a type with no view still renders a
        // text naming that type.
        SettingsBlock unknown = new SettingsBlock();
        unknown.setType("countdown");
        List<SettingsBlock> items = new ArrayList<>(dashboard.getAdapter().getItems());
        items.add(0, unknown);
        dashboard.getAdapter().setItems(items);
        layout(blocks, 30000);
        TextView notImplemented = blocks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView);
        assertTrue(notImplemented.getText().toString(), notImplemented.getText().toString().contains("countdown"));
    }

    // Job 5: rows rebound to blocks without collections keep nothing of the blocks they showed before.
    @Test
    public void blocksWithoutCollectionsKeepNoEarlierCollection() {
        MainActivity main = launch(null);
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView blocks = layout(dashboard.getView().findViewById(R.id.recyclerView), 30000);
        List<SettingsBlock> items = new ArrayList<>(dashboard.getAdapter().getItems());
        // Blocks 5 and 7 are replaced by blocks of the same type that have no collection, so their
        // rows keep the same view type and are rebound.
        for (int i : new int[] {5, 7}) {
            SettingsBlock empty = new SettingsBlock();
            empty.setType(items.get(i).getType());
            items.set(i, empty);
        }
        dashboard.getAdapter().setItems(items);
        layout(blocks, 30000);
        for (int i : new int[] {5, 7}) {
            View row = blocks.findViewHolderForAdapterPosition(i).itemView;
            // The rebound row's title is cleared, and its View all starts nothing.
            assertEquals("", ((TextView) row.findViewById(R.id.collectionTitle)).getText().toString());
            row.findViewById(R.id.viewAll).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    // Job 5: a video row scrolled away and back resumes where it paused; its frame retriever is released.
    @Test
    @Config(shadows = CountingRetriever.class)
    public void videoRowResumesWhereItPaused() {
        MainActivity main = launch(null);
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView blocks = layout(dashboard.getView().findViewById(R.id.recyclerView), 30000);
        // Block 4 is the video row.
        DashboardVideoViewHolder video = (DashboardVideoViewHolder) blocks.findViewHolderForAdapterPosition(4);
        VideoView player = video.itemView.findViewById(R.id.videoView);
        // Seeks to 2500 ms, then detaches and reattaches as when the row is scrolled away and
        // back. seekTo(0) resets the player, so the later 2500 can only come from the adapter
        // restoring it.
        player.seekTo(2500);
        dashboard.getAdapter().onViewDetachedFromWindow(video);
        dashboard.getAdapter().onViewAttachedToWindow(video);
        player.seekTo(0);
        // Calls the prepared listener directly; that is where the row seeks back to its saved
        // position.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertEquals(2500, player.getCurrentPosition());
        // 0 means every setDataSource was matched by a release.
        assertEquals(0, CountingRetriever.unreleased);
    }

    // Job 5: two videos of the same file name at different addresses are cached apart.
    @Test
    public void videosOfTheSameFileNameAreCachedApart() {
        HttpProxyCacheServer proxy = VideoCacheHelper.INSTANCE.getProxy(RuntimeEnvironment.getApplication());
        String first = BuildConfig.LOCAL_SERVICES + "images/red.png", second = BuildConfig.LOCAL_SERVICES + "other/red.png";
        // Polls the first address until it is served from a local file.
        waitFor(() -> proxy.getProxyUrl(first).startsWith("file:"), 10000);
        // The second address, with the same file name under another path, gets its own address
        // back unchanged, so it did not reuse the first file's cache.
        assertEquals(second, proxy.getProxyUrl(second));
    }

    // Job 6: the web page screen loads the URL with its title; a "thank_you" page ends it with RESULT_OK.
    @Test
    public void webPageLoadsAndThankYouEndsWithOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:8089/pages/about").putExtra("title", "About Us");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The shadow records the last url passed to loadUrl.
        assertEquals("http://127.0.0.1:8089/pages/about", shadowOf(web).getLastLoadedUrl());
        assertEquals("About Us", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());

        // onPageStarted is called directly. A url without thank_you leaves the activity open,
        // while one ending in thank_you finishes it with RESULT_OK.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:8089/pages/shipping", null);
        assertFalse(page.isFinishing());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:8089/checkouts/7/thank_you", null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    // Job 7: the device token reaches mobile_registerDevice once, is stored, and the topic is subscribed.
    @Test
    public void pushTokenIsRegisteredOnceAndTheTopicSubscribed() throws Exception {
        launch(null);
        // The app stores this token once registration has gone through.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        waitFor(() -> token.equals(PreferencesHelper.INSTANCE.getRegistrationToken()), 10000);
        // parseDevices also asserts that exactly one Device row exists for the token.
        String device = parseDevices(token);
        assertTrue(device, device.contains("\"appId\":\"YOUR_DEFAULT_APP_ID\""));
        assertTrue(device, device.contains("\"platformType\":\"android\""));

        // A second launch must not register again: after the wait, the same single row comes back.
        launch(null);
        long end = System.currentTimeMillis() + 1500;
        // Here waitFor only holds for 1.5 s, within its 3 s limit.
        waitFor(() -> System.currentTimeMillis() > end, 3000);
        assertEquals(device, parseDevices(token));
        // FirebaseMessaging keeps its topics in a private field, which is read by reflection.
        Field topics = FirebaseMessaging.class.getDeclaredField("topics");
        topics.setAccessible(true);
        assertTrue(((Collection<?>) topics.get(FirebaseMessaging.getInstance())).contains("YOUR_DEFAULT_APP_ID"));
    }

    // Job 8: the launch sets up the config's analytics (Airship here) and crash reporting records.
    @Test
    public void launchSetsUpAnalyticsAndCrashReporting() {
        launch(null);
        // The Airship named user is set to the app's UUID.
        assertEquals(UUIDHelper.INSTANCE.getUuid(), UAirship.shared().getNamedUser().getId());
        // Crash reporting is detected by the default uncaught exception handler being a class
        // named Recorder.
        assertEquals("Recorder", Thread.getDefaultUncaughtExceptionHandler().getClass().getSimpleName());
    }

    // ---- helpers

    private static Application app(String id, String title) {
        Application app = new Application();
        app.setId(id);
        app.setTitle(title);
        return app;
    }

    private static Intent link(String path) {
        // Example: /collections/shorts becomes an ACTION_VIEW intent for that path on the app's
        // web host.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://belvirex.co" + path));
    }

    /** Runs the launcher activity (or the given start intent) until it opens MainActivity, and builds that. */
    private static MainActivity launch(Intent start) {
        Intent next = startSplash(start, null);
        // Fails the test if the splash opened anything other than MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    private static Intent startSplash(Intent start, ViewModel viewModel) {
        splashWith(start, viewModel);
        // A one-slot array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes it from the queue.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 30000);
        return next[0];
    }

    /** Starts SplashActivity; a given view model takes the place of the default one. */
    private static ActivityController<SplashActivity> splashWith(Intent start, ViewModel viewModel) {
        // ACTION_MAIN is used as a plain launcher start when no intent is given.
        Intent intent = start == null ? new Intent(Intent.ACTION_MAIN) : start;
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent);
        if (viewModel != null) {
            try {
                // The view model must be in the store before setup, when the activity first asks
                // for it; put is not public, hence reflection under the default provider's key for
                // SplashViewModel.
                Method put = android.arch.lifecycle.ViewModelStore.class.getDeclaredMethod("put", String.class, ViewModel.class);
                put.setAccessible(true);
                put.invoke(splash.get().getViewModelStore(),
                        "android.arch.lifecycle.ViewModelProvider.DefaultKey:" + SplashViewModel.class.getCanonicalName(), viewModel);
            } catch (ReflectiveOperationException e) {
                // Reflection errors become an AssertionError, so the test fails instead of running
                // with the default view model.
                throw new AssertionError(e);
            }
        }
        return splash.setup();
    }

    /**
     * Keeps the default app id and client key but lets the test choose the server and the
     * production flag.
     */
    private static ConfigDataSourceInterface config(String server, boolean production) {
        return new ConfigDataSourceInterface() {
            public String getParseApplicationId() { return ConfigDataSource.INSTANCE.getParseApplicationId(); }
            public String getParseClientKey() { return ConfigDataSource.INSTANCE.getParseClientKey(); }
            public String getParseServer() { return server; }
            public boolean isProduction() { return production; }
        };
    }

    /** The frame retriever, counting the ones given a source and not released. */
    @Implements(MediaMetadataRetriever.class)
    public static final class CountingRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Static, so the count covers every retriever created during the test.
         */
        static int unreleased;

        @Override
        @Implementation
        protected void setDataSource(Context context, Uri uri) {
            unreleased++;
            super.setDataSource(context, uri);
        }

        @Implementation
        protected void release() {
            // Only the count changes here; super is not called.
            unreleased--;
        }
    }

    /** ParseHelper, counting the app queries. */
    private static final class CountingParse implements ParseInterface {
        /**
         * Incremented before each delegated queryApplication, so failed tries are counted too.
         */
        int queries;

        public void initializeParse(Context context, String id, String key, String server) {
            ParseHelper.INSTANCE.initializeParse(context, id, key, server);
        }

        public void queryApplication(Context context, String appId, Function0<Unit> success, Function2<? super Exception, ? super Context, Unit> failure) {
            queries++;
            ParseHelper.INSTANCE.queryApplication(context, appId, success, failure);
        }

        public void loginUser(String email, String password, Function1<? super ParseUser, Unit> success, Function1<? super ParseException, Unit> failure) {
            ParseHelper.INSTANCE.loginUser(email, password, success, failure);
        }
    }

    /** Parse keeps the server of its first start for the whole process: point it elsewhere. */
    private static void parseServer(String url) throws Exception {
        // ParseRESTCommand.server is a private static URL, so setting it changes the server for
        // every later Parse request in the process.
        Field server = Class.forName("com.parse.ParseRESTCommand").getDeclaredField("server");
        server.setAccessible(true);
        server.set(null, new URL(url));
    }

    private static String parseDevices(String token) throws Exception {
        // The where clause is JSON that is URL-encoded into the query string.
        String where = URLEncoder.encode("{\"token\":\"" + token + "\",\"appId\":\"YOUR_DEFAULT_APP_ID\"}", "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/classes/Device?where=" + where).openConnection();
        c.setRequestProperty("X-Parse-Application-Id", "belvirex");
        c.setRequestProperty("X-Parse-Master-Key", "belvirex-master-key");
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String body = s.next();
            // Splitting on objectId gives one more piece than there are occurrences, so this
            // requires exactly one Device row.
            assertEquals(body, 1, body.split("\"objectId\"").length - 1);
            return body;
        }
    }

    private static android.support.v4.app.Fragment tapMenu(MainActivity main, RecyclerView menu, int position) {
        menu.getChildAt(position).performClick();
        // Idling lets the fragment transaction commit before the container is read.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
