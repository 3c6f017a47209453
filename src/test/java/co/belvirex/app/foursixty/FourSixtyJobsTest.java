/*
 * Tests the shoppable feed screen and its view model. Two UI tests open FourSixtyActivity through
 * TestSupport and drive its RecyclerView. The paging tests build FourSixtyViewModel directly on
 * the dataSource fake; its recorded page numbers and held success callbacks let each test decide
 * when a page answers. The error test puts a view model whose source fails into the activity's
 * ViewModelStore before setup. The popup and binding tests start from firstPost and then click,
 * touch or rebind the first post's holder.
 */
package co.belvirex.app.foursixty;

import static co.belvirex.app.TestSupport.await;
import static co.belvirex.app.TestSupport.idle;
import static co.belvirex.app.TestSupport.layout;
import static co.belvirex.app.TestSupport.open;
import static co.belvirex.app.TestSupport.startFresh;
import static co.belvirex.app.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelStore;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import co.belvirex.app.R;
import co.belvirex.app.foursixty.modules.FourSixtyActivity;
import co.belvirex.app.foursixty.modules.FourSixtyViewModel;
import co.belvirex.app.foursixty.utils.adapters.FourSixtyAdapter;
import co.belvirex.app.foursixty.utils.sealeds.FourSixtyItem;
import co.belvirex.app.foursixty.utils.viewholders.FourSixtyViewHolder;
import co.belvirex.app.models.foursixty.FourSixtyModel;
import co.belvirex.app.models.foursixty.FourSixtyResponse;
import co.belvirex.app.utils.dataSources.foursixty.FourSixtyDataSourceInterface;
import co.belvirex.app.utils.helpers.RawIdHelper;
import com.shopify.buy3.Storefront;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 34: the shoppable Instagram feed from the FourSixty stand-in, its product markers, the popup
 * and the product it opens; paging and the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FourSixtyJobsTest {

    // The feed's posts under a header; a post's markers open the popup of their product, and the
    // popup opens that product; scrolling to the end brings the next page.
    @Test
    public void feedMarkerPopupOpensTheProduct() {
        startFresh("YOUR_DEFAULT_APP_ID");
        FourSixtyActivity activity = open(FourSixtyActivity.class, null);
        RecyclerView feed = activity.findViewById(R.id.fourSixtyRecyclerView);
        // Item 0 is the header, so a count above one means the first page of posts has arrived.
        await(() -> feed.getAdapter().getItemCount() > 1);
        assertEquals(List.of("Shop our Instagram"), texts(layout(feed).getChildAt(0)));
        assertTrue(feed.getAdapter().getItemCount() > 5);

        // Child 1 is the first post, just below the header at child 0.
        ViewGroup post = (ViewGroup) feed.getChildAt(1);
        ViewGroup anchors = post.findViewById(R.id.anchorsLayout);
        await(() -> anchors.getChildCount() > 0);
        // Clicks the last marker. The popup appears only after a delay, so the looper is advanced
        // 2 seconds before the popup is read.
        anchors.getChildAt(anchors.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View popup = post.findViewById(R.id.popup);
        List<String> product = texts(popup);
        // The popup holds two texts: the product title, then its price, which starts with a dollar
        // sign.
        assertEquals(2, product.size());
        assertTrue(product.get(1), product.get(1).startsWith("$"));

        ((ViewGroup) popup.findViewById(R.id.contentContainer)).getChildAt(0).performClick();
        // The start may come later than the click, so the test waits for the intent to be queued
        // before taking it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("co.belvirex.app.productdetails.modules.details.ProductDetailsActivity", details.getComponent().getClassName());
        // The product passed in the intent is the one whose title the popup showed.
        assertEquals(product.get(0), ((Storefront.Product) details.getSerializableExtra("product")).getTitle());

        assertEquals(1 + 25, feed.getAdapter().getItemCount());  // the header and the first page
        // Position 25 is the last post of the first page, since the header sits at 0. Scrolling
        // there makes the next page load, and its 2 posts bring the count to 28.
        feed.scrollToPosition(25);
        layout(feed);
        await(() -> feed.getAdapter().getItemCount() == 1 + 27);  // and the last 2 posts
    }

    // Paging: scrolling to the end asks for the next page once while it is on its way.
    @Test
    public void nextPageIsAskedOnceWhileOnItsWay() {
        List<Integer> pages = new ArrayList<>();
        List<Function1<? super FourSixtyResponse, Unit>> answers = new ArrayList<>();
        // The fake keeps each success callback in answers, so answers.get(0).invoke delivers page
        // 1 whenever the test chooses. failPage 0 never matches, because the first page asked for
        // is 1.
        FourSixtyViewModel viewModel = new FourSixtyViewModel(dataSource(pages, answers, 0), RawIdHelper.INSTANCE);
        answers.get(0).invoke(page(25));
        idle();
        // 26 is the header plus 25 posts.
        assertEquals(26, viewModel.getFourSixtyItemsLiveData().getValue().size());
        viewModel.onScrolled(10, 16, 26);
        // The repeated scroll comes while page 2 is still unanswered, so no third request is
        // recorded.
        viewModel.onScrolled(10, 16, 26);
        assertEquals(List.of(1, 2), pages);
        answers.get(1).invoke(page(25));
        idle();
        assertEquals(51, viewModel.getFourSixtyItemsLiveData().getValue().size());
        // With 51 items (the header plus 50 posts), a scroll near the end asks for page 3 once
        // page 2 has answered.
        viewModel.onScrolled(10, 41, 51);
        assertEquals(List.of(1, 2, 3), pages);
    }

    // A next page that failed is asked for again at the next scroll, not skipped.
    @Test
    public void failedNextPageIsAskedAgain() {
        List<Integer> pages = new ArrayList<>();
        List<Function1<? super FourSixtyResponse, Unit>> answers = new ArrayList<>();
        // failPage 2 makes the request for page 2 call failure at once, inside
        // fetchFourSixtyModels.
        FourSixtyViewModel viewModel = new FourSixtyViewModel(dataSource(pages, answers, 2), RawIdHelper.INSTANCE);
        answers.get(0).invoke(page(25));
        idle();
        viewModel.onScrolled(10, 16, 26);
        viewModel.onScrolled(10, 16, 26);
        // Each scroll asks for page 2 again because the failed request left that page still to be
        // fetched, giving [1, 2, 2].
        assertEquals(List.of(1, 2, 2), pages);
    }

    // A feed that cannot be loaded shows the error dialog.
    @Test
    public void failedFeedShowsTheErrorDialog() throws Exception {
        startFresh("YOUR_DEFAULT_APP_ID");
        ActivityController<FourSixtyActivity> controller = Robolectric.buildActivity(FourSixtyActivity.class);
        // ViewModelStore.put is not public, so reflection stores the view model under the key the
        // default provider uses for that class. Setup then finds this view model instead of
        // creating its own.
        Method put = ViewModelStore.class.getDeclaredMethod("put", String.class, ViewModel.class);
        put.setAccessible(true);
        // Passing null for answers works only because page 1 is failPage, so answers.add is never
        // reached.
        put.invoke(controller.get().getViewModelStore(), "android.arch.lifecycle.ViewModelProvider.DefaultKey:"
                + FourSixtyViewModel.class.getCanonicalName(), new FourSixtyViewModel(dataSource(new ArrayList<>(), null, 1), RawIdHelper.INSTANCE));
        controller.setup();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's text is read from its window's decor view, using the same texts helper as
        // for screens.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("No internet connection. Please try again later."));
    }

    // A tap on the post cancels a popup that is still waiting to appear.
    @Test
    public void tapCancelsTheWaitingPopup() {
        ViewGroup post = firstPost();
        ((ViewGroup) post.findViewById(R.id.anchorsLayout)).getChildAt(0).performClick();
        // A single ACTION_UP at (10, 10) on the image is the tap; no ACTION_DOWN comes before it.
        post.findViewById(R.id.fourSixtyImage).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // An empty contentContainer after the 2-second delay means the pending popup was dropped.
        assertEquals(0, ((ViewGroup) post.findViewById(R.id.contentContainer)).getChildCount());
    }

    // A row bound to another post shows no popup the previous post was waiting for.
    @Test
    public void newBindingDropsTheWaitingPopup() {
        ViewGroup post = firstPost();
        ((ViewGroup) post.findViewById(R.id.anchorsLayout)).getChildAt(0).performClick();
        // Item 2 is the second post (item 0 is the header). The same holder is rebound while its
        // popup is still waiting.
        holder(post).bind((FourSixtyItem.Model) adapter(post).getFourSixtyItems().get(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ((ViewGroup) post.findViewById(R.id.contentContainer)).getChildCount());
    }

    // A row bound again before its image size arrives gets no markers of the post bound before.
    @Test
    public void newBindingGetsNoMarkersOfThePreviousPost() throws Exception {
        ViewGroup post = firstPost();
        // Two binds in a row: the first restarts the marker work for post 1, and the second
        // replaces it with a post that has no products. Any markers that appear would therefore
        // belong to the first binding.
        holder(post).bind((FourSixtyItem.Model) adapter(post).getFourSixtyItems().get(1));
        holder(post).bind(new FourSixtyItem.Model(page(1).getResults().get(0), 1f, true));
        // Alternates sleeps and idles for about a second, so background work can finish and post
        // its results before the markers are counted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(0, ((ViewGroup) post.findViewById(R.id.anchorsLayout)).getChildCount());
    }

    /** The feed's first post, its markers in place. */
    private static ViewGroup firstPost() {
        startFresh("YOUR_DEFAULT_APP_ID");
        RecyclerView feed = open(FourSixtyActivity.class, null).findViewById(R.id.fourSixtyRecyclerView);
        await(() -> feed.getAdapter().getItemCount() > 1);
        ViewGroup post = (ViewGroup) layout(feed).getChildAt(1);
        // Waiting until markers exist lets callers click anchor 0 right away.
        await(() -> ((ViewGroup) post.findViewById(R.id.anchorsLayout)).getChildCount() > 0);
        return post;
    }

    private static FourSixtyViewHolder holder(View post) {
        // The post's parent is the feed, which maps the row view back to its holder.
        return (FourSixtyViewHolder) ((RecyclerView) post.getParent()).getChildViewHolder(post);
    }

    private static FourSixtyAdapter adapter(View post) {
        return (FourSixtyAdapter) ((RecyclerView) post.getParent()).getAdapter();
    }

    /** A FourSixty source that records the pages asked for, and keeps their answers or fails the page failPage. */
    private static FourSixtyDataSourceInterface dataSource(List<Integer> pages, List<Function1<? super FourSixtyResponse, Unit>> answers, int failPage) {
        return new FourSixtyDataSourceInterface() {
            public boolean isEnabled() { return true; }

            public void fetchFourSixtyModels(Function1<? super FourSixtyResponse, Unit> success,
                                             Function1<? super Throwable, Unit> failure, int page) {
                pages.add(page);
                // Failure is called synchronously, before fetch returns. A successful page is
                // answered only when the test invokes the callback held in answers.
                if (page == failPage) failure.invoke(new java.io.IOException("offline"));
                else answers.add(success);
            }
        };
    }

    private static FourSixtyResponse page(int posts) {
        List<FourSixtyModel> models = new ArrayList<>();
        // Every post has the same image and an empty product list, so it carries no markers.
        for (int i = 0; i < posts; i++) models.add(new FourSixtyModel("http://127.0.0.1:8089/images/post.png", Collections.emptyList()));
        return new FourSixtyResponse(models);
    }
}
