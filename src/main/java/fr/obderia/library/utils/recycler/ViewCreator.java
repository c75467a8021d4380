/*
 * Factory that an adapter calls for each new row. viewType is the type the adapter reported for
 * that position.
 */
package fr.obderia.library.utils.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the row view of a list.
 */
public interface ViewCreator<V extends View> {
    V createView(Context context, ViewGroup parent, int viewType);
}
