/*
 * Tests ViewPagerActivity opened on four post ids at index 1. The page shown must render post 102
 * and the share intent must match it, and after moving to index 3 both must follow post 104. shown
 * looks among all the fragment manager's fragments for the PostFragment holding a given post id,
 * and returns its WebView's loaded HTML. It returns null until that HTML is loaded, which gives
 * Host.until something to wait on.
 */
package fr.norralio.app;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import fr.norralio.app.fragments.PostFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post pager: one PostFragment per post id, opened on the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Reading Host.SERVER initializes the Host class before any test here runs.
        Host.SERVER.getPort();
    }

    @Test
    public void swipesThroughPostsAndSharesTheOneShown() throws Exception {
        // pullAll stores every post first, so the pages can render from the database.
        PostScreenTest.pullAll();
        // Index 1 of [101, 102, 103, 104] is post 102.
        Intent intent = ViewPagerActivity.Companion.newInstance(app, Arrays.asList(101, 102, 103, 104), 1);
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.postsViewPager);
        Host.until(() -> shown(activity, 102) != null);
        assertEquals(1, pager.getCurrentItem());
        String html = shown(activity, 102);
        assertTrue(html.contains("<span class=\"category\">Tech</span>"));
        assertTrue(html.contains("<h1 class=\"title\">Une startup lève 20 millions pour ses batteries</h1>"));
        assertTrue(html.contains("<h2 class=\"chapo\">Des batteries sans cobalt.</h2>"));

        Intent share = PostScreenTest.sharedIntent(activity);
        assertEquals("https://www.technews.example/?p=102", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Une startup lève 20 millions pour ses batteries", share.getStringExtra(Intent.EXTRA_SUBJECT));

        pager.setCurrentItem(3);
        Host.until(() -> shown(activity, 104) != null);
        assertTrue(shown(activity, 104).contains("<h1 class=\"title\">Le festival du court-métrage ouvre ses portes</h1>"));
        // the share follows the page shown
        Host.advance(100);
        assertEquals("https://www.technews.example/?p=104", PostScreenTest.sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The page the PostFragment of this post id has loaded, or null. */
    private static String shown(ViewPagerActivity activity, int postId) {
        // The pager keeps neighbouring pages alive too, so the fragment is matched on its post id
        // argument rather than on the current item.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostFragment && f.getView() != null
                    && f.getArguments().getInt(PostFragment.Companion.getPOST_ID_EXTRA()) == postId) {
                WebView page = f.getView().findViewById(R.id._contentPostWv);
                // Null until a page is loaded, so waiting callers never hit the assertNotNull
                // inside loaded.
                return shadowOf(page).getLastLoadDataWithBaseURL() == null ? null : PostScreenTest.loaded(page);
            }
        }
        return null;
    }
}
