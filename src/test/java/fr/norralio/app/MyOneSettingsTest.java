/*
 * Fills menus, categories and tags through their pulls, then drives MyOneParamsActivity. Clicking
 * a row toggles a "Ma une" choice. The topic subscription changes at once, while the DbMyOneNotif
 * row is saved through a transaction, so drainDb runs before the rows are read. The "+" button
 * opens TagSearchActivity, and each tag id handed back becomes a checked row. Topic, draining and
 * channel helpers come from ManagersSyncTest.
 */
package fr.norralio.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import fr.norralio.app.database.DbMyOneNotif;
import fr.norralio.app.database.DbNotif;
import fr.norralio.app.managers.CategoryManager;
import fr.norralio.app.managers.MenuManager;
import fr.norralio.app.managers.NotifsManager;
import fr.norralio.app.managers.TagsManager;
import fr.obderia.library.utils.manager.get.M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Ma une" settings over the menus, categories and tags pulled from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyOneSettingsTest {
    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    @Test
    public void rowsSaveChoicesAndTagSearchAddsACheckedTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MenuManager menus = M.get(app, MenuManager.class);
        CategoryManager categories = M.get(app, CategoryManager.class);
        TagsManager tags = M.get(app, TagsManager.class);
        NotifsManager notifs = M.get(app, NotifsManager.class);
        menus.pullMenu();
        categories.pullCategories();
        tags.pullTags();
        // Five tags are required although the topics list shows only three. The ids returned from
        // the tag search later on are tags outside the left menu.
        Host.until(() -> menus.selectLeftTagsMenu().size() == 3 && menus.selectLeftCategoriesMenu().size() == 3
                && categories.selectAllCategories().size() == 3 && tags.selectTags().size() == 5);

        MyOneParamsActivity activity = Robolectric.buildActivity(MyOneParamsActivity.class).setup().get();
        RecyclerView cats = activity.findViewById(R.id.categoriesRv);
        RecyclerView topics = activity.findViewById(R.id.topicsRv);
        // The lists fill asynchronously, so their children are awaited. Row order follows the menu
        // (Tech, Sciences, Culture), not the alphabetical order of selectAllCategories.
        Host.until(() -> cats.getChildCount() == 3 && topics.getChildCount() == 3);
        assertEquals(Arrays.asList("Tech -", "Sciences -", "Culture -"), rows(cats));
        assertEquals(Arrays.asList("Smartphones -", "Espace -", "Climat -"), rows(topics));

        // Clicks Sciences in the categories list and Climat in the topics list. Their topics,
        // cat_5 and tag_13, are subscribed before any database work is drained.
        cats.getChildAt(1).performClick();
        topics.getChildAt(2).performClick();
        assertEquals(Arrays.asList("Tech -", "Sciences +", "Culture -"), rows(cats));
        assertEquals(Set.of("PROD_RELEASE_bg_fr_cat_5", "PROD_RELEASE_bg_fr_tag_13"), ManagersSyncTest.topics());
        ManagersSyncTest.drainDb();
        DbMyOneNotif sciences = notifs.getMyOneNotif("cat_5");
        assertTrue(sciences.checked);
        assertEquals("category", sciences.newType);
        assertTrue(notifs.getMyOneNotif("tag_13").checked);

        // A second click on Sciences unchecks it. cat_5 is unsubscribed at once, and the row is
        // stored with checked false after the drain.
        cats.getChildAt(1).performClick();
        assertEquals(Set.of("PROD_RELEASE_bg_fr_tag_13"), ManagersSyncTest.topics());
        ManagersSyncTest.drainDb();
        assertFalse(notifs.getMyOneNotif("cat_5").checked);

        // "+" opens the tag search; the tag it returns is saved as checked and listed once
        ArrayList<View> add = new ArrayList<>();
        // The button is found by its text "+" under R.id.root, and the first match is used.
        activity.findViewById(R.id.root).findViewsWithText(add, "+", View.FIND_VIEWS_WITH_TEXT);
        add.get(0).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TagSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // Two results arrive, tag 14 and then tag 12. Tag 12 (Espace) is already listed, so the
        // adapter grows from three items to four, not five.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra(MyOneParamsActivity.Companion.getTAG_ID(), 14));
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra(MyOneParamsActivity.Companion.getTAG_ID(), 12));
        ManagersSyncTest.drainDb();
        assertTrue(notifs.getMyOneNotif("tag_14").checked);
        assertTrue(notifs.getMyOneNotif("tag_12").checked);
        assertEquals(4, topics.getAdapter().getItemCount());
        Host.until(() -> topics.getChildCount() == 4);
        // The new fourth row, "Cinéma", comes from tag 14.
        assertEquals("Cinéma", ((TextView) topics.getChildAt(3).findViewById(R.id.categoryName)).getText().toString());
        // subscribed while the "Ma une" channel is on (no row counts as on), not once it is off
        assertEquals(Set.of("PROD_RELEASE_bg_fr_tag_13", "PROD_RELEASE_bg_fr_tag_14", "PROD_RELEASE_bg_fr_tag_12"), ManagersSyncTest.topics());
        // From here the "my_one" channel is stored and then turned off. Tag 15 is still saved as
        // checked, but no topic is added for it.
        DbNotif myOne = ManagersSyncTest.notif("my_one", true);
        FlowManager.getModelAdapter(DbNotif.class).save(myOne);
        myOne.setChecked(false);
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra(MyOneParamsActivity.Companion.getTAG_ID(), 15));
        ManagersSyncTest.drainDb();
        assertTrue(notifs.getMyOneNotif("tag_15").checked);
        assertEquals(Set.of("PROD_RELEASE_bg_fr_tag_13", "PROD_RELEASE_bg_fr_tag_14", "PROD_RELEASE_bg_fr_tag_12"), ManagersSyncTest.topics());
    }

    /**
     * Renders each visible row as its name followed by " +" or " -", taken from its checkbox.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.categoryName)).getText()
                    + (((CheckBox) list.getChildAt(i).findViewById(R.id.checkbox)).isChecked() ? " +" : " -"));
        }
        return rows;
    }
}
