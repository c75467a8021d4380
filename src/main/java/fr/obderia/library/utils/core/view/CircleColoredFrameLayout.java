/*
 * Square frame layout that paints a filled, anti-aliased circle behind its children. The colour
 * comes from the nx_color attribute at construction, or later from setCircleColor or
 * setCircleColorRes. onMeasure derives the radius from the measured width, and onDraw paints the
 * circle before the children are drawn. Nothing is drawn until a positive radius has been
 * measured.
 */
package fr.obderia.library.utils.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import fr.obderia.library.utils.core.R;
import fr.obderia.library.utils.core.helpers.ResourceHelper;

public class CircleColoredFrameLayout extends SquaredFrameLayout {
    private boolean isInitialized = false;
    private Paint mPaint = new Paint();
    /**
     * -1 means not yet measured; onDraw draws nothing while the radius is not positive.
     */
    private float mRadius = -1;

    public CircleColoredFrameLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public CircleColoredFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public CircleColoredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircleColoredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The flag keeps a repeated init call from replacing the paint and rereading attributes.
        if (isInitialized)
            return;

        isInitialized = true;

        // ViewGroups skip onDraw by default; without this call the circle is never painted.
        setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NxColor, 0, 0);
        try {
            // A missing attribute gives 0, a fully transparent colour, so no circle shows until a
            // colour is set.
            int color = a.getInt(R.styleable.NxColor_nx_color, 0);
            setCircleColor(color);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The superclass has already made width equal to height, so half the width is the radius.
        // For example, a 120px view gives radius 60, centred at (60,60).
        mRadius = getMeasuredWidth() / 2f;
    }

    public void setCircleColorRes(int colorRes) {
        setCircleColor(ResourceHelper.getColor(getContext(), colorRes));
    }

    public void setCircleColor(int color) {
        // Only the paint changes here; the new colour shows on the next draw pass.
        mPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadius > 0) {
            canvas.save();
            canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
            canvas.restore();
        }
        // Children are drawn after onDraw, so they sit on top of the circle.
        super.onDraw(canvas);
    }
}
