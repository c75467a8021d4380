/*
 * Reads a color resource through ContextCompat, which uses the themed lookup on newer platforms
 * and the older one before them.
 */
package fr.obderia.library.utils.core.helpers;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ResourceHelper {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
