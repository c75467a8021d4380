/*
 * Binds a list of items to rows that fill themselves. onCreateViewHolder asks the ViewCreator for
 * a row, and onBindViewHolder casts that row to RecyclerConsumer, calls fill, then sets a click
 * listener that hands the tapped item to the OnItemClickListener. setViewCreator has to be called
 * before the first row is created, and setOnItemClickListener before the first tap, since both are
 * used without a null check.
 */
package fr.obderia.library.utils.recycler.impl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import fr.obderia.library.utils.recycler.RecyclerConsumer;
import fr.obderia.library.utils.recycler.SimpleHolder;
import fr.obderia.library.utils.recycler.ViewCreator;

/**
 * List adapter whose rows are built by a ViewCreator, filled through RecyclerConsumer.fill and
 * report taps to an OnItemClickListener. The row views must implement RecyclerConsumer of the item
 * type.
 */
public class ClickableRecyclerViewAdapter<V extends View, H extends SimpleHolder<?>, T> extends RecyclerView.Adapter<H> {

    public interface OnItemClickListener<T> {
        void onClick(View view, SimpleHolder<View> holder, T item);
    }

    private final Context mContext;
    /**
     * The list is not copied. Edits made to it by its owner reach the rows only after changeData
     * or another notify call.
     */
    private List<T> mData;
    private ViewCreator<V> mViewCreator;
    private OnItemClickListener<T> mOnItemClickListener;

    /**
     * The view and holder classes only fix the adapter's types; rows are built by the ViewCreator
     * and held by a SimpleHolder.
     */
    public ClickableRecyclerViewAdapter(Context context, Class<V> viewClass, Class<H> holderClass) {
        this(context, viewClass, holderClass, null);
    }

    public ClickableRecyclerViewAdapter(Context context, Class<V> viewClass, Class<H> holderClass, List<T> data) {
        mContext = context;
        mData = data;
    }

    public void setViewCreator(ViewCreator<V> viewCreator) {
        mViewCreator = viewCreator;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list (the given one is kept, not copied) and redraws every row.
     */
    public void changeData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is held by a plain SimpleHolder, whatever H names.
        return (H) new SimpleHolder<>(mViewCreator.createView(mContext, parent, viewType));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final H holder, int position) {
        // The item is captured at bind time, so a tap reports the item the row was showing, even
        // if the list changed since.
        final T item = mData.get(position);
        ((RecyclerConsumer<T>) holder.itemView).fill(item);
        // A new listener replaces the previous one on every bind, so a reused row never reports
        // its old item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onClick(view, (SimpleHolder<View>) holder, item);
            }
        });
    }

    /**
     * No list yet (or a null one) counts as empty.
     */
    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
