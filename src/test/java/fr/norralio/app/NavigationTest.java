/*
 * Robolectric tests that drive NavigationActivity through its drawer, toolbar and back key, its
 * background refresh, its restart after a long absence and its routing of intent extras. Each test
 * builds the activity and gets managers from M.get against it. It then moves Host's clock with
 * Host.advance, or blocks in Host.until on a condition, so the asynchronous pulls land before it
 * checks views and stored data. The helpers read the titles of one drawer group and the post ids
 * of the PostsFragment shown. settle gives queries on real threads time to land. All tests share
 * Host.SERVER, set up in the @BeforeClass hook, along with the app's database and preferences.
 */
package fr.norralio.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import fr.norralio.app.adapters.PostsAdapter;
import fr.norralio.app.data.PostsData;
import fr.norralio.app.database.DbPost;
import fr.norralio.app.fragments.ParamsFragment;
import fr.norralio.app.fragments.PostsFragment;
import fr.norralio.app.managers.CategoryManager;
import fr.norralio.app.managers.Initializer;
import fr.norralio.app.managers.MenuManager;
import fr.norralio.app.managers.PostsManager;
import fr.norralio.app.managers.TagsManager;
import fr.obderia.library.utils.manager.get.M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 14 and 15: the drawer and toolbar, the background refresh, the return after 30 min. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private static final String LINK = "https://www.technews.example/tech/smartphone-pliable-101";

    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    @Test
    public void drawerItemsToolbarAndBack() throws Exception {
        // setup() takes the activity through create, start and resume, so the drawer menu and
        // toolbar views exist before the lookups below.
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Menu menu = ((NavigationView) nav.findViewById(R.id._navView)).getMenu();
        View pager = nav.findViewById(R.id._viewpager);
        View progress = nav.findViewById(R.id._toolbarProgressBar);
        PostsManager posts = M.get(nav, PostsManager.class);
        Host.advance(100);
        // After only 100 ms, category item 5 is still absent, so the drawer has no category
        // entries until Initializer pulls.
        assertNull(menu.findItem(5));
        // The splash's pulls land after the screen opened: the drawer's groups follow MenuManager.
        M.get(nav, Initializer.class).pull();
        // Every clause must hold at the same moment: both menu items, post 112 stored, no request
        // running, toolbar progress hidden, and both category 5 and tag 12 selectable. The tag is
        // looked up in the menu as -12 while TagsManager is asked for 12.
        Host.until(() -> menu.findItem(5) != null && menu.findItem(-12) != null && posts.selectPost(112) != null
                && !posts.isRequesting() && progress.getVisibility() == View.GONE
                && M.get(nav, CategoryManager.class).selectCategory(5) != null && M.get(nav, TagsManager.class).selectTag(12) != null);
        assertEquals(R.id.menu_categories, menu.findItem(5).getGroupId());
        assertEquals(R.id.menu_tags, menu.findItem(-12).getGroupId());
        assertEquals("Espace", menu.findItem(-12).getTitle().toString());
        // a second pull lands on the filled groups: each tag and category still shows once
        List<Throwable> died = new ArrayList<>();
        // The default handler is swapped so that an exception from another thread during the
        // second pull is collected in died, not lost; the old handler is restored before any
        // assertion can fail.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        // A one-element array lets the observer lambda count MenuManager state changes; the wait
        // ends at the second change reported after pullMenu.
        int[] landed = {0};
        MenuManager menus = M.get(nav, MenuManager.class);
        menus.getStateObservable().newObserver((o, old, now) -> landed[0]++);
        menus.pullMenu();
        Host.until(() -> landed[0] == 2);
        settle();
        Thread.setDefaultUncaughtExceptionHandler(before);
        // Comparing with an empty list puts any captured throwable into the failure message.
        assertEquals(Collections.emptyList(), died);
        // titles keeps menu order, so these assertions fix the order too, and a duplicate left by
        // the second pull would add an extra title.
        assertEquals(Arrays.asList("Smartphones", "Espace", "Climat"), titles(menu, R.id.menu_tags));
        assertEquals(Arrays.asList("Tech", "Sciences", "Culture"), titles(menu, R.id.menu_categories));

        // A category: its posts, the toolbar in its colour, and a search since none was made.
        nav.onNavigationItemSelected(menu.findItem(5));
        // Committing the fragment switch at once makes the pager's visibility and the toolbar
        // reflect the selection before the next assertions.
        nav.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.GONE, pager.getVisibility());
        // The progress bar shows straight after selection because this category has no earlier
        // search.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("Sciences", nav.getSupportActionBar().getTitle());
        assertEquals(Color.parseColor("#43a047"), ((ColorDrawable) nav.findViewById(R.id.toolbar).getBackground()).getColor());
        // A timestamp above zero for "Sciences" together with four listed ids means the category's
        // pull finished and its list was rebuilt.
        Host.until(() -> progress.getVisibility() == View.GONE && posts.getTimestampPost("Sciences") > 0 && ids(nav).size() == 4);
        settle();
        // The ids are compared in adapter order, not sorted.
        assertEquals(Arrays.asList(103, 106, 105, 110), ids(nav));
        // a failed refresh stops the spinner and the toolbar progress
        SwipeRefreshLayout swipe = nav.findViewById(R.id._categoriesSwipeRefresh);
        // The finally block brings the server back even if the wait times out, so later tests
        // never start with it down.
        Host.SERVER.setDown(true);
        try {
            HomeTest.pull(swipe);
            // The failed pull must leave the toolbar progress hidden, the swipe spinner stopped
            // and PostsManager idle, all three together.
            Host.until(() -> progress.getVisibility() == View.GONE && !swipe.isRefreshing() && !posts.isRequesting());
        } finally {
            Host.SERVER.setDown(false);
        }

        // A tag: its posts, the toolbar in the theme colour.
        nav.onNavigationItemSelected(menu.findItem(-12));
        nav.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Espace", nav.getSupportActionBar().getTitle());
        // Unlike the category, which took the colour checked above, a tag leaves the toolbar in
        // R.color.colorPrimary.
        assertEquals(ContextCompat.getColor(nav, R.color.colorPrimary), ((ColorDrawable) nav.findViewById(R.id.toolbar).getBackground()).getColor());
        Host.until(() -> progress.getVisibility() == View.GONE && !posts.isRequesting() && ids(nav).size() == 2);
        settle();
        assertEquals(Arrays.asList(106, 110), ids(nav));

        // A fixed item switches the tab; settings shows ParamsFragment; the search icon opens search.
        nav.onNavigationItemSelected(menu.findItem(R.id.nav_flash));
        Host.advance(600);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // nav_flash selects the second tab, index 1, and the pager is visible again.
        assertEquals(1, ((ViewPager) pager).getCurrentItem());
        nav.onNavigationItemSelected(menu.findItem(R.id.nav_settings));
        nav.getSupportFragmentManager().executePendingTransactions();
        // Settings replaces the container with ParamsFragment and hides the pager.
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id._fragContainer) instanceof ParamsFragment);
        assertEquals(View.GONE, pager.getVisibility());
        // clickMenuItem goes through the activity's options-menu handling, so the search item's
        // handler starts the activity checked next.
        shadowOf(nav).clickMenuItem(R.id.menu_search);
        assertEquals(SearchPostActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

        // Back from any other item returns to "À la une"; back from there leaves.
        nav.onBackPressed();
        Host.advance(600);
        // The first back press, made from settings, does not finish; it returns to tab 0 with the
        // pager shown.
        assertFalse(nav.isFinishing());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(0, ((ViewPager) pager).getCurrentItem());
        nav.onBackPressed();
        assertTrue(nav.isFinishing());
    }

    /** The job runs every 15 min and pulls the latest posts, with the toolbar progress shown meanwhile. */
    @Test
    public void updateServiceRefreshesEveryFifteenMinutes() throws Exception {
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        PostsManager posts = M.get(nav, PostsManager.class);
        View progress = nav.findViewById(R.id._toolbarProgressBar);
        // One second before the 15-minute mark, post 101 is still not stored, so the job has not
        // run yet.
        Host.advance(15 * 60 * 1000 - 1000);
        assertNull(posts.selectPost(101));
        Host.advance(1000);
        // The condition steps the main looper one task per check, so the short moment when the
        // progress is VISIBLE can be seen between tasks; shown[0] ORs it in, so any single
        // sighting counts.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean[] shown = {false};
        Host.until(() -> {
            if (!looper.isIdle()) looper.runOneTask();
            shown[0] |= progress.getVisibility() == View.VISIBLE;
            return posts.selectPost(101) != null && !posts.isRequesting() && progress.getVisibility() == View.GONE;
        });
        assertTrue(shown[0]);

        // Deleting every stored post and removing the DATE_UPDATE preference means post 101 can
        // only come back if the job pulls again after the next 15 minutes.
        SQLite.delete(DbPost.class).execute();
        PreferenceManager.getDefaultSharedPreferences(nav).edit().remove(PostsManager.Companion.getDATE_UPDATE()).commit();
        Host.advance(15 * 60 * 1000);
        Host.until(() -> posts.selectPost(101) != null);
    }

    /**
     * Back after 30+ min elsewhere: other screens finish, NavigationActivity restarts Launcher. A
     * shorter absence changes nothing.
     */
    @Test
    public void backAfterHalfAnHourInBackground() throws Exception {
        ActivityController<NavigationActivity> nav = Robolectric.buildActivity(NavigationActivity.class).setup();
        // Pausing and stopping puts NavigationActivity in the background while SearchPostActivity
        // becomes the visible screen.
        nav.pause().stop();
        ActivityController<SearchPostActivity> search = Robolectric.buildActivity(SearchPostActivity.class).setup();
        ActivityManager manager = (ActivityManager) search.get().getSystemService(Context.ACTIVITY_SERVICE);

        // A 60-second absence is under the half-hour limit, so the search screen stays.
        leaveAndReturn(search, manager, 60 * 1000);
        assertFalse(search.get().isFinishing());

        // A 31-minute absence finishes the search screen; the next resume of NavigationActivity
        // must start Launcher.
        leaveAndReturn(search, manager, 31 * 60 * 1000);
        assertTrue(search.get().isFinishing());
        nav.restart().resume();
        Intent restart = shadowOf(nav.get()).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), restart.getComponent().getClassName());
    }

    /**
     * The task list shows another package on top while the search screen stops. BACK_DATE is then
     * written as now minus away, after the stop and before the restart, so the resume measures
     * exactly that absence however long the test really took. The list is emptied before the
     * restart.
     */
    private static void leaveAndReturn(ActivityController<SearchPostActivity> search, ActivityManager manager, long away) {
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(manager).setTasks(Collections.singletonList(other));
        search.pause().stop();
        PreferenceManager.getDefaultSharedPreferences(search.get()).edit()
                .putLong(ParentActivity.Companion.getBACK_DATE(), System.currentTimeMillis() - away).commit();
        shadowOf(manager).setTasks(Collections.emptyList());
        search.restart().resume();
    }

    /** The post id first, then flash, then the link; extras are used once. */
    @Test
    public void intentRoutingOrder() {
        String id = NavigationActivity.Companion.getPOST_ID_EXTRA();
        String flash = NavigationActivity.Companion.getFLASH_EXTRA();
        String link = NavigationActivity.Companion.getPOST_LINK_EXTRA();
        // All three extras are sent at once to check which one wins: the post id.
        Intent all = new Intent().putExtra(id, "101").putExtra(flash, "true").putExtra(link, LINK);
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, all).setup();
        NavigationActivity nav = controller.get();
        ViewPager pager = nav.findViewById(R.id._viewpager);
        Intent post = shadowOf(nav).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        // The id went in as the string "101" and comes out in PostActivity's extra as the int 101.
        assertEquals(101, post.getIntExtra(PostActivity.Companion.getPOST_ID_EXTRA(), 0));
        assertEquals(0, pager.getCurrentItem());
        // The extras are removed from the activity's intent, so a later pass over it cannot route
        // them again.
        assertFalse(nav.getIntent().hasExtra(id) || nav.getIntent().hasExtra(flash) || nav.getIntent().hasExtra(link));

        // A new intent with flash "true" and a link switches to tab 1 and starts nothing, so flash
        // is checked before the link.
        controller.newIntent(new Intent().putExtra(flash, "true").putExtra(link, LINK));
        assertEquals(1, pager.getCurrentItem());
        assertNull(shadowOf(nav).getNextStartedActivity());

        // An id of "0" and a flash of "no" are both passed over, so the link opens PostActivity;
        // the pager keeps tab 1 from the last intent.
        controller.newIntent(new Intent().putExtra(id, "0").putExtra(flash, "no").putExtra(link, LINK));
        post = shadowOf(nav).getNextStartedActivity();
        assertEquals(LINK, post.getStringExtra(PostActivity.Companion.getPOST_LINK_EXTRA()));
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Walks the menu's items in index order and keeps the titles of those whose group id matches,
     * so the result shows both order and duplicates.
     */
    private static List<String> titles(Menu menu, int group) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** The post ids of the list of the PostsFragment shown. */
    private static List<Integer> ids(NavigationActivity nav) {
        // The cast assumes the container holds a PostsFragment. Any other fragment throws
        // ClassCastException, and an empty container throws a NullPointerException.
        PostsFragment shown = (PostsFragment) nav.getSupportFragmentManager().findFragmentById(R.id._fragContainer);
        RecyclerView list = shown.getView().findViewById(R.id._articlesRecycler);
        List<Integer> ids = new ArrayList<>();
        for (PostsData data : ((PostsAdapter) list.getAdapter()).getData()) ids.add(data.post.id);
        return ids;
    }

    /** Lets the fragment's last queries (on real threads) land before the screen changes. */
    private static void settle() throws InterruptedException {
        // Three rounds of a 200 ms real sleep, each followed by advance(0), give worker threads
        // time to post results and then run those results on the main looper, about 600 ms in all.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            Host.advance(0);
        }
    }
}
