/*
 * Exercises the home list of NavigationActivity against the local server. It also holds two
 * helpers that FlashTest reuses: pull, which starts a refresh as the gesture would, and bind,
 * which creates and binds a new holder for one position outside any layout pass. The test checks
 * that the list stays empty until a pull. It then checks the row types and order, the texts, the
 * image reset on rebind, and the ids handed to the pager on a tap.
 */
package fr.norralio.app;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import fr.norralio.app.adapters.PostsAdapter;
import fr.norralio.app.managers.OptionsWpManager;
import fr.obderia.library.utils.manager.get.M;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the "À la une" tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    /** What the widget does on a pull gesture: spin, then call its listener. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The listener field is private to the widget, so reflection reads it. Calling onRefresh
        // directly skips all touch handling.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, as the widget does on a real pull, so code that checks it sees
        // a refresh running.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A throwaway FrameLayout parent lets the adapter inflate with layout params without
        // attaching the row to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void pullToRefreshFillsTheHomeListAndATapOpensThePager() throws Exception {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity nav = controller.get();
        RecyclerView list = nav.findViewById(R.id._articlesRecycler);
        // After the looper runs with no pull, the list is still empty, so opening the tab alone
        // fills nothing.
        Host.advance(100);
        assertEquals(0, list.getAdapter().getItemCount());

        pull(nav.findViewById(R.id._oneSwipeRefresh));
        // Waits for both the posts and the options, since the focus block needs the options and
        // only appears after the reload.
        Host.until(() -> list.getAdapter().getItemCount() > 0 && M.get(nav, OptionsWpManager.class).getSettings() != null);
        // The focus block comes from the options, pulled with the posts; the tab reloads on resume.
        controller.pause().resume();
        Host.until(() -> list.getAdapter().getItemCount() == 13);

        PostsAdapter adapter = (PostsAdapter) list.getAdapter();
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) types[i] = adapter.getItemViewType(i);
        // 72 h, newest first: post 110 (5 days old) is left out.
        assertArrayEquals(new int[]{1, 2, 6, 2, 2, 5, 3, 2, 2, 2, 5, 4, 3}, types);
        // Positions 0, 4 and 12 pin the order: post 101 first, 106 fifth, 109 last.
        assertEquals((Integer) 101, adapter.getData().get(0).post.id);
        assertEquals((Integer) 106, adapter.getData().get(4).post.id);
        assertEquals((Integer) 109, adapter.getData().get(12).post.id);
        TextView title = bind(list, 0).itemView.findViewById(R.id.titleTv);
        assertEquals("Un nouveau smartphone pliable dévoilé", title.getText().toString());
        TextView focus = bind(list, 11).itemView.findViewById(R.id.categoriesTv);
        assertEquals("Dossier : le climat", focus.getText().toString());
        // a row bound again to a post without a picture drops the previous picture
        RecyclerView.ViewHolder row = bind(list, 1);
        SimpleDraweeView image = row.itemView.findViewById(R.id.postImage);
        assertTrue(image.getController().toString().contains("502.jpg"));
        // Position 3's media url is cleared, so rebinding the same holder there has no picture to
        // load.
        adapter.getData().get(3).mediaUrl = null;
        adapter.bindViewHolder(row, 3);
        // The controller's text is also the failure message, so a failure shows what is still
        // loaded.
        assertFalse(image.getController().toString(), image.getController().toString().contains("502.jpg"));

        // Row 4 is post 106, so the pager must open on 106.
        bind(list, 4).itemView.performClick();
        Intent pager = shadowOf(nav).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        int[] ids = pager.getIntArrayExtra("list_id_extra");
        assertEquals(106, ids[pager.getIntExtra("current_page_extra", -1)]);
    }
}
