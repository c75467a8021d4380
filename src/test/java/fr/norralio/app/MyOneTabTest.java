/*
 * Opens a NavigationActivity that already has its data, through LauncherTest.openApp, and moves to
 * the "Ma une" page. With nothing checked, the tab shows a message and a settings button instead
 * of the posts list. Once DbMyOneNotif rows are checked and the activity has been paused and
 * resumed, the tab lists the matching posts of the last fifteen days and hides the button.
 */
package fr.norralio.app;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.norralio.app.adapters.PostsAdapter;
import fr.norralio.app.data.PostsData;
import fr.norralio.app.database.DbMyOneNotif;
import fr.norralio.app.fragments.MyOneArticlesFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the "Ma une" tab. */
@RunWith(RobolectricTestRunner.class)
public class MyOneTabTest {
    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    @Test
    public void promptUntilSomethingIsCheckedThenItsPostsOfTheLastFifteenDays() throws Exception {
        ActivityController<NavigationActivity> controller = LauncherTest.openApp();
        NavigationActivity nav = controller.get();
        ((ViewPager) nav.findViewById(R.id._viewpager)).setCurrentItem(2);
        Host.advance(100);
        View tab = null;
        // The tab is found by type among the fragment manager's fragments. If several match, the
        // last one wins.
        for (Fragment fragment : nav.getSupportFragmentManager().getFragments())
            if (fragment instanceof MyOneArticlesFragment) tab = fragment.getView();
        View message = tab.findViewById(R.id._messageTv);
        View settings = tab.findViewById(R.id._paramsBtn);
        RecyclerView list = tab.findViewById(R.id._articlesRecycler);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id._postsSwipeRefresh).getVisibility());
        while (shadowOf(nav).getNextStartedActivity() != null) ;
        settings.performClick();
        assertEquals(MyOneParamsActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

        // Checked in the settings screen: category Tech (3) and tag Espace (12).
        save("cat_3", "Tech", "category", 3);
        save("tag_12", "Espace", "tag", 12);
        // Pausing and resuming makes the tab read the choices again. The rows were already written
        // synchronously by save.
        controller.pause().resume();
        // Seven items are six posts plus one item of type 5, which is left out when the ids are
        // collected below.
        Host.until(() -> list.getAdapter().getItemCount() == 7);
        List<Integer> ids = new ArrayList<>();
        for (PostsData data : ((PostsAdapter) list.getAdapter()).getData()) if (data.type != 5) ids.add(data.post.id);
        // Post 112 (Tech, 21 days old) is left out.
        assertEquals(Arrays.asList(101, 102, 106, 107, 109, 110), ids);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, settings.getVisibility());
    }

    /**
     * Writes synchronously through the model adapter, with newType equal to type and checked set
     * to true, as the settings screen stores a choice.
     */
    private static void save(String channel, String name, String type, int id) {
        DbMyOneNotif notif = new DbMyOneNotif();
        notif.channel = channel;
        notif.name = name;
        notif.type = type;
        notif.newType = type;
        notif.id = id;
        notif.checked = true;
        FlowManager.getModelAdapter(DbMyOneNotif.class).save(notif);
    }
}
