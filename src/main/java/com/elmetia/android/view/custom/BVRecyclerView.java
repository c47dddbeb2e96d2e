/*
 * A RecyclerView with a scroll flag that starts true; when the flag is false it reports no
 * vertical scroll range and never intercepts touch events, so gestures pass to its children
 * instead of scrolling the list.
 */
package com.elmetia.android.view.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BVRecyclerView extends RecyclerView {

    private boolean scrollEnabled = true;

    public BVRecyclerView(Context context) {
        super(context);
    }

    public BVRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BVRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public int computeVerticalScrollRange() {
        if (isScrollEnabled()) {
            return super.computeVerticalScrollRange();
        }
        // A zero range gives the vertical scrollbar nothing to show while scrolling is off.
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (isScrollEnabled()) {
            return super.onInterceptTouchEvent(e);
        }
        // Returning false leaves each touch with the child views, so the list itself does not
        // start a drag.
        return false;
    }
}
