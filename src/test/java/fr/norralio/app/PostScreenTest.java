/*
 * Tests PostActivity: a stored post rendered into its HTML template, its share intent and Taboola
 * block, full-screen video and back handling. They also cover posts fetched by link or id, an
 * unknown link that ends in a dialog, and how WebviewController routes links. pullAll is shared
 * with other test classes and fills every store the splash fills. loaded, sharedIntent and rows
 * read back the WebView's HTML, the ShareActionProvider's intent and each list row's first text.
 */
package fr.norralio.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.taboola.android.TaboolaWidget;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import fr.norralio.app.database.DbPost;
import fr.norralio.app.managers.CategoryManager;
import fr.norralio.app.managers.Initializer;
import fr.norralio.app.managers.MenuManager;
import fr.norralio.app.managers.PageManager;
import fr.norralio.app.managers.PostsManager;
import fr.norralio.app.managers.TagsManager;
import fr.obderia.library.utils.manager.get.M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post screen: a stored or pulled post in the template, sharing, the ad block, links, video. */
@RunWith(RobolectricTestRunner.class)
public class PostScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Reading Host.SERVER initializes the Host class before any test here runs.
        Host.SERVER.getPort();
    }

    @Test
    public void storedPostIsRenderedSharedAndPlaysVideoFullScreen() throws Exception {
        pullAll();
        DbPost post = M.get(app, PostsManager.class).selectPost(103);
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, PostActivity.Companion.createIntent(app, 103)).setup().get();
        // advance(0) runs the work already posted to the main looper, so the WebView has loaded
        // its data before it is read.
        Host.advance(0);

        String html = loaded(activity.findViewById(R.id._contentWv));
        String format = activity.getString(R.string.date_full_format);
        assertTrue(html.contains("<span class=\"category\">Sciences</span>"));
        assertTrue(html.contains("<h1 class=\"title\">Canicule : un record de chaleur battu en juin</h1>"));
        // The author line is rebuilt with the same string resource, and the post's ts and modif_ts
        // are formatted with date_full_format, so the test follows any change to either resource.
        assertTrue(html.contains("<p class=\"author\">" + activity.getString(R.string.post_source_and_dates, "Sophie Bernard",
                new DateTime(post.ts).toString(format), new DateTime(post.modif_ts).toString(format)) + "</p>"));
        assertTrue(html.contains("<img src=\"https://img.technews.example/503.jpg\""));
        assertTrue(html.contains("<p class=\"wp-caption-text\">Un thermomètre en plein soleil.</p>"));
        assertTrue(html.contains("<h2 class=\"chapo\">Les climatologues s'inquiètent.</h2>"));
        // The category colour must appear in both the background rule and the left border rule of
        // the page.
        assertTrue(html.contains("background: #43a047") && html.contains("border-left: 4px solid #43a047"));
        assertFalse(html.contains("$"));
        assertTaboolaAndShareFollow(activity, post);


        // a page video goes full screen; back first leaves full screen, then closes the screen
        View video = new View(activity);
        boolean[] hidden = {false};
        // The callback only sets a flag, so the test can show that back calls it.
        activity.getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup videoLayout = activity.findViewById(R.id.videoLayout);
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        assertEquals(video, videoLayout.getChildAt(0));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        // Masking with both flags and comparing with their union requires both to be set; the
        // later comparison with 0 requires both to be cleared.
        int full = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(full, activity.getWindow().getAttributes().flags & full);
        // The first back only leaves full screen: the callback fires, the video view is removed
        // and the normal layout shows again.
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertFalse(activity.isFinishing());
        assertEquals(0, videoLayout.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & full);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPostIsPulledByLinkOrIdElseReportedNotFound() throws Exception {
        PostsManager posts = M.get(app, PostsManager.class);
        String link = "https://www.technews.example/tech/startup-batteries-102";
        // Post 102 is not stored in this test, so the screen must fetch it by its link.
        ActivityController<PostActivity> byLink = Robolectric.buildActivity(PostActivity.class, PostActivity.Companion.createIntent(app, link)).setup();
        WebView page = byLink.get().findViewById(R.id._contentWv);
        Host.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(loaded(page).contains("<h1 class=\"title\">Une startup lève 20 millions pour ses batteries</h1>"));
        assertEquals(View.GONE, byLink.get().findViewById(R.id._loadingProgressBar).getVisibility());
        // The fetched post is stored, and its link is the one the screen was opened with.
        assertEquals(link, posts.selectPost(102).link);
        // the menu and the ad block were set before the reply; both follow the pulled post
        Host.advance(100);
        assertTaboolaAndShareFollow(byLink.get(), posts.selectPost(102));
        byLink.pause().stop();

        ActivityController<PostActivity> byId = Robolectric.buildActivity(PostActivity.class, PostActivity.Companion.createIntent(app, 104)).setup();
        WebView page2 = byId.get().findViewById(R.id._contentWv);
        Host.until(() -> shadowOf(page2).getLastLoadDataWithBaseURL() != null);
        assertTrue(loaded(page2).contains("<h1 class=\"title\">Le festival du court-métrage ouvre ses portes</h1>"));
        byId.pause().stop();

        // This link matches no post, so the screen shows the post_not_found dialog.
        String unknown = "https://www.technews.example/tech/inconnu-999";
        PostActivity missing = Robolectric.buildActivity(PostActivity.class, PostActivity.Companion.createIntent(app, unknown)).setup().get();
        Host.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(missing.getString(R.string.post_not_found), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button opens the link with ACTION_VIEW and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.advance(0);
        Intent browser = shadowOf(missing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(unknown), browser.getData());
        assertTrue(missing.isFinishing());
    }

    @Test
    public void linksOfSitePostsOpenThePostScreenOthersTheBrowser() {
        // A plain Activity is enough because the controller only uses it to start activities.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        WebviewController links = new WebviewController(activity);
        // Both the https and the http form of a site post link open PostActivity with the link as
        // its extra.
        for (String url : new String[]{"https://www.technews.example/tech/startup-batteries-102", "http://www.technews.example/sciences/canicule-record-103"}) {
            assertTrue(links.shouldOverrideUrlLoading(null, url));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(PostActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(url, next.getStringExtra(PostActivity.Companion.getPOST_LINK_EXTRA()));
        }
        // A section root, another host, and a host that only starts with the site's name all open
        // in the browser; true is returned either way, so the WebView itself never loads them.
        for (String url : new String[]{"https://www.technews.example/tech/", "https://www.autre.example/article-102",
                "https://www.technews.example2"}) {
            assertTrue(links.shouldOverrideUrlLoading(null, url));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(Uri.parse(url), next.getData());
        }
    }

    /** Pulls what the splash pulls and waits until posts, categories, tags, the left menu and pages are stored. */
    static void pullAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        M.get(app, Initializer.class).pull();
        PostsManager posts = M.get(app, PostsManager.class);
        CategoryManager categories = M.get(app, CategoryManager.class);
        TagsManager tags = M.get(app, TagsManager.class);
        MenuManager menus = M.get(app, MenuManager.class);
        PageManager pages = M.get(app, PageManager.class);
        // The expected counts (3 categories, 5 tags, 3 left tags, 2 pages), together with post
        // 112, are the point at which all pulls count as done.
        Host.until(() -> posts.selectPost(112) != null && categories.selectAllCategories().size() == 3
                && tags.selectTags().size() == 5 && menus.selectLeftTagsMenu().size() == 3 && pages.selectPages().size() == 2);
    }

    /** The Taboola block and the share intent carry the post's short URL (else its link), title and id. */
    private static void assertTaboolaAndShareFollow(PostActivity activity, DbPost post) throws Exception {
        // The expected URL is the ?p= form built from the post id.
        String url = "https://www.technews.example/?p=" + post.id;
        // Assumes the Taboola widget is the container's first child.
        TaboolaWidget taboola = (TaboolaWidget) ((ViewGroup) activity.findViewById(R.id._bottomAdViewContainer)).getChildAt(0);
        assertEquals(url, taboola.getPageUrl());
        assertEquals(String.valueOf(post.id), taboola.getPageId());
        Intent share = sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(post.title, share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    static String loaded(WebView view) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(view).getLastLoadDataWithBaseURL();
        assertNotNull(data);
        // The page is loaded against the app's asset folder, so relative asset paths in the
        // template resolve there.
        assertEquals("file:///android_asset/", data.baseUrl);
        return data.data;
    }

    /** The intent a ShareActionProvider holds (kept in the support library's package-private chooser model). */
    static Intent sharedIntent(Context context) throws Exception {
        // ActivityChooserModel.get is looked up by reflection; its instance is keyed by context
        // and history file name. With ShareActionProvider's default file name it returns the
        // provider's own model, and setAccessible is needed because the class is package-private.
        Method get = Class.forName("android.support.v7.widget.ActivityChooserModel").getMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Object model = get.invoke(null, context, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method intent = model.getClass().getMethod("getIntent");
        intent.setAccessible(true);
        return (Intent) intent.invoke(model);
    }

    /** The first text of each row on screen. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Each visible child gives the result of firstText, which may be null when a row has no
        // text.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(firstText(list.getChildAt(i)));
        return rows;
    }

    private static String firstText(View view) {
        // A depth-first walk in child order: the first TextView with non-empty text wins, empty
        // ones are skipped, and null comes back when there is none.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
