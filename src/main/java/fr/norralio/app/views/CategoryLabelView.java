/*
 * Adds no behaviour to AppCompatTextView. The three constructors mirror its own so the label can
 * be built in code or inflated from XML, which calls the two-argument one.
 */
package fr.norralio.app.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The category label of the post rows; the adapters set its text and background colour.
 */
public class CategoryLabelView extends AppCompatTextView {

    public CategoryLabelView(Context context) {
        super(context);
    }

    public CategoryLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
