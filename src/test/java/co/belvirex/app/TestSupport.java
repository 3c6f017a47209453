package co.belvirex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import co.belvirex.app.modules.splash.SplashActivity;
import co.belvirex.app.utils.helpers.PreferencesHelper;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/** Shared by the tests: waiting for server answers on the Robolectric main looper, and starting the app. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper while background work goes on, until the condition holds (fails after the timeout). */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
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
}
