/*
 * Scroll view that reports each scroll-offset change to one optional listener, passing itself with
 * the new and previous x and y positions.
 */
package fr.obderia.library.utils.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    /**
     * Single listener slot: setting a new one replaces the old, and null turns notification off.
     */
    private OnScrollChangeListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(OnScrollChangeListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The superclass runs first, so the listener sees the view's state after the scroll is
        // processed.
        super.onScrollChanged(x, y, oldX, oldY);

        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    public interface OnScrollChangeListener {
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }

}
