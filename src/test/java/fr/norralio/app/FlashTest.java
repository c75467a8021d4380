/*
 * Drives the Flash tab of NavigationActivity against the local server, and checks the date
 * grouping that PostsManager.selectFlashData builds from saved posts. The first test loads
 * categories, opens the tab and refreshes it. It then checks one row's time, its category circle,
 * the tap that opens the pager, and that a list delivered after the fragment is removed is
 * dropped. The second test saves posts at set offsets from today's noon in UTC and checks the
 * labels, the order and the 50-post cap.
 */
package fr.norralio.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import fr.norralio.app.data.FlashData;
import fr.norralio.app.database.DbPost;
import fr.norralio.app.fragments.FlashFragment;
import fr.norralio.app.managers.CategoryManager;
import fr.norralio.app.managers.PostsManager;
import fr.obderia.library.utils.manager.get.M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the Flash tab, and its date labels. */
@RunWith(RobolectricTestRunner.class)
public class FlashTest {
    /**
     * One hour in milliseconds, used to place the saved posts.
     */
    private static final long HOUR = 3_600_000L;

    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    @Test
    public void refreshFillsTheFlashTabAndATapOpensThePost() throws Exception {
        CategoryManager categories = M.get(RuntimeEnvironment.getApplication(), CategoryManager.class);
        categories.pullCategories();
        // Waits until category 3 is stored before the activity is built.
        Host.until(() -> categories.selectCategory(3) != null);
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ((ViewPager) nav.findViewById(R.id._viewpager)).setCurrentItem(1);
        RecyclerView list = nav.findViewById(R.id._flashRv);
        // Before any refresh, the tab's only row is the today label.
        Host.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(nav.getString(R.string.today), title(list, 0));

        // Refreshes through HomeTest.pull, which calls the widget's listener directly.
        HomeTest.pull(nav.findViewById(R.id._flashSwipeRefresh));
        // 12 posts, 108 hidden from the flash, plus the date labels.
        Host.until(() -> posts(list) == 11);
        // Rows are found by title because label rows shift the positions of the posts.
        int row = 0;
        while (!"Un nouveau smartphone pliable dévoilé".equals(title(list, row))) row++;
        RecyclerView.ViewHolder holder = HomeTest.bind(list, row);
        DbPost post = M.get(nav, PostsManager.class).selectPost(101);
        // The row's time is the post's modification time as hours, the letter h, then minutes in
        // the default time zone, e.g. 14h05.
        assertEquals(new SimpleDateFormat("HH'h'mm").format(new Date(post.modif_ts)),
                ((TextView) holder.itemView.findViewById(R.id.timeFlash)).getText().toString());
        GradientDrawable circle = (GradientDrawable) ((ImageView) holder.itemView.findViewById(R.id.circleFlash)).getDrawable();
        // The stroke is checked against the colour expected for post 101's category.
        assertEquals(Color.parseColor("#1e88e5"), shadowOf(circle).getStrokeColor());
        // a row of another category gets a circle of its own, not the one all circles share
        while (!"Canicule : un record de chaleur battu en juin".equals(title(list, row))) row++;
        GradientDrawable other = (GradientDrawable) ((ImageView) HomeTest.bind(list, row).itemView.findViewById(R.id.circleFlash)).getDrawable();
        // Distinct constant states show that the two circle drawables share no state.
        assertNotSame(circle.getConstantState(), other.getConstantState());

        holder.itemView.performClick();
        Intent pager = shadowOf(nav).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager gets the list of ids and a start index, and the id at that index is the tapped
        // post.
        assertEquals(101, pager.getIntArrayExtra("list_id_extra")[pager.getIntExtra("current_page_extra", -1)]);

        // a list that lands once the tab's view is gone is dropped
        FlashFragment flash = null;
        // Finds the tab's fragment among the activity's fragments.
        for (Fragment fragment : nav.getSupportFragmentManager().getFragments())
            if (fragment instanceof FlashFragment) flash = (FlashFragment) fragment;
        // Starts an update while the tab's view is still attached.
        flash.update(1);
        // the main looper is not run meanwhile: the list is selected, then waits to be shown
        Thread.sleep(1000);
        // commitNow removes the fragment at once, so its view is destroyed before the pending list
        // is delivered.
        nav.getSupportFragmentManager().beginTransaction().remove(flash).commitNow();
        // Lets the held list reach the main looper. Any exception while handling it would surface
        // here, before the view check.
        Host.advance(100);
        assertNull(flash.getView());
    }

    /** "today" first, a label each time the day changes, hidden posts left out, at most 50 posts. */
    @Test
    public void dateLabelsAndTheFiftyPostCap() throws Exception {
        // Today's noon in UTC, so offsets of 1 h and 2 h still fall on the same day.
        long noon = LocalDate.now(ZoneOffset.UTC).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        // save takes an id, a time and two flags. Post 3 has its first flag set, and the expected
        // rows leave it out.
        PostsManagerRulesTest.save(1, noon, false, false);
        PostsManagerRulesTest.save(2, noon - HOUR, false, false);
        PostsManagerRulesTest.save(3, noon - 2 * HOUR, true, false);
        PostsManagerRulesTest.save(4, noon - 24 * HOUR, false, false);
        PostsManagerRulesTest.save(5, noon - 72 * HOUR, false, false);
        // Posts 10 to 59 lie five days back and a minute apart, older for higher ids. With posts
        // 1, 2, 4 and 5 already counted, only the newest 46 of them fit under the cap.
        for (int id = 10; id < 60; id++) PostsManagerRulesTest.save(id, noon - 120 * HOUR - id * 60_000L, false, false);

        AtomicReference<List<? extends FlashData>> got = new AtomicReference<>();
        M.get(RuntimeEnvironment.getApplication(), PostsManager.class).selectFlashData(got::set);
        Host.until(() -> got.get() != null);

        List<String> rows = new ArrayList<>();
        for (FlashData data : got.get()) rows.add(data.type == 0 ? "label " + data.title : "post " + data.postId);
        SimpleDateFormat day = new SimpleDateFormat("dd MMMM yyyy");
        // 4 day labels plus 50 posts: 1, 2, 4, 5 and 10 to 55.
        assertEquals(54, rows.size());
        String today = RuntimeEnvironment.getApplication().getString(R.string.today);
        assertEquals(Arrays.asList("label " + today, "post 1", "post 2", "label " + day.format(new Date(noon - 24 * HOUR)),
                "post 4", "label " + day.format(new Date(noon - 72 * HOUR)), "post 5",
                "label " + day.format(new Date(noon - 120 * HOUR)), "post 10"), rows.subList(0, 9));
        assertEquals("post 55", rows.get(53));
        // Row 2 is post 2, and a post row carries its time in the same format the tab shows.
        assertEquals(new SimpleDateFormat("HH'h'mm").format(new Date(noon - HOUR)), got.get().get(2).time);
    }

    private static String title(RecyclerView list, int row) {
        RecyclerView.ViewHolder holder = HomeTest.bind(list, row);
        // Type 0 rows are date labels with their own title view. Other rows keep the title in
        // contentFlash.
        TextView text = holder.itemView.findViewById(list.getAdapter().getItemViewType(row) == 0 ? R.id.flashTitle : R.id.contentFlash);
        return text.getText().toString();
    }

    private static int posts(RecyclerView list) {
        int count = 0;
        // Counts every row whose type is not 0, the label type.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) != 0) count++;
        return count;
    }
}
