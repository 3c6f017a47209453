/*
 * Robolectric tests for the admin flow with the production switch off. Each step opens an activity
 * with TestSupport.open, using the intent the previous screen started, acts on its views, and uses
 * next to check which screen is started after. Before each test, startParse initialises Parse with
 * the config's id, key and server, as the splash screen does. runAdmin walks onboarding, login,
 * dashboard, preview, account and logout back to the splash for one user, and the first test runs
 * it for two users in turn. The second test opens the dashboard directly for a user that has no
 * app.
 */
package co.belvirex.app.admin;

import static co.belvirex.app.TestSupport.await;
import static co.belvirex.app.TestSupport.idle;
import static co.belvirex.app.TestSupport.message;
import static co.belvirex.app.TestSupport.open;
import static co.belvirex.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;
import co.belvirex.app.R;
import co.belvirex.app.admin.account.AdminAccountActivity;
import co.belvirex.app.admin.dashboard.AdminDashboardActivity;
import co.belvirex.app.admin.login.AdminLoginActivity;
import co.belvirex.app.admin.onboarding.AdminOnboardingActivity;
import co.belvirex.app.main.main.MainActivity;
import co.belvirex.app.modules.splash.SplashActivity;
import co.belvirex.app.utils.ParseHelper;
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource;
import co.belvirex.app.utils.enums.AddressableActivities;
import com.parse.ParseUser;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 35, the admin app (production switch off): onboarding, login with a Parse admin user, the
 * user's app on the dashboard, its preview, the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    /** The splash's start with the switch off: Parse set up, then admin onboarding. */
    @Before
    public void startParse() {
        // Parse must be set up before the login screen talks to it. The values come from
        // ConfigDataSource.
        ConfigDataSource config = ConfigDataSource.INSTANCE;
        ParseHelper.INSTANCE.initializeParse(RuntimeEnvironment.getApplication(), config.getParseApplicationId(),
                config.getParseClientKey(), config.getParseServer());
    }

    // Two admin users, each with their own app; the first types a wrong password first.
    @Test
    public void adminLogsInPreviewsTheirAppAndOpensTheAccount() {
        // Only the first user also tries a wrong password and opens the preview to check its exit
        // button.
        runAdmin("owner@belvirex.test", "Belvirex", true);
        runAdmin("stamped@belvirex.test", "Belvirex Stamped", false);
    }

    private static void runAdmin(String email, String appTitle, boolean wrongPasswordFirst) {
        Activity onboarding = open(AdminOnboardingActivity.class, AddressableActivities.ADMIN_ONBOARDING_ACTIVITY.getIntentFor("co.belvirex.app"));
        // The next button finishes onboarding and starts the admin login screen.
        onboarding.findViewById(R.id.nextViewButton).performClick();
        assertTrue(onboarding.isFinishing());
        Activity login = open(AdminLoginActivity.class, next(onboarding, AdminLoginActivity.class));
        if (wrongPasswordFirst) {
            logIn(login, email, "wrong-password");
            // The error comes back asynchronously, so the test waits until a dialog is showing
            // before reading the server's message.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Invalid username/password.", message(ShadowDialog.getLatestDialog()));
            // A failed login starts no screen and hides the progress indicator again.
            assertNull(shadowOf(login).getNextStartedActivity());
            assertEquals(View.GONE, login.findViewById(R.id.progressIndicator).getVisibility());
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        logIn(login, email, "belvirex-admin");
        // The dashboard is started only after Parse accepts the login, so the test waits for a
        // started intent.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity dashboard = open(AdminDashboardActivity.class, next(login, AdminDashboardActivity.class));
        // The app title loads after the screen opens. The test then waits for the swipe refresh
        // spinner to stop, so no load is left running.
        await(() -> appTitle.equals(text(dashboard, R.id.appTitle)));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.scrollView).getVisibility());
        await(() -> !((SwipeRefreshLayout) dashboard.findViewById(R.id.swipeRefresh)).isRefreshing());

        dashboard.findViewById(R.id.viewAppCard).performClick();
        await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent preview = next(dashboard, MainActivity.class);
        // The preview starts MainActivity with show_exit_preview set, which shows an exit button
        // that finishes MainActivity.
        assertTrue(preview.getBooleanExtra("show_exit_preview", false));
        if (wrongPasswordFirst) {
            Activity main = open(MainActivity.class, preview);
            View exit = main.findViewById(R.id.exitPreview);
            assertEquals(View.VISIBLE, exit.getVisibility());
            exit.performClick();
            assertTrue(main.isFinishing());
        }

        dashboard.findViewById(R.id.manageAccount).performClick();
        idle();
        // manageAccount starts the account screen, which shows the signed-in user's email.
        Activity account = open(AdminAccountActivity.class, next(dashboard, AdminAccountActivity.class));
        assertEquals(email, text(account, R.id.email));
        account.findViewById(R.id.logoutButton).performClick();
        assertTrue(account.isFinishing());
        // Logging out finishes the account screen and starts the splash, which next asserts by
        // class name.
        next(account, SplashActivity.class);
    }

    // A user without an app: nothing to show and no spinner left turning.
    @Test
    public void userWithoutAppLeavesNoSpinner() {
        // A new ParseUser that is never saved and has only an email, passed in as the "parse_user"
        // extra.
        ParseUser user = new ParseUser();
        user.setEmail("nobody@belvirex.test");
        Activity dashboard = open(AdminDashboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdminDashboardActivity.class).putExtra("parse_user", user));
        // With no app to load, the spinner is not left running and the scroll view stays hidden.
        assertFalse(((SwipeRefreshLayout) dashboard.findViewById(R.id.swipeRefresh)).isRefreshing());
        assertEquals(View.GONE, dashboard.findViewById(R.id.scrollView).getVisibility());
    }

    private static void logIn(Activity login, String email, String password) {
        ((TextView) login.findViewById(R.id.emailAddressEditText)).setText(email);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Takes the next started intent and requires its component to be the expected class, then
        // returns it so open can start that screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
