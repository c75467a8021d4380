/*
 * Checks TagSearchActivity over the five tags that TagsManager.pullTags stores from the Host
 * server. The list filters only after a 500 ms pause in typing, and a text that matches nothing
 * shows every tag again. Choosing a tag finishes the activity with RESULT_OK and the tag's id
 * under MyOneParamsActivity's TAG_ID key. pullTags blocks until selectTags returns five tags, so
 * each activity opens on a full store.
 */
package fr.norralio.app;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import fr.norralio.app.managers.TagsManager;
import fr.obderia.library.utils.manager.get.M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tag search over the stored tags; the chosen id goes back to the "Ma une" settings. */
@RunWith(RobolectricTestRunner.class)
public class TagSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    @Test
    public void chosenTagIdGoesBackToTheSettings() throws Exception {
        pullTags();
        TagSearchActivity search = Robolectric.buildActivity(TagSearchActivity.class, TagSearchActivity.Companion.createIntent(app)).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // The RecyclerView lays out all five tags as children before the filter is typed.
        Host.until(() -> list.getChildCount() == 5);
        ((EditText) search.findViewById(R.id.editText)).setText("clim");
        // The filter waits for 500 ms without a change; only "Climat" matches "clim".
        Host.advance(500);
        Host.until(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("Climat"), PostScreenTest.rows(list));
        list.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The chosen row "Climat" sends back tag id 13.
        assertEquals(13, shadowOf(search).getResultIntent().getIntExtra(MyOneParamsActivity.Companion.getTAG_ID(), -1));
    }

    @Test
    public void filterRunsAfterAHalfSecondPauseAndFallsBackToAllTags() throws Exception {
        pullTags();
        TagSearchActivity search = Robolectric.buildActivity(TagSearchActivity.class).setup().get();
        RecyclerView.Adapter list = ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter();
        EditText field = search.findViewById(R.id.editText);
        // Opened without createIntent, the activity still lists all stored tags right after setup.
        assertEquals(5, list.getItemCount());
        field.setText("sma");
        Host.advance(400);
        // "esp" at 400 ms restarts the wait, so 499 ms later the full list is still shown.
        field.setText("esp");
        Host.advance(499);
        assertEquals(5, list.getItemCount());
        Host.advance(1);
        // One millisecond more completes the pause, and only "Espace" matches.
        assertEquals(1, list.getItemCount());

        field.setText("zzz");
        Host.advance(500);
        // "zzz" matches no tag, so all five come back rather than an empty list.
        assertEquals(5, list.getItemCount());
        field.setText("c");
        Host.advance(500);
        // "c" matches three of the five tags.
        assertEquals(3, list.getItemCount());
        field.setText("");
        Host.advance(500);
        assertEquals(5, list.getItemCount());
    }

    private void pullTags() throws Exception {
        TagsManager tags = M.get(app, TagsManager.class);
        tags.pullTags();
        Host.until(() -> tags.selectTags().size() == 5);
    }
}
