/*
 * Tests the settings item of the drawer. PageManager first pulls two pages. Selecting settings
 * then shows a list with "Notifications" first and the page titles after it. Tapping a row starts
 * NotificationsActivity or PageActivity, and the started intent is reused to build a PageActivity
 * whose title and WebView HTML are checked.
 */
package fr.norralio.app;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import fr.norralio.app.managers.PageManager;
import fr.obderia.library.utils.manager.get.M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings item of the drawer: "Notifications", then the pages with content, each opened in its template. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Reading Host.SERVER initializes the Host class before any test here runs.
        Host.SERVER.getPort();
    }

    @Test
    public void settingsListNotificationsThenPagesAndOpenOne() throws Exception {
        PageManager pages = M.get(app, PageManager.class);
        pages.pullMenu();
        // Both pages must be stored before the screen opens, so the list is built from them.
        Host.until(() -> pages.selectPages().size() == 2);

        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        nav.onNavigationItemSelected(((NavigationView) nav.findViewById(R.id._navView)).getMenu().findItem(R.id.nav_settings));
        // _pagesRv exists only once the settings fragment is inflated, so it is checked for null
        // before the cast and the count of 3.
        Host.until(() -> nav.findViewById(R.id._pagesRv) != null && ((RecyclerView) nav.findViewById(R.id._pagesRv)).getChildCount() == 3);
        RecyclerView rows = nav.findViewById(R.id._pagesRv);
        assertEquals(Arrays.asList("Notifications", "À propos", "Mentions légales"), PostScreenTest.rows(rows));
        // Clearing earlier started activities makes each getNextStartedActivity below return the
        // one started by its tap.
        shadowOf(nav).clearNextStartedActivities();

        rows.getChildAt(0).performClick();
        assertEquals(NotificationsActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        // Row 2 is the second page, so a tap on it opens PageActivity rather than notifications.
        rows.getChildAt(2).performClick();
        Intent open = shadowOf(nav).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), open.getComponent().getClassName());

        // The intent captured from the tap is used as is, so the page screen gets the same extras
        // the list sent.
        PageActivity page = Robolectric.buildActivity(PageActivity.class, open).setup().get();
        assertEquals("Mentions légales", page.getSupportActionBar().getTitle());
        String html = PostScreenTest.loaded((WebView) page.findViewById(R.id._pageWv));
        assertTrue(html.contains("<div class=\"content\"><p>Éditeur : Norralio SAS. Hébergement : exemple.</p></div>"));
    }
}
