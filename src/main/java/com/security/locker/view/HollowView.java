/*
 * Draws itself everywhere except a circular hole of the given radius centered on anchorView, and
 * places contentView just below that anchor. updateHollow does both from the anchor's window
 * position and runs on every measure pass or through refresh; draw then applies the path as a
 * clip.
 */
package com.security.locker.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppUtils;

public class HollowView extends View {
    public Path clipPath;
    public View anchorView;
    public View contentView;
    /**
     * Defaults to 0, which leaves no hole until it is set.
     */
    public int radius;

    public final void setup(Context context) {
        clipPath = new Path();
        // The inverse fill type makes the clip cover everything outside the circle, which is what
        // leaves the hole.
        clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        setWillNotDraw(false);
    }

    public HollowView(Context context) {
        super(context);
        setup(context);
    }

    public HollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public HollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    public HollowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context);
    }
    public static void refresh(HollowView target) {
        target.updateHollow();
    }

    @Override
    public void draw(Canvas canvas) {
        if (clipPath != null) {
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

        updateHollow();
    }

    public final void updateHollow() {
        // With no anchor, the previous path and margins stay as they are.
        if (anchorView == null) {
            return;
        }
        int statusBarId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        // The anchor's window y is shifted up by this height before it is used for the circle and
        // the margin.
        int statusBarHeight = Resources.getSystem().getDimensionPixelSize(statusBarId);

        clipPath.reset();

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        // Example: an anchor at window (100, 300), 48x48, with a 72 px status bar gives a circle
        // center of (124, 252).
        clipPath.addCircle(
                location[0] + anchorView.getMeasuredWidth() * 0.5f,
                location[1] - statusBarHeight + anchorView.getMeasuredHeight() * 0.5f,
                radius, Path.Direction.CW);

        invalidate();

        // contentView must be set and have ConstraintLayout.LayoutParams, or this line throws.
        ConstraintLayout.LayoutParams contentLayoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
        // Same example: top margin 300 - 72 + 48 = 276, just below the anchor.
        contentLayoutParams.topMargin = location[1] - statusBarHeight + anchorView.getMeasuredHeight();
        // If getScreenWidth returns 1080 and dpToPx(20) returns 60, the right margin is 1080 - 100
        // - 60 = 920.
        contentLayoutParams.rightMargin = AppUtils.getScreenWidth() - location[0] - AppUtils.dpToPx(20.0F);

        // The new margins take effect only after this relayout.
        contentView.requestLayout();
    }
}
