/*
 * A RecyclerView that takes no touch input: dispatchTouchEvent returns false without calling
 * super, so neither the list nor its item views receive touch events.
 */
package com.security.locker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CRecyclerView extends RecyclerView {
    public CRecyclerView(Context context) {
        super(context);
    }

    public CRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false marks the event as unhandled, so the rest of the same gesture is not
        // delivered to this view.
        return false;
    }
}
