/*
 * Checks three PostsManager rules under Robolectric, using the server held by Host. The first is
 * how selectLastPosts lays out the home list's row types around stored posts and the options'
 * focus block. The second is which window pullLastPosts asks posts.json for, depending on the
 * stored last-update time. The third is which posts selectPostsByCatOrTag returns. Posts go
 * straight into the DbPost table through save, or through savePosts$app. Every asynchronous result
 * arrives in a callback stored in an AtomicReference and is awaited with Host.until. pullAfter
 * empties the table before each pull, so only that pull's posts are counted.
 */
package fr.norralio.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import fr.norralio.app.data.PostsData;
import fr.norralio.app.data.WsPost;
import fr.norralio.app.database.DbPost;
import fr.norralio.app.managers.OptionsWpManager;
import fr.norralio.app.managers.PostsManager;
import fr.norralio.app.proxy.gen.model.Options;
import fr.obderia.library.utils.manager.get.M;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** PostsManager's rules: the home list's rows, and the delay it asks posts.json for. */
@RunWith(RobolectricTestRunner.class)
public class PostsManagerRulesTest {
    /**
     * One hour in milliseconds, used to age modif_ts so that posts sort newest first.
     */
    private static final long HOUR = 3_600_000L;

    @BeforeClass
    public static void server() {
        // Reading the port forces Host's static initialisation, so its server exists before any
        // test in the class runs.
        Host.SERVER.getPort();
    }

    /**
     * A subtitle row after every 4 posts, the onboarding card at index 2 while a configuration is
     * unseen, the focus block at 11 with the card and 10 without it, when the list is that long.
     */
    @Test
    public void homeListRows() throws Exception {
        PostsManager posts = M.get(RuntimeEnvironment.getApplication(), PostsManager.class);
        // The focus names posts 999 and 3, but only post 3 is stored, so the block ends up with
        // that one post; term_id 13 becomes idLink, and the custom_tag taxonomy makes isTag true.
        M.get(RuntimeEnvironment.getApplication(), OptionsWpManager.class).saveSettings(new Gson().fromJson(
                "{\"focus\":{\"posts\":[999,3],\"title\":\"Dossier\",\"term_id\":13,\"taxonomy\":\"custom_tag\"}}", Options.class));
        long now = System.currentTimeMillis();
        // Posts 1 to 9 are 1 to 9 hours old; post 20, at 73 hours, shows in no row, since the nine
        // post rows are posts 1 to 9.
        for (int id = 1; id <= 9; id++) save(id, now - id * HOUR, false, false);
        save(20, now - 73 * HOUR, false, false);

        List<? extends PostsData> rows = select(posts);
        // Types 1, 2 and 3 are post rows, 5 is the subtitle after each four posts, 6 is the card
        // and 4 is the focus: 9 posts, 2 subtitles, 1 card and 1 focus make 13 rows.
        assertArrayEquals(new int[]{1, 2, 6, 2, 2, 5, 3, 2, 2, 2, 5, 4, 3}, types(rows));
        assertEquals("ma_une", rows.get(2).categoryName);
        // The last row is post 9, placed after the focus block at 11.
        assertEquals((Integer) 9, rows.get(12).post.id);
        PostsData focus = rows.get(11);
        assertEquals(1, focus.focusPosts.size());
        assertEquals((Integer) 3, focus.focusPosts.get(0).id);
        assertEquals("Dossier", focus.labelName);
        assertEquals(13, focus.idLink);
        assertTrue(focus.isTag);

        // With "Ma une" marked as seen, index 2 still holds a type 6 card, but now the
        // notification one.
        posts.setMaUneConfiguration(true);
        rows = select(posts);
        assertEquals(6, rows.get(2).type);
        assertEquals("notification", rows.get(2).categoryName);

        // With both configurations seen there is no card, so every later row moves up one and the
        // focus lands at 10.
        posts.setNotificationConfiguration(true);
        assertArrayEquals(new int[]{1, 2, 2, 2, 5, 3, 2, 2, 2, 5, 4, 3}, types(select(posts)));

        // 8 posts: 9 rows, 10 with the card, one short of the focus block either way.
        save(9, now - 9 * HOUR, false, true);
        // Saving id 9 again with hide_in_alaune set replaces the stored post, so eight posts
        // remain for the home list.
        assertArrayEquals(new int[]{1, 2, 2, 2, 5, 3, 2, 2, 2}, types(select(posts)));
        // The flag is set back, so the "Ma une" card returns at index 2 and the list grows to 10
        // rows, still without a focus.
        posts.setMaUneConfiguration(false);
        assertArrayEquals(new int[]{1, 2, 6, 2, 2, 5, 3, 2, 2, 2}, types(select(posts)));
    }

    /**
     * posts.json is asked for the posts of the last 0 (same day), 1, 7, 15 or 30 days (never pulled
     * or older), by the time since the last pull; the stand-in server answers that window.
     */
    @Test
    public void delayBuckets() throws Exception {
        PostsManager posts = M.get(RuntimeEnvironment.getApplication(), PostsManager.class);
        long now = System.currentTimeMillis();
        // A last update of 0 counts as never pulled, which asks for 30 days, and that window
        // includes 112.
        assertTrue(pullAfter(posts, 0).contains(112));
        // 20 days back is past the 15-day bucket, so the 30-day window is asked for again.
        List<Integer> stored = pullAfter(posts, now - 20 * 24 * HOUR);
        assertTrue(stored.contains(112));
        // a month ago, on the same day of the month, is not today
        assertTrue(pullAfter(posts, new DateTime(DateTimeZone.UTC).minusMonths(1).getMillis()).contains(112));
        // 10 days back gives the 15-day window: 111 comes back, 112 does not.
        stored = pullAfter(posts, now - 10 * 24 * HOUR);
        assertTrue(stored.contains(111));
        assertFalse(stored.contains(112));
        // 3 days back gives the 7-day window: 110 comes back, 111 does not.
        stored = pullAfter(posts, now - 3 * 24 * HOUR);
        assertTrue(stored.contains(110));
        assertFalse(stored.contains(111));
        // 30 hours back gives the 1-day window: 106 comes back, 107 does not.
        stored = pullAfter(posts, now - 30 * HOUR);
        assertTrue(stored.contains(106));
        assertFalse(stored.contains(107));
        // A pull on the same day asks for the 0-day window, which leaves 107 out as well.
        assertFalse(pullAfter(posts, now).contains(107));
    }

    /** "Ma une": posts of a checked category or tag, tagged or not, with a title; each tag link kept. */
    @Test
    public void maUneListsCheckedCategoriesAndTags() throws Exception {
        PostsManager posts = M.get(RuntimeEnvironment.getApplication(), PostsManager.class);
        // Four posts: 12 and 4 carry tag 3, 1 carries tag 23, 2 is in category 7 with no tag, and
        // 4 has no title.
        WsPost[] api = new Gson().fromJson("[{\"id\":12,\"category\":9,\"custom_tag\":[3],\"title\":\"Douze\"},"
                + "{\"id\":1,\"category\":9,\"custom_tag\":[23],\"title\":\"Un\"},"
                + "{\"id\":2,\"category\":7,\"title\":\"Deux\"},{\"id\":4,\"category\":9,\"custom_tag\":[3]}]", WsPost[].class);
        for (int i = 0; i < api.length; i++) {
            api[i].content = "<p></p>";
            // Posts are aged 1 to 4 hours in array order, so the expected order is 12, 1, 2.
            api[i].modif_ts = System.currentTimeMillis() - (i + 1) * HOUR;
        }
        posts.savePosts$app(Arrays.asList(api));
        // Saving is asynchronous; post 4 is the last one saved, so the test waits for it.
        Host.until(() -> posts.selectPost(4) != null);
        AtomicReference<List<? extends PostsData>> got = new AtomicReference<>();
        posts.selectPostsByCatOrTag(Collections.singletonList(7), Arrays.asList(3, 23), got::set);
        Host.until(() -> got.get() != null);
        List<Integer> ids = new ArrayList<>();
        // Rows of type 5 are skipped; in the home list they are the subtitles, and only post ids
        // are compared.
        for (PostsData row : got.get()) if (row.type != 5) ids.add(row.post.id);
        // 2 has no tag, 4 no title
        assertEquals(Arrays.asList(12, 1, 2), ids);
    }

    private static List<Integer> pullAfter(PostsManager posts, long lastUpdate) throws Exception {
        // Emptying the table means the ids read back are only those this pull stored.
        SQLite.delete(DbPost.class).execute();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so pullLastPosts reads this time when it picks the window.
        prefs.edit().putLong(PostsManager.Companion.getDATE_UPDATE(), lastUpdate).commit();
        posts.pullLastPosts();
        // A pull counts as finished once it has written a new DATE_UPDATE and no request is still
        // in flight.
        Host.until(() -> prefs.getLong(PostsManager.Companion.getDATE_UPDATE(), 0) != lastUpdate && !posts.isRequesting());
        List<Integer> ids = new ArrayList<>();
        for (DbPost post : SQLite.select().from(DbPost.class).queryList()) ids.add(post.id);
        return ids;
    }

    private static List<? extends PostsData> select(PostsManager posts) throws Exception {
        AtomicReference<List<? extends PostsData>> got = new AtomicReference<>();
        // The callback fills the reference; until polls it until the list arrives.
        posts.selectLastPosts(got::set);
        Host.until(() -> got.get() != null);
        return got.get();
    }

    private static int[] types(List<? extends PostsData> rows) {
        int[] types = new int[rows.size()];
        for (int i = 0; i < types.length; i++) types[i] = rows.get(i).type;
        return types;
    }

    /** A post of category 3 as the manager stores it, hidden from the flash or the home tab. */
    static void save(int id, long modifTs, boolean hideInFlash, boolean hideInHome) {
        DbPost post = new DbPost();
        post.id = id;
        post.title = "Post " + id;
        post.content = "<p>" + id + "</p>";
        post.modif_ts = modifTs;
        // ts is set equal to modif_ts, so both times agree with the given age.
        post.ts = modifTs;
        post.categories = 3;
        post.hide_in_flash = hideInFlash;
        post.hide_in_alaune = hideInHome;
        // An empty tag list, so these posts match no tag search.
        post.tags = new ArrayList<>();
        FlowManager.getModelAdapter(DbPost.class).save(post);
    }
}
