package fr.norralio.app;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    @Test
    public void splashOpensNavigation() throws Exception {
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = c.get();
        Host.until(() -> {
            Host.advance(500);
            return shadowOf(launcher).getNextStartedActivity() != null || launcher.isFinishing();
        });
        assertEquals(true, launcher.isFinishing());
    }
}
