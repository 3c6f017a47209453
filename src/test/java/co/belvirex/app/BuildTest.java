package co.belvirex.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import co.belvirex.app.utils.enums.AddressableActivities;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildTest {
    @Test
    public void mainActivityIntentNamesTheClass() {
        Intent intent = AddressableActivities.MAIN_ACTIVITY.getIntentFor("co.belvirex.app");
        assertEquals("co.belvirex.app.main.main.MainActivity", intent.getComponent().getClassName());
    }
}
