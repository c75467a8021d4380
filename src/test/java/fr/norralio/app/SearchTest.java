/*
 * Exercises SearchPostActivity with the Host server. It shows three tag suggestions before any
 * typing, and sends a search only 700 ms after the last text change. Results come with an ad row
 * after every four posts, a tapped result opens ViewPagerActivity, and with no active network a
 * dialog offers to close or open settings. Host.advance moves the main looper's clock for the
 * debounce, and Host.until polls for asynchronous results. rows reads getMPosts by adapter
 * position, so that list lines up with the rows, ad slots included.
 */
package fr.norralio.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search: tag suggestions, the debounced /search, results with ad slots, the no-network dialog. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    @Test
    public void suggestedTagOrTypedTextListsResultsWithAnAdSlotAfterEveryFour() throws Exception {
        // Runs PostScreenTest.pullAll before the activity opens; the checks that follow expect
        // three suggested tags and twelve posts.
        PostScreenTest.pullAll();
        SearchPostActivity activity = Robolectric.buildActivity(SearchPostActivity.class).setup().get();
        RecyclerView tags = activity.findViewById(R.id._tagsRv);
        RecyclerView results = activity.findViewById(R.id._postsRv);
        EditText field = activity.findViewById(R.id._tagEdit);
        Host.until(() -> tags.getChildCount() == 3);
        assertEquals(Arrays.asList("Smartphones", "Espace", "Climat"), PostScreenTest.rows(tags));

        // Tapping the third suggestion copies its text into the field, which starts the same 700
        // ms wait as typing.
        tags.getChildAt(2).performClick();
        assertEquals("Climat", field.getText().toString());
        Host.advance(700);
        Host.until(() -> results.getAdapter().getItemCount() > 0);
        // The suggestions hide once results are shown.
        assertEquals(View.GONE, tags.getVisibility());
        assertEquals(Arrays.asList("103", "105", "109"), rows(activity));

        field.setText("e");
        Host.advance(700);
        Host.until(() -> results.getAdapter().getItemCount() > 3);
        assertEquals(View.GONE, activity.findViewById(R.id._searchProgressBar).getVisibility());
        // Twelve results with an ad after the 4th and 8th posts make 14 rows, with ads at
        // positions 4 and 9.
        assertEquals(Arrays.asList("101", "102", "103", "106", "ad", "104", "105", "107", "108", "ad", "109", "110", "111", "112"), rows(activity));

        // a result opens the pager on it, over the posts only
        RecyclerView.Adapter adapter = results.getAdapter();
        // Position 5 holds post 104; one ad row lies before it, so the pager opens at page 4.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(5));
        adapter.bindViewHolder(holder, 5);
        assertEquals("Le festival du court-métrage ouvre ses portes", text(holder, R.id.titleTv));
        assertEquals("Culture", text(holder, R.id.categoryLabel));
        assertEquals("il y a 8 heures", text(holder, R.id.timeTv));
        holder.itemView.performClick();
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager gets the result ids in row order with the ad slots dropped.
        assertArrayEquals(new int[]{101, 102, 103, 106, 104, 105, 107, 108, 109, 110, 111, 112}, pager.getIntArrayExtra("list_id_extra"));
        assertEquals(4, pager.getIntExtra("current_page_extra", -1));
    }

    @Test
    public void searchWaitsForATypingPauseOf700ms() throws Exception {
        SearchPostActivity activity = Robolectric.buildActivity(SearchPostActivity.class).setup().get();
        EditText field = activity.findViewById(R.id._tagEdit);
        View progress = activity.findViewById(R.id._searchProgressBar);
        RecyclerView results = activity.findViewById(R.id._postsRv);
        // "fus" at 0 ms, then "glacier" at 600 ms, restarts the wait; 699 ms after that change
        // nothing has been sent.
        field.setText("fus");
        Host.advance(600);
        field.setText("glacier");
        Host.advance(699);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(0, rows(activity).size());
        // the search goes at 700 ms: its results come without the clock moving on
        Host.advance(1);
        Host.until(() -> progress.getVisibility() == View.GONE && rows(activity).equals(Arrays.asList("105")));

        // an emptied field sends nothing and shows the suggestions again
        field.setText("");
        // Clearing the field brings the suggestions back at once, and 700 ms later the progress
        // bar is still hidden, so no search went out.
        assertEquals(View.VISIBLE, activity.findViewById(R.id._tagsRv).getVisibility());
        Host.advance(700);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void withoutNetworkADialogOffersToCloseOrOpenSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, setup shows the dialog straight away.
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchPostActivity activity = Robolectric.buildActivity(SearchPostActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.search_connection), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button finishes the activity; advance(0) runs work it posted to the main
        // looper.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.advance(0);
        assertEquals(true, activity.isFinishing());

        // On a device without the phone's network screen, the wireless settings open instead.
        SearchPostActivity second = Robolectric.buildActivity(SearchPostActivity.class).setup().get();
        // With checkActivities on, starting an intent that no activity resolves fails, so only the
        // wireless settings intent registered below can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.WirelessSettings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS), settings);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.advance(0);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(second).getNextStartedActivity().getAction());
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** The post ids of the result rows, "ad" for an ad slot. */
    private static List<String> rows(SearchPostActivity activity) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id._postsRv)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 1 is an ad slot; it has no post id.
            rows.add(adapter.getItemViewType(i) == 1 ? "ad" : String.valueOf(activity.getMPosts().get(i).id));
        }
        return rows;
    }
}
