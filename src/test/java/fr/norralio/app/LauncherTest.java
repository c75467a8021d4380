/*
 * Drives the Launcher splash screen under Robolectric. It checks when the splash moves on to
 * NavigationActivity, that the pulls it triggers fill every manager, and which extra the forwarded
 * intent carries for each kind of incoming intent. Managers are taken from the application through
 * M.get, so data pulled while one activity is alive can be read by the next activity and by the
 * assertions. openApp is reused by other test classes to reach a NavigationActivity that already
 * has its data.
 */
package fr.norralio.app;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.TreeSet;

import fr.norralio.app.managers.CategoryManager;
import fr.norralio.app.managers.LangManager;
import fr.norralio.app.managers.MenuManager;
import fr.norralio.app.managers.NotifsManager;
import fr.norralio.app.managers.OptionsWpManager;
import fr.norralio.app.managers.PostsManager;
import fr.norralio.app.managers.TagsManager;
import fr.obderia.library.utils.manager.get.M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash pulls the API and opens NavigationActivity; its deep-link routing order. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @BeforeClass
    public static void server() {
        // Reading Host.SERVER forces the Host class to initialise before any test runs. The port
        // itself is thrown away; the call is made only for this side effect.
        Host.SERVER.getPort();
    }

    /** Runs the splash to its end, waits for the posts and drawer menus, then opens what it started. */
    static ActivityController<NavigationActivity> openApp() throws Exception {
        // The wait below is still needed after the splash has started its intent, because the
        // pulls go on after navigation. Without it, NavigationActivity could be built over tables
        // that are still empty.
        Intent next = Host.splash();
        Application app = RuntimeEnvironment.getApplication();
        PostsManager posts = M.get(app, PostsManager.class);
        MenuManager menus = M.get(app, MenuManager.class);
        // Checking isRequesting as well as post 112 makes sure no posts pull is still running when
        // the activity is set up. The counts of three tag entries and three category entries match
        // what ManagersSyncTest asserts for the same pull.
        Host.until(() -> posts.selectPost(112) != null && !posts.isRequesting()
                && menus.selectLeftTagsMenu().size() == 3 && menus.selectLeftCategoriesMenu().size() == 3
                && M.get(app, CategoryManager.class).selectCategory(5) != null);
        // setup takes the activity through create, start and resume, using the intent the splash
        // produced.
        return Robolectric.buildActivity(NavigationActivity.class, next).setup();
    }

    @Test
    public void splashPullsTheApiAndOpensNavigationFourSecondsAfterOptions() throws Exception {
        // The push-call count is taken before the launch, so the final check can only pass on a
        // call made by this launch and not by an earlier test.
        int pushCalls = Host.SERVER.pushCalls().size();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        OptionsWpManager options = M.get(launcher, OptionsWpManager.class);
        Host.until(() -> options.getSettings() != null);
        // Navigation is due four seconds after the settings arrive. At 3900 ms nothing has been
        // started yet. After 200 ms more, 4100 ms in total, the intent exists.
        Host.advance(3900);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        Host.advance(200);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself when it navigates.
        assertTrue(launcher.isFinishing());

        PostsManager posts = M.get(launcher, PostsManager.class);
        // The pulls keep running after the launcher has finished, so the wait covers every
        // manager. It needs post 101, category 5 named "Sciences", tag 12, three tag menu entries,
        // the "breaking" channel, two languages and at least one new push call.
        Host.until(() -> posts.selectPost(101) != null
                && M.get(launcher, CategoryManager.class).selectCategory(5) != null
                && "Sciences".equals(M.get(launcher, CategoryManager.class).selectCategory(5).getName())
                && M.get(launcher, TagsManager.class).selectTag(12) != null
                && M.get(launcher, MenuManager.class).selectLeftTagsMenu().size() == 3
                && M.get(launcher, NotifsManager.class).getNotif("breaking") != null
                && M.get(launcher, LangManager.class).getLangs().size() == 2
                && Host.SERVER.pushCalls().size() > pushCalls);
        // Only the newest push call is checked. It must be an unregister request for os=android
        // that carries a phoneId parameter.
        String call = Host.SERVER.pushCalls().get(Host.SERVER.pushCalls().size() - 1);
        assertTrue(call, call.startsWith("action=unregister&os=android&phoneId="));
    }

    /** Leaving before the delay ends starts nothing; after a return it navigates once, and a later options update does not again. */
    @Test
    public void splashNavigatesOnceAndNotWhilePaused() throws Exception {
        // Counting updates on the options state observable tells each settings arrival apart. The
        // launch gives update 1, the resume gives update 2 and pullSettings gives update 3.
        OptionsWpManager options = M.get(RuntimeEnvironment.getApplication(), OptionsWpManager.class);
        int[] updates = {0};
        options.getStateObservable().newObserver((o, old, now) -> updates[0]++);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        Host.until(() -> updates[0] == 1);
        // The activity is paused before the delay ends. Even 5000 ms later nothing has been
        // started, so the pending navigation does not fire while paused.
        controller.pause();
        Host.advance(5000);
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Resuming pulls the settings again, which is update 2. The delay is counted from that
        // update, so 4100 ms later the navigation happens.
        controller.resume();
        Host.until(() -> updates[0] == 2);
        Host.advance(4100);
        assertEquals(NavigationActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // A third settings update after the navigation must not schedule a second one, so no
        // further intent appears.
        options.pullSettings();
        Host.until(() -> updates[0] == 3);
        Host.advance(4100);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    /** Priority: the data URI, then a non-empty "id", then "flash" = "true", else the plain screen. */
    @Test
    public void deepLinkRoutingOrder() {
        // Each intent also carries every lower-priority input, so each assertion shows the higher
        // one winning. The data URI beats the id, and the id beats flash. An empty id falls
        // through to flash. "yes" is not "true", so nothing is added.
        String link = "https://www.technews.example/tech/smartphone-pliable-101";
        assertEquals("POST_LINK_EXTRA=" + link,
                route(new Intent().setData(Uri.parse(link)).putExtra("id", "101").putExtra("flash", "true")));
        assertEquals("POST_ID_EXTRA=101", route(new Intent().putExtra("id", "101").putExtra("flash", "true")));
        assertEquals("FLASH_EXTRA=true", route(new Intent().putExtra("id", "").putExtra("flash", "true")));
        assertEquals("", route(new Intent().putExtra("flash", "yes")));
    }

    /** The extras of the NavigationActivity intent the splash starts, by their short names. */
    private static String route(Intent intent) {
        // Only create is run, so neither the settings delay nor the network can start navigation.
        // The routing is then triggered directly.
        Launcher launcher = Robolectric.buildActivity(Launcher.class, intent).create().get();
        launcher.startNavigationActivity();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        StringBuilder extras = new StringBuilder();
        // Keys are sorted through a TreeSet and cut after their last dot, then joined as
        // "name=value" with spaces. For example, a key "a.b.FLASH_EXTRA" holding "true" gives
        // "FLASH_EXTRA=true". An intent with no extras gives the empty string.
        if (next.getExtras() != null)
            for (String key : new TreeSet<>(next.getExtras().keySet()))
                extras.append(key.substring(key.lastIndexOf('.') + 1)).append('=').append(next.getExtras().get(key)).append(' ');
        return extras.toString().trim();
    }
}
