/*
 * Clips everything the FrameLayout draws, background and children included, to a rounded rectangle
 * inside its padding with a 23 dp corner radius. Every constructor runs init to build the path and
 * radius, onMeasure rebuilds the rectangle for each new measured size, and draw applies it. Size
 * changes also go to an optional listener.
 */
package com.security.locker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClipContentFrameLayout extends FrameLayout {

    public Path clipPath;
    public int cornerRadius = 0;
    public final void init(Context context) {
        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        // ViewGroups skip draw by default; clearing that flag makes the clipping draw override
        // run.
        setWillNotDraw(false);
        float dp = 23;
        float fpixel = context.getResources().getDisplayMetrics().density;
        // Rounds dp to pixels: at density 2.0, 23*2+0.5 = 46.5 truncates to 46; at 2.625,
        // 60.375+0.5 = 60.875 gives 60.
        cornerRadius = (int)(dp * fpixel + 0.5f);

    }
    public ClipContentFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public ClipContentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipContentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ClipContentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    public void draw(Canvas canvas) {
        if (clipPath != null) {
            // Saving first keeps the clip to this view's own drawing, and restoreToCount removes
            // it before the parent draws anything else.
            final int restoreTo = canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(restoreTo);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The reset keeps repeated measures from piling up rectangles in the path. Example:
        // measured at 400x200 with 16 px padding on every side, the rectangle runs from (16,16) to
        // (384,184).
        clipPath.reset();
        clipPath.addRoundRect(new RectF(getPaddingLeft(), getPaddingTop(),
                        getMeasuredWidth() - getPaddingRight(),
                        getMeasuredHeight() - getPaddingBottom()), cornerRadius, cornerRadius,
                Path.Direction.CW);
    }

    /**
     * Optional; while null, size changes are handled only by the base class.
     */
    public ClipContentFrameLayout.OnSizeChangedListener sizeChangedListener;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangedListener(ClipContentFrameLayout.OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
