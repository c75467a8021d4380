/*
 * A holder that adds nothing to ViewHolder. Its type parameter only records which view class the
 * row is.
 */
package fr.obderia.library.utils.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a single row view.
 */
public class SimpleHolder<V extends View> extends RecyclerView.ViewHolder {

    public SimpleHolder(V itemView) {
        super(itemView);
    }
}
