/*
 * Checks UserAdaptedListView through a small subclass, Names. Names makes one Row, a TextView, per
 * string and rewrites a row's text only when it differs. The test adds a rule that drops duplicate
 * strings. A row then reports a change that creates a duplicate, and both the list's data and its
 * child rows must shrink to the same two entries.
 */
package fr.obderia.library;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import fr.obderia.library.utils.core.view.adapted.UserAdaptedListView;
import fr.obderia.library.utils.core.view.adapted.UserAdaptedView;

import static org.junit.Assert.assertEquals;

/** The helper library's views. */
@RunWith(RobolectricTestRunner.class)
public class HelperLibraryTest {

    /** A rule that drops an entry leaves one row per entry. */
    @Test
    public void userAdaptedListKeepsOneRowPerEntryWhenARuleShortensTheList() {
        Names names = new Names(RuntimeEnvironment.getApplication());
        names.addRule(datas -> {
            // LinkedHashSet keeps each string's first occurrence in order; the rule rewrites the
            // given list in place.
            List<String> kept = new ArrayList<>(new LinkedHashSet<>(datas));
            datas.clear();
            datas.addAll(kept);
        });
        // Worked example: the third row reports "paul", so the data becomes marc, paul, paul, and
        // the rule cuts it to marc, paul, leaving two rows.
        names.changeData(new ArrayList<>(Arrays.asList("marc", "paul", "pau")), true);
        ((Row) names.getChildAt(2)).listener.onChange("paul");
        assertEquals(Arrays.asList("marc", "paul"), names.getDatas());
        assertEquals(Arrays.asList("marc", "paul"), texts(names));
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    static class Row extends TextView implements UserAdaptedView.Provider {
        /**
         * Set by the list through setListener; the test calls it to mimic a user edit.
         */
        UserAdaptedView.Listener<String> listener;

        Row(Context context) {
            super(context);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void setListener(UserAdaptedView.Listener listener) {
            this.listener = listener;
        }

        /**
         * Empty: focus does nothing in these rows.
         */
        @Override
        public void focus() {
        }
    }

    static class Names extends UserAdaptedListView<Row, String> {
        Names(Context context) {
            super(context);
        }

        @Override
        protected Row createView(Context context, ViewGroup parent) {
            return new Row(context);
        }

        @Override
        protected boolean needUpdate(Row view, String data) {
            // Gives true only when the row's text differs from the string, so unchanged rows are
            // left alone.
            return !data.contentEquals(view.getText());
        }

        @Override
        protected void updateView(Row view, String data, int index) {
            view.setText(data);
        }
    }
}
