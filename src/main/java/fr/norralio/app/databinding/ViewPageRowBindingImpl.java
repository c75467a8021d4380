/*
 * Keeps the row's title in step with the page variable through a dirty-bit mask. Setters and
 * invalidateAll set bits and ask for a rebind. executeBindings later reads and clears the mask,
 * then writes the TextView if a bit it watches is set.
 */
package fr.norralio.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import fr.norralio.app.BR;
import fr.norralio.app.database.DbMenu;

/**
 * Binding of view_page_row: the title of the `page` variable into the row's TextView (the view
 * tagged "binding_1").
 */
public class ViewPageRowBindingImpl extends ViewDataBinding {

    /**
     * Bit 0 marks a new page and bit 1 a full refresh; executeBindings reacts to either.
     */
    private static final long DIRTY_PAGE = 0x1L;
    private static final long DIRTY_ALL = 0x2L;

    private final TextView mTitleTv;
    private DbMenu mPage;
    private long mDirtyFlags = -1;

    public ViewPageRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private ViewPageRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, matching onFieldChange never reporting one.
        super(bindingComponent, root, 0);
        mTitleTv = (TextView) bindings[1];
        // The layout tags only serve to find the views; they are cleared once found.
        root.setTag(null);
        mTitleTv.setTag(null);
        setRootTag(root);
        // Sets the mask to DIRTY_ALL, so the first executeBindings writes the title even before
        // any page is set, leaving it null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = DIRTY_ALL;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.page) {
            setPage((DbMenu) variable);
            return true;
        }
        return false;
    }

    public void setPage(DbMenu page) {
        mPage = page;
        synchronized (this) {
            mDirtyFlags |= DIRTY_PAGE;
        }
        notifyPropertyChanged(BR.page);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The mask is snapshotted and cleared under the lock, so a setPage that lands during
            // the write sets its bit again and causes another pass. Example: flags of 0x1 pass the
            // 0x3 test and the title is written.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & (DIRTY_PAGE | DIRTY_ALL)) != 0) {
            mTitleTv.setText(mPage != null ? mPage.getTitle() : null);
        }
    }
}
