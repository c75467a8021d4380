/*
 * Builds a version 1 SQLite file by hand, with the old DbPost, DbLang and DbMenu tables and one
 * post, then initialises DBFlow again so that opening the file runs the schema migrations. Pulls
 * through the managers must then fill the added columns: author name, hide flags, page index and
 * language prefix. The post written before the migration must stay readable.
 */
package fr.norralio.app;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.norralio.app.database.DbLang;
import fr.norralio.app.database.DbMenu;
import fr.norralio.app.database.DbPost;
import fr.norralio.app.managers.LangManager;
import fr.norralio.app.managers.PageManager;
import fr.norralio.app.managers.PostsManager;
import fr.obderia.library.utils.manager.get.M;

import static org.junit.Assert.assertEquals;

/** A database left by version 1 of the app is brought to version 5 when the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    @Test
    public void version1DatabaseGetsTheMigratedColumns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is deleted first, so openOrCreateDatabase starts empty instead of reusing a
        // database DBFlow has already built at the current version.
        app.deleteDatabase("AppDatabase.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("AppDatabase.db"), null);
        old.execSQL("CREATE TABLE `DbPost`(`ts` INTEGER, `id` INTEGER, `link` TEXT, `slug` TEXT, `type` TEXT, `title` TEXT,"
                + " `content` TEXT, `author` INTEGER, `excerpt` TEXT, `featuredMedia` INTEGER, `categories` INTEGER,"
                + " `media` TEXT, `modif_ts` INTEGER, `short_url` TEXT, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `DbLang`(`id` TEXT, `name` TEXT, `url_part` TEXT, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `DbMenu`(`id` INTEGER, `title` TEXT, `content` TEXT, PRIMARY KEY(`id`))");
        old.execSQL("INSERT INTO `DbPost`(`id`, `title`) VALUES (?, ?)", new Object[]{7, "Ancien article"});
        // setVersion writes SQLite's user_version. Android's open helper compares this value with
        // the declared version to decide whether to run the upgrade steps.
        old.setVersion(1);
        // Closing the handle lets DBFlow open the file itself when it is initialised below.
        old.close();

        // Initialising again makes DBFlow open the version 1 file and upgrade it, rather than keep
        // a connection to a current database.
        FlowManager.init(new FlowConfig.Builder(app).build());
        PostsManager posts = M.get(app, PostsManager.class);
        PageManager pages = M.get(app, PageManager.class);
        LangManager langs = M.get(app, LangManager.class);
        posts.pullPost("108");
        pages.pullMenu();
        langs.pullEditions();
        Host.until(() -> posts.selectPost(108) != null && pages.selectPages().size() == 2 && langs.getLangs().size() == 2);

        // Post 7, inserted before the migration with only id and title, survives with its title.
        assertEquals("Ancien article", posts.selectPost(7).title);
        DbPost post = posts.selectPost(108);
        assertEquals("Sophie Bernard", post.authorName);
        // The flags are Boolean objects. Comparing them with Boolean.TRUE and Boolean.FALSE makes
        // a null value fail.
        assertEquals(Boolean.TRUE, post.hide_in_flash);
        assertEquals(Boolean.FALSE, post.hide_in_alaune);
        List<String> titles = new ArrayList<>();
        for (DbMenu page : pages.selectPages()) titles.add(page.getIndex() + " " + page.getTitle());
        assertEquals(Arrays.asList("0 À propos", "1 Mentions légales"), titles);
        List<String> prefixes = new ArrayList<>();
        for (DbLang lang : langs.getLangs()) prefixes.add(lang.getPrefix());
        // Prefixes come back in edition order, Belgique first.
        assertEquals(Arrays.asList("be", "fr"), prefixes);
    }
}
