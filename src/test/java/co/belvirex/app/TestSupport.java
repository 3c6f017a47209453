package co.belvirex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import co.belvirex.app.modules.splash.SplashActivity;
import co.belvirex.app.utils.helpers.PreferencesHelper;
import co.belvirex.app.utils.repositories.cart.CartRepository;
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository;
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: starting the app and its screens, waiting for server answers on the Robolectric main looper, reading views. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper, its clock moving on, while background work goes on, until the condition holds (fails after the timeout). */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app from the launcher with the given app id stored and returns the intent it opens MainActivity with. */
    public static Intent launch(String appId) {
        PreferencesHelper.INSTANCE.setAppId(appId);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's start from the launcher for an app id, the activities it opens passed over, with an empty bag and no store chosen. */
    public static void startFresh(String appId) {
        launch(appId);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        CartRepository.INSTANCE.clear();
        CheckoutRepository.INSTANCE.clear();
        StoreLocatorRepository.INSTANCE.setSelectedStore(null);
        idle();
    }

    /** Signs the shop's customer Ada in, as the login form does. */
    public static void signIn() {
        boolean[] done = {false};
        co.belvirex.app.utils.repositories.user.UserRepository.INSTANCE.authenticateUser("ada@example.com", "secret123", customer -> {
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        }, error -> {
            throw new AssertionError(error);
        });
        await(() -> done[0]);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier condition) {
        waitFor(condition, 20000);
    }

    /** Measures and lays a view out 1080 pixels wide and 5000 high, so a list binds the rows that fit. */
    public static <T extends View> T layout(T view) {
        return layout(view, 5000);
    }

    public static <T extends View> T layout(T view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    /** The visible, non-empty texts of a view and its children, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of an alert dialog, or null. */
    public static String message(Dialog dialog) {
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null || message.getText() == null ? null : message.getText().toString();
    }
}
