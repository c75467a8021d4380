/*
 * Checks that NotificationsActivity lists the pulled channels with their stored checked states,
 * and that tapping a row flips both the stored state and the subscribed topics. NotifsManager
 * pulls first and the database is drained. A category choice is then saved straight into the
 * DbMyOneNotif table, and the screen opens. rows renders each row as its name plus " +" or " -",
 * and ManagersSyncTest.topics() gives the current subscriptions.
 */
package fr.norralio.app;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import fr.norralio.app.database.DbMyOneNotif;
import fr.norralio.app.managers.NotifsManager;
import fr.obderia.library.utils.manager.get.M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The notification settings screen over the channels pulled from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Reading Host.SERVER initializes the Host class before any test here runs.
     */
    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    @Test
    public void tappingARowTogglesItsChannelAndTopic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotifsManager manager = M.get(app, NotifsManager.class);
        manager.pullNotifChannels();
        Host.until(() -> manager.getNotif("daily") != null);
        // The database work of the pull is drained before the stored checked state is read.
        ManagersSyncTest.drainDb();
        // the pull stores the "Ma une" channel, on, before any screen opens
        assertTrue(manager.getChannelMyOneNotif().isChecked());
        // A checked category choice, cat_3, is saved without the screen; it becomes a topic only
        // when the "Ma une" channel is turned on by a tap.
        DbMyOneNotif tech = new DbMyOneNotif();
        tech.channel = "cat_3";
        tech.type = "category";
        tech.id = 3;
        tech.checked = true;
        FlowManager.getModelAdapter(DbMyOneNotif.class).save(tech);

        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id._notifsRv);
        Host.until(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("Alertes info +", "Le récap du jour -", "Ma une +"), rows(list));
        // Only breaking is subscribed at the start, even though "Ma une" shows checked and cat_3
        // is stored as checked.
        assertEquals(Set.of("PROD_RELEASE_bg_fr_breaking"), ManagersSyncTest.topics());

        // Tapping row 1 and then row 0 turns daily on and breaking off, in both the rows and the
        // topics.
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Alertes info -", "Le récap du jour +", "Ma une +"), rows(list));
        assertEquals(Set.of("PROD_RELEASE_bg_fr_daily"), ManagersSyncTest.topics());
        assertTrue(manager.getNotif("daily").isChecked());
        assertFalse(manager.getNotif("breaking").isChecked());

        // "Ma une" switches the topics of the checked "Ma une" choices
        list.getChildAt(2).performClick();
        // The first tap turns "Ma une" off and the second turns it back on, which subscribes the
        // checked choice cat_3 while daily stays.
        list.getChildAt(2).performClick();
        assertEquals(Set.of("PROD_RELEASE_bg_fr_daily", "PROD_RELEASE_bg_fr_cat_3"), ManagersSyncTest.topics());
        // A third tap turns "Ma une" off again and drops cat_3, leaving only daily and an
        // unchecked channel.
        list.getChildAt(2).performClick();
        assertEquals(Set.of("PROD_RELEASE_bg_fr_daily"), ManagersSyncTest.topics());
        assertFalse(manager.getChannelMyOneNotif().isChecked());
    }

    /**
     * Reads each visible child's categoryName text and adds " +" or " -" from its checkbox, in
     * on-screen order.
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
