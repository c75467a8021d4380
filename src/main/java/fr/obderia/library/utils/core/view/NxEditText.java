/*
 * Edit text with attribute-driven font setup plus a switch that makes it ignore touch input. init
 * reads nx_font and nx_style once and applies them through FontCache when a font name is present.
 * enableTouch sets a flag that onTouchEvent checks before handing events to the standard editing
 * behaviour.
 */
package fr.obderia.library.utils.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fr.obderia.library.utils.core.FontCache;
import fr.obderia.library.utils.core.OH;
import fr.obderia.library.utils.core.R;

public class NxEditText extends AppCompatEditText {
    private boolean isInitialized = false;
    /**
     * Starts true, so the field behaves like a normal edit text until enableTouch(false) is
     * called.
     */
    private boolean isTouchEnable = true;

    public NxEditText(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public NxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NxEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (isInitialized)
            return;

        isInitialized = true;

        // Default style arguments are passed as 0, so the defStyle values received here are not
        // forwarded.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NxText, 0, 0);
        String font = null;
        int style = Typeface.NORMAL;
        try {
            font = a.getString(R.styleable.NxText_nx_font);
            style = a.getInt(R.styleable.NxText_nx_style, Typeface.NORMAL);
        } finally {
            a.recycle();
        }

        // A font is applied only for a non-empty nx_font; otherwise nx_style has no effect.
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


    public boolean isTouchEnable() {
        return isTouchEnable;
    }

    public void enableTouch(boolean isTouchEnable) {
        this.isTouchEnable = isTouchEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports the event as unhandled and skips all of the superclass's touch
        // handling. Key input and programmatic text changes are unaffected because only touch
        // events pass through here.
        if (!isTouchEnable)
            return false;

        return super.onTouchEvent(event);
    }

}
