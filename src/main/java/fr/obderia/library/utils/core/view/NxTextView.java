/*
 * Text view that can apply a custom font from layout attributes or from code. Construction runs
 * init once, which reads nx_font and nx_style from the NxText styleable and hands them to
 * FontCache when a font name is set. The setFont overloads forward a font id or name, with or
 * without a Typeface style, directly to FontCache.
 */
package fr.obderia.library.utils.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import fr.obderia.library.utils.core.FontCache;
import fr.obderia.library.utils.core.OH;
import fr.obderia.library.utils.core.R;

public class NxTextView extends AppCompatTextView {
    public static final String TAG = "NxTextView";
    /**
     * Set on the first init call so later calls return before touching attributes.
     */
    private boolean isInitialize;

    public NxTextView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public NxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NxTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (isInitialize)
            return;

        isInitialize = true;

        // Both default style arguments are 0, so the defStyle values passed in are not used in
        // this lookup.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NxText, 0, 0);
        String font = null;
        int style = Typeface.NORMAL;
        try {
            font = a.getString(R.styleable.NxText_nx_font);
            style = a.getInt(R.styleable.NxText_nx_style, Typeface.NORMAL);
        } finally {
            a.recycle();
        }

        // An empty or absent nx_font leaves the inherited typeface untouched, and the style read
        // above is then ignored.
        if (!OH.isEmpty(font))
            FontCache.setFont(this, font, style);
    }

    public void setFont(int fontID) {
        FontCache.setFont(this, fontID);
    }

    public void setFont(int fontID, int style) {
        FontCache.setFont(this, fontID, style);
    }

    public void setFont(String fontName) {
        FontCache.setFont(this, fontName);
    }

    public void setFont(String fontName, int style) {
        FontCache.setFont(this, fontName, style);
    }

}
