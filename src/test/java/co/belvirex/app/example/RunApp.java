/*
 * Walks the app from its launcher screen through at most six activities under Robolectric with
 * native graphics. run builds each activity in turn. settle pumps the main looper for a fixed time
 * so that background calls can post their results. show prints the visible texts that collect
 * gathers and draws the decor view into a PNG. The next activity comes from the intent the current
 * one started, looked up on the activity first and then on the application; when neither has one,
 * the walk stops and prints the latest toast, if there is one.
 */
package co.belvirex.app.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import co.belvirex.app.modules.splash.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's run example: launches the launcher activity on the Robolectric host against the
 * stand-in servers, follows each activity that is started, and for each screen prints its visible
 * texts and saves a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        File dir = new File("target/screens");
        // Creates the screenshot folder up front so the FileOutputStream in show has a parent
        // directory to write into.
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The cap of six screens ends the test even if the app keeps starting activities.
        for (int screen = 1; activity != null && screen <= 6; screen++) {
            // Each screen gets a fixed 8 seconds, even if its work finishes sooner.
            settle(8000);
            show(activity, screen, dir);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Activities started from the application context are recorded on the application's
            // shadow, not the activity's, so both are checked.
            if (next == null) next = shadowOf(activity.getApplication()).getNextStartedActivity();
            // An intent with no component cannot be built by class below, so it ends the walk the
            // same way as no intent at all.
            if (next == null || next.getComponent() == null) {
                if (ShadowToast.getTextOfLatestToast() != null) {
                    System.out.println("Stopped with the message: " + ShadowToast.getTextOfLatestToast());
                }
                break;
            }
            // Loads the started class by its name, so the walk follows whatever activity was
            // started.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /** Lets background work (server calls) finish and runs what it posts to the main thread. */
    private static void settle(long millis) throws InterruptedException {
        // idle runs only what is already queued on the paused main looper. The sleep gives
        // background threads time to post more, so the loop alternates the two until the deadline.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void show(Activity activity, int screen, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== Screen " + screen + ": " + activity.getClass().getSimpleName());
        for (String text : texts) System.out.println("   " + text);
        // A decor view that was never laid out reports 0, so a 1080x1920 canvas is used instead
        // and createBitmap always gets positive sizes.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Example: screen 3 showing MainActivity becomes 03-MainActivity.png, so the files sort in
        // the order they were visited.
        File file = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private static void collect(View view, List<String> texts) {
        // Both INVISIBLE and GONE return here, and a hidden group's children are skipped along
        // with it.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are kept trimmed, and blank ones are dropped.
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion is depth-first in child order, so texts come out in the order of the
            // layout.
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
