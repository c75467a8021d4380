/*
 * Runs each manager's pull against Host.SERVER after stale rows have been seeded through DBFlow,
 * then reads the stored result back through the same manager. Waiting happens in two stages.
 * Host.until polls until the first pulled row is visible, then drainDb waits for the queued
 * database transactions, so later deletes and reindexing are done before any assertion. topics
 * reads the subscription set. drainDb, topics and notif are reused by MyOneSettingsTest.
 */
package fr.norralio.app;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessaging;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import fr.norralio.app.database.AppDataBase;
import fr.norralio.app.database.DbAuthor;
import fr.norralio.app.database.DbCategory;
import fr.norralio.app.database.DbLang;
import fr.norralio.app.database.DbLeftMenuItem;
import fr.norralio.app.database.DbMenu;
import fr.norralio.app.database.DbMyOneNotif;
import fr.norralio.app.database.DbNotif;
import fr.norralio.app.managers.AuthorManager;
import fr.norralio.app.managers.CategoryManager;
import fr.norralio.app.managers.LangManager;
import fr.norralio.app.managers.MenuManager;
import fr.norralio.app.managers.NotifsManager;
import fr.norralio.app.managers.PageManager;
import fr.norralio.app.utils.NorraLioUtils;
import fr.obderia.library.utils.manager.get.M;
import fr.obderia.library.utils.storage.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The managers' pulls against the API stand-in, over rows left from an earlier sync. */
@RunWith(RobolectricTestRunner.class)
public class ManagersSyncTest {
    /**
     * Robolectric creates the application again for each test, so each test gets its managers and
     * subscriptions from a fresh instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Accessing Host.SERVER forces the Host class to initialise before the tests; the port
        // value itself is thrown away.
        Host.SERVER.getPort();
    }

    /** Runs the main looper until every database transaction queued so far has finished. */
    static void drainDb() throws Exception {
        // An empty transaction is queued behind all earlier ones. DBFlow runs async transactions
        // in order, so its success means every transaction queued before it has ended. The
        // one-element array lets the lambda set the flag that Host.until polls.
        boolean[] done = new boolean[1];
        FlowManager.getDatabase(AppDataBase.class).beginTransactionAsync(w -> { })
                .success(t -> done[0] = true).build().execute();
        Host.until(() -> done[0]);
    }

    static Set<String> topics() {
        // Returns the full topic names: each channel name with "PROD_RELEASE_bg_fr_" in front, as
        // the assertions spell them.
        return FirebaseMessaging.getInstance().getSubscribedTopics();
    }

    @Test
    public void categoriesAreReplaced() throws Exception {
        // Id 99 is not among the pulled categories. The final list shows that this row was deleted
        // rather than kept beside the new ones.
        DbCategory stale = new DbCategory();
        stale.setId(99);
        stale.setName("Ancienne");
        FlowManager.getModelAdapter(DbCategory.class).save(stale);
        CategoryManager manager = M.get(app, CategoryManager.class);
        manager.pullCategories();
        // Seeing category 3 only shows that the insert is visible. drainDb then waits for the
        // deletion of the stale row.
        Host.until(() -> manager.selectCategory(3) != null);
        drainDb();
        List<String> names = new ArrayList<>();
        for (DbCategory category : manager.selectAllCategories()) names.add(category.getName());
        // The three names come back sorted alphabetically, and "Ancienne" is gone.
        assertEquals(Arrays.asList("Culture", "Sciences", "Tech"), names);
    }

    @Test
    public void menusAreReplacedByTypeAndIndexed() throws Exception {
        // One stale item of each type is seeded. Each must disappear when the pull replaces the
        // items of its own type.
        FlowManager.getModelAdapter(DbLeftMenuItem.class).save(menuItem(98, "custom_tag"));
        FlowManager.getModelAdapter(DbLeftMenuItem.class).save(menuItem(99, "custom_category"));
        MenuManager manager = M.get(app, MenuManager.class);
        manager.pullMenu();
        Host.until(() -> manager.selectLeftTagsMenu().size() == 3 && manager.selectLeftCategoriesMenu().size() == 3);
        drainDb();
        // tags are numbered from 0, categories from 1
        assertEquals(Arrays.asList("11@0", "12@1", "13@2"), ids(manager.selectLeftTagsMenu()));
        // Entries are read as "id@index" through ids. Each list is in index order.
        assertEquals(Arrays.asList("3@1", "5@2", "8@3"), ids(manager.selectLeftCategoriesMenu()));
    }

    @Test
    public void pagesAreReplacedAndReindexed() throws Exception {
        // This stale page has id 99 and index -1. It must be deleted, and the pulled pages must be
        // numbered again from 0.
        DbMenu stale = new DbMenu();
        stale.setId(99);
        stale.setTitle("Ancienne page");
        stale.setContent("<p>ancienne</p>");
        stale.setIndex(-1);
        FlowManager.getModelAdapter(DbMenu.class).save(stale);
        PageManager manager = M.get(app, PageManager.class);
        manager.pullMenu();
        Host.until(() -> manager.selectPage(21) != null);
        drainDb();
        // "Contact" has no content: stored, not listed
        List<String> pages = new ArrayList<>();
        for (DbMenu page : manager.selectPages()) pages.add(page.getTitle() + "@" + page.getIndex());
        assertEquals(Arrays.asList("À propos@0", "Mentions légales@1"), pages);
        // Page 23 is stored with index 2 but is missing from selectPages. The filter therefore
        // applies when listing, not when saving.
        assertEquals(2, manager.selectPage(23).getIndex());
        // The stale page 99 has been removed.
        assertNull(manager.selectPage(99));
    }

    @Test
    public void channelsRemovedServerSideAreDeletedAndUnsubscribed() throws Exception {
        NotifsManager manager = M.get(app, NotifsManager.class);
        // "old" is saved and subscribed; "tag_12" is saved unsubscribed. After the pull, "tag_12"
        // is still listed, while "old" is both deleted and unsubscribed, leaving "breaking" as the
        // only topic.
        FlowManager.getModelAdapter(DbNotif.class).save(notif("old", false));
        FlowManager.getModelAdapter(DbNotif.class).save(notif("tag_12", false));
        NorraLioUtils.INSTANCE.subscribeToTopic(app, "old");
        manager.pullNotifChannels();
        Host.until(() -> manager.getNotif("breaking") != null);
        drainDb();
        List<String> channels = new ArrayList<>();
        for (DbNotif notif : manager.getNotifs()) channels.add(notif.channel);
        assertEquals(Arrays.asList("breaking", "daily", "my_one", "tag_12"), channels);
        assertEquals(Set.of("PROD_RELEASE_bg_fr_breaking"), topics());
        // clearing the channels keeps only "my_one"
        manager.deleteNotifs();
        assertEquals("my_one", manager.getNotifs().get(0).channel);
        assertEquals(1, manager.getNotifs().size());
    }

    @Test
    public void authorsAndEditionsAreSavedById() throws Exception {
        DbAuthor renamed = new DbAuthor();
        // Id 2 is saved with a short name. The pull overwrites it by id with "Claire Martin" and
        // adds ids 4 and 7.
        renamed.id = 2;
        renamed.name = "C. Martin";
        FlowManager.getModelAdapter(DbAuthor.class).save(renamed);
        AuthorManager authors = M.get(app, AuthorManager.class);
        LangManager langs = M.get(app, LangManager.class);
        authors.pullAuthors();
        langs.pullEditions();
        // Both pulls run at the same time, so the wait needs author 7 and both languages.
        Host.until(() -> authors.selectAuthor(7) != null && langs.getLangs().size() == 2);
        drainDb();
        assertEquals("Claire Martin", authors.selectAuthor(2).name);
        assertEquals("Julien Moreau", authors.selectAuthor(4).name);
        List<String> editions = new ArrayList<>();
        for (DbLang lang : langs.getLangs()) editions.add(lang.getName() + " " + lang.getPrefix() + " " + lang.getUrl_part());
        // Editions are listed by name, so Belgique comes before France. Each line is name, prefix
        // and url_part.
        assertEquals(Arrays.asList("Belgique be technews.example/be/", "France fr technews.example/"), editions);
    }

    /** NorraLio's one-time pass: unchecked channels are unsubscribed once, "my_one" through its checked topics. */
    @Test
    public void firstLaunchPassUnsubscribesUncheckedChannelsOnce() throws Exception {
        // The cast holds because the application that Robolectric creates here is NorraLio, as
        // LocationTest also relies on.
        NorraLio norraLio = (NorraLio) app;
        DbNotif daily = notif("daily", false);
        DbNotif myOne = notif("my_one", true);
        FlowManager.getModelAdapter(DbNotif.class).save(daily);
        FlowManager.getModelAdapter(DbNotif.class).save(notif("breaking", true));
        FlowManager.getModelAdapter(DbNotif.class).save(myOne);
        // setChecked(false) after the save turns the "my_one" channel off, the same way
        // MyOneSettingsTest does. Its checked topic cat_3 is what the pass must still remove.
        myOne.setChecked(false);
        DbMyOneNotif tech = new DbMyOneNotif();
        tech.channel = "cat_3";
        tech.type = "category";
        tech.newType = "category";
        tech.id = 3;
        tech.checked = true;
        FlowManager.getModelAdapter(DbMyOneNotif.class).save(tech);
        // All three channels are subscribed first, so the pass has something to remove.
        for (String channel : Arrays.asList("daily", "breaking", "cat_3")) NorraLioUtils.INSTANCE.subscribeToTopic(app, channel);
        Set<String> all = Set.of("PROD_RELEASE_bg_fr_daily", "PROD_RELEASE_bg_fr_breaking", "PROD_RELEASE_bg_fr_cat_3");

        // the pass already ran when the app was created: a new launch leaves the topics alone
        norraLio.onCreate();
        assertEquals(all, topics());

        // Setting "key_issue_notif_1" back to false makes onCreate run the pass again. Afterwards
        // only "breaking", which is checked by default, stays subscribed. "daily" and "cat_3", the
        // checked topic under the unchecked "my_one", are gone, and the flag is true again.
        new PreferenceHelper(app).putBoolean("key_issue_notif_1", false);
        norraLio.onCreate();
        assertEquals(Set.of("PROD_RELEASE_bg_fr_breaking"), topics());
        assertTrue(new PreferenceHelper(app).getBoolean("key_issue_notif_1", false));
    }

    private static DbLeftMenuItem menuItem(int id, String newType) {
        DbLeftMenuItem item = new DbLeftMenuItem();
        item.setId(id);
        item.setTitle("Ancien");
        item.setNewType(newType);
        return item;
    }

    /**
     * Package-private so that MyOneSettingsTest can build a channel too. The name is set to the
     * channel string.
     */
    static DbNotif notif(String channel, boolean checkedByDefault) {
        DbNotif notif = new DbNotif();
        notif.channel = channel;
        notif.name = channel;
        notif.checked_by_default = checkedByDefault;
        return notif;
    }

    /**
     * Turns each item into "id@index", for example id 12 at index 1 gives "12@1".
     */
    private static List<String> ids(List<DbLeftMenuItem> items) {
        List<String> ids = new ArrayList<>();
        for (DbLeftMenuItem item : items) ids.add(item.getId() + "@" + item.getIndex());
        return ids;
    }
}
