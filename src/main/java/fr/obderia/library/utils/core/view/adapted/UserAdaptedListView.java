/*
 * Linear layout of child views built from a data list, where each child can edit or delete its
 * item and push the change back. changeData maps the list onto children, creating views with
 * createView and filling them with updateView when needUpdate allows. Each child gets an
 * UpdateListener that routes its edits and deletions back to changeData and delete by its current
 * child index. Every change runs the registered ValidationRule objects, and if they alter the list
 * it is applied to the views again. An optional OnChangeListener hears changes made with notify
 * set.
 */
package fr.obderia.library.utils.core.view.adapted;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class UserAdaptedListView<_View extends View & UserAdaptedView.Provider, _Data> extends LinearLayout {
    public static final String TAG = "UserFilledView";
    /**
     * This is the list object passed to changeData, not a copy. Items are written with set and
     * dropped with remove, so it must be a mutable list that supports both.
     */
    private List<_Data> mDatas;
    private ArrayList<ValidationRule<_Data>> mRules = new ArrayList<>();
    private OnChangeListener<_Data> mOnChangeListener;

    public UserAdaptedListView(Context context) {
        super(context);
    }

    public UserAdaptedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAdaptedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserAdaptedListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * With forceRecreate true, the rules run, all children are cleared and one view is rebuilt per
     * item. With false, existing children are reused and views are only appended for extra items.
     * Each per-item call ends in onChange, so the rules run again after every item.
     */
    public void changeData(List<_Data> datas, boolean forceRecreate) {
        mDatas = datas;
        if (forceRecreate) {
            validateData(mDatas);

            removeAllViews();

        }
        for (int i = 0; i < datas.size(); i++) {
            changeData(datas.get(i), i, forceRecreate, false);
        }
        // Trims leftover children. For example, 5 children and 3 items leaves 3 children.
        if (getChildCount() > datas.size()) removeViews(datas.size(), getChildCount() - datas.size());
    }

    public void changeData(_Data data, int index, boolean forceRecreate, boolean notify) {
        // Allowed indices are 0 to getChildCount() inclusive, where getChildCount() itself means
        // appending a new view.
        if (index != getChildCount() && (index < 0 || index > getChildCount())) {
            throw new IndexOutOfBoundsException();
        }

        // A view is created when appending or when forced; in the forced case it replaces the
        // existing child at index.
        if (index == getChildCount() || forceRecreate) {
            _View newView = createView(getContext(), this);
            if (index >= 0 && index < getChildCount()) {
                removeViewAt(index);
            }
            addView(newView, index);
            newView.setListener(new UpdateListener(newView));
        }
        View targetView = getChildAt(index);
        // needUpdate lets a subclass skip refreshing a view that already shows this data.
        if (needUpdate((_View) targetView, data)) {
            updateView((_View) targetView, data, index);
        }
        // mDatas must already hold an element at index, because List.set does not grow the list.
        mDatas.set(index, data);
        // If the rules then modify the list, the whole list is re-applied through
        // changeData(mDatas, false).
        onChange(notify);
    }

    public void delete(int index, boolean notify) {
        if (index < 0 || index > getChildCount()) {
            throw new IndexOutOfBoundsException();
        }
        // The view and the data are removed at the same index, which keeps children and items
        // aligned.
        removeViewAt(index);
        mDatas.remove(index);
        onChange(notify);
        if (getChildCount() > 0) {
            // give focus to the last item
            ((_View) getChildAt(getChildCount() - 1)).focus();
        }
    }

    public void onChange(boolean notify) {
        if (notify && mOnChangeListener != null)
            mOnChangeListener.onChange(mDatas);
        // Listeners run before the rules, so the listener sees the list before any rule edits.
        if (validateData(mDatas)) {
            changeData(mDatas, false);
        }
    }

    protected boolean validateData(List<_Data> datas) {
        // A change is detected by comparing List.hashCode before and after the rules run, so only
        // edits that alter the hash trigger a re-apply.
        int hashUserDatas = datas.hashCode();
        for (int i = 0; i < mRules.size(); i++) {
            mRules.get(i).validate(datas);
        }
        return hashUserDatas != datas.hashCode();
    }

    public List<_Data> getDatas() {
        return mDatas;
    }

    public void addRule(ValidationRule<_Data> rule) {
        mRules.add(rule);
    }

    public void removeRule(ValidationRule<_Data> rule) {
        mRules.remove(rule);
    }

    public void clearRules(ValidationRule<_Data> rule) {
        mRules.clear();
    }

    public void setOnChangeListener(OnChangeListener<_Data> listener) {
        mOnChangeListener = listener;
    }

    protected abstract _View createView(Context context, ViewGroup parent);

    protected abstract boolean needUpdate(_View view, _Data data);

    protected abstract void updateView(_View view, _Data data, int index);

    public interface OnChangeListener<_Data> {
        public void onChange(List<_Data> mDatas);
    }

    /**
     * Holds the child view rather than an index, so after earlier children are removed the
     * listener still finds its current position through indexOfChild.
     */
    private class UpdateListener implements UserAdaptedView.Listener<_Data> {
        private View view;

        public UpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onDelete() {
            delete(indexOfChild(view), true);
        }

        @Override
        public void onChange(_Data data) {
            // Edits coming from a child pass notify true, so the OnChangeListener hears them, and
            // the existing view is reused rather than recreated.
            changeData(data, indexOfChild(view), false, true);
        }
    }
}
