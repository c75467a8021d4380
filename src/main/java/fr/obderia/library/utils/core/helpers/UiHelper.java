/*
 * Converts a dp size to pixels without needing a context.
 */
package fr.obderia.library.utils.core.helpers;

import android.content.res.Resources;

public class UiHelper {

    /**
     * Converts dp to pixels with the system display density, rounded.
     */
    public static int dpToPx(int dp) {
        // The density comes from the system resources, not from a given context. With density
        // 2.75, 8 dp gives 22 px and 3 dp gives 8.25, rounded to 8.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
