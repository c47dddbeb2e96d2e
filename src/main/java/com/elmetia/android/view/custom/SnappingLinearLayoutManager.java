/*
 * A LinearLayoutManager whose smooth scrolls end with the target item lined up at the start of the
 * list, not just moved into view. Each call to smoothScrollToPosition builds a new SnapScroller,
 * sets its target and starts it. The scroller asks the enclosing manager which way to move, so
 * orientation and reverse layout are taken into account.
 */
package com.elmetia.android.view.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class SnappingLinearLayoutManager extends LinearLayoutManager {

    public SnappingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    private class SnapScroller extends LinearSmoothScroller {

        public SnapScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the enclosing manager, which works out the direction toward the target
            // from the current layout.
            return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        // Snap the target item to the start
        @Override
        protected int getVerticalSnapPreference() {
            // Only the vertical preference is overridden, so horizontal scrolls keep the
            // scroller's default alignment.
            return SNAP_TO_START;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The scroller is passed the RecyclerView's context, and the state argument is not used.
        RecyclerView.SmoothScroller snapScroller = new SnappingLinearLayoutManager.SnapScroller(recyclerView.getContext());
        snapScroller.setTargetPosition (position);
        startSmoothScroll(snapScroller);
    }
}
