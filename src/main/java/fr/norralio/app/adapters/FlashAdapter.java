/*
 * Shows a list of flash entries in a RecyclerView, where each entry's type field picks the row: 0
 * gives a title header, and any other value gives a post row with a coloured circle, content and
 * time. getItemViewType and onBindViewHolder read the same type field, so the cast made while
 * binding matches the holder created for that type. Tapping a post opens ViewPagerActivity with
 * the post ids of every entry and the tapped position.
 */
package fr.norralio.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.norralio.app.R;
import fr.norralio.app.ViewPagerActivity;
import fr.norralio.app.data.FlashData;
import fr.obderia.library.utils.core.helpers.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class FlashAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list by reference. Later changes show only once RecyclerView is notified
     * and the rows are rebound.
     */
    private List<FlashData> mFlashData;

    private Context mContext;

    private String TAG = "FlashAdapter";

    public FlashAdapter(Context context, @NonNull List<FlashData> flashData) {
        this.mContext = context;
        this.mFlashData = flashData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder;
        // Type 0 is the header. Any other value, such as 1 or 2, gets a post row.
        if (type == 0) { // Title
            View viewHeaderRow = LayoutInflater.from(mContext)
                    .inflate(R.layout.view_row_flash_title, viewGroup, false);
            viewHolder = new ViewHolderTypeHeader(viewHeaderRow);
        } else { // Post
            View viewPostRow = LayoutInflater.from(mContext)
                    .inflate(R.layout.view_row_flash, viewGroup, false);
            viewHolder = new ViewHolderTypePost(viewPostRow);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        FlashData data = mFlashData.get(pos);
        if (data.type == 0) {
            ViewHolderTypeHeader holderTypeHeader = (ViewHolderTypeHeader) holder;
            holderTypeHeader.setTitle(data.title);
        } else {
            ViewHolderTypePost holderTypePost = (ViewHolderTypePost) holder;
            holderTypePost.setCircleColor(data.labelColor);
            holderTypePost.setContent(data.title);
            holderTypePost.setTime(data.time);
            // The listener is set again on each bind, and pos is the position at bind time.
            // ViewPagerActivity receives it as the index into the id list built below.
            holderTypePost.mItemView.setOnClickListener(view -> mContext.startActivity(ViewPagerActivity.Companion
                    .newInstance(mContext, getListIds(), pos)));
        }
    }

    /**
     * Collects ids for all entries, headers included, so index i in this list is the entry at
     * adapter position i. Entries with postIds 5, 7 and 9 give [5, 7, 9].
     */
    private List<Integer> getListIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < mFlashData.size(); i++) {
            ids.add(mFlashData.get(i).postId);
        }
        return ids;
    }

    @Override
    public int getItemViewType(int position) {
        return mFlashData.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mFlashData.size();
    }

    class ViewHolderTypeHeader extends RecyclerView.ViewHolder {

        private TextView mTitleTv;

        public ViewHolderTypeHeader(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.flashTitle);
        }

        public void setTitle(String text) {
            // Html.fromHtml renders markup in the title, so "<b>Live</b>" shows as bold text.
            mTitleTv.setText(Html.fromHtml(text));
        }
    }

    class ViewHolderTypePost extends RecyclerView.ViewHolder {
        private AppCompatImageView mCircleIv;
        private TextView mContentTv;
        private TextView mTimeTv;
        private View mItemView;

        /**
         * Context of the row view. It shadows the adapter's field of the same name inside this
         * holder.
         */
        private Context mContext;

        public ViewHolderTypePost(View itemView) {
            super(itemView);
            mItemView = itemView;
            mContext = mItemView.getContext();
            mCircleIv = itemView.findViewById(R.id.circleFlash);
            mContentTv = itemView.findViewById(R.id.contentFlash);
            mTimeTv = itemView.findViewById(R.id.timeFlash);
        }

        public void setContent(String content) {
            mContentTv.setText(Html.fromHtml(content));
        }

        public void setCircleColor(String color) {
            Log.d(TAG, "color circle : " + color);
            // A null or empty colour skips the stroke change, so the drawable keeps whatever
            // stroke it already had.
            if (!TextUtils.isEmpty(color)) {
                // The cast needs the circle image to hold a GradientDrawable. Color.parseColor
                // throws on malformed input; a valid value looks like "#FF0000". mutate() keeps the
                // colour to this row instead of the state that all circles share.
                GradientDrawable drawable = (GradientDrawable) mCircleIv.getDrawable().mutate();
                drawable.setStroke(UiHelper.dpToPx(2), Color.parseColor(color));
            }
        }

        public void setTime(String time) {
            mTimeTv.setText(time);
        }
    }

}
