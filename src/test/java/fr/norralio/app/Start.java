/*
 * Launches NavigationActivity with Host.splash() against the Host server and waits for the home
 * list to fill. It then prints the tab titles, the texts of every home row and each drawer entry
 * with its group. Every row is created and bound through the adapter itself, so rows off screen
 * are printed too. texts walks a row's view tree depth first and keeps the non-empty texts of each
 * TextView.
 */
package fr.norralio.app;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): runs the app as the Android host would, from its Application and Launcher,
 * against the API stand-in, and prints what NavigationActivity then shows. Not a test: `mvn test`
 * leaves it out; `mvn test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    @Test
    public void run() throws Exception {
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, Host.splash()).setup().get();
        RecyclerView home = nav.findViewById(R.id._articlesRecycler);
        // The adapter can still be unset when setup returns, hence the null check before counting
        // rows.
        Host.until(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0);
        // Moves the main looper's clock one second, so delayed work posted at startup runs before
        // the printout.
        Host.advance(1000);

        System.out.println("=== NavigationActivity");
        TabLayout tabs = nav.findViewById(R.id._tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("tab: " + tabs.getTabAt(i).getText());
        RecyclerView.Adapter adapter = home.getAdapter();
        // A detached parent, used only so createViewHolder can inflate rows that are not on
        // screen.
        FrameLayout parent = new FrameLayout(nav);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            System.out.println("home " + i + ": " + texts(holder.itemView));
        }
        Menu menu = ((NavigationView) nav.findViewById(R.id._navView)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // The group id marks an entry as a tag or a category; other entries get no suffix.
            System.out.println("drawer: " + menu.getItem(i).getTitle()
                    + (menu.getItem(i).getGroupId() == R.id.menu_tags ? " (tag)"
                    : menu.getItem(i).getGroupId() == R.id.menu_categories ? " (category)" : ""));
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Any TextView subclass, buttons included, counts; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
