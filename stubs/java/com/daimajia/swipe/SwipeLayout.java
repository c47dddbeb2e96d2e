/*
 * Only the right edge is supported here, while the library can drag from any edge with a bottom
 * view for each edge.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the daimajia swipe layout: a FrameLayout whose first child is the bottom view (the
 * row's actions, kept against the right edge) and whose last child is the surface. Dragging the
 * surface to the left, or open(), moves it aside by the bottom view's width and reveals the
 * actions; dragging it back, or close(), covers them again. A drag released past half the width
 * opens, otherwise it closes. The bottom view is invisible while the row is closed.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        /** The bottom view stays in place under the moving surface. */
        LayDown,
        /** The bottom view slides in with the surface. */
        PullOut
    }

    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    /** Open or Close once settled, Middle during a drag. */
    private Status status = Status.Close;
    /** The last settled state, so listeners hear only real changes. */
    private Status settledStatus = Status.Close;
    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        applyStatus();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public Status getOpenStatus() {
        return status;
    }

    public void open() {
        // Jumps straight to the open position; the library's open() animates the surface by
        // default.
        settle(Status.Open);
    }

    public void close() {
        settle(Status.Close);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyStatus();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int edge = right - left - getPaddingRight();
            bottomView.layout(edge - bottomView.getMeasuredWidth(), bottomView.getTop(), edge,
                    bottomView.getBottom());
        }
        if (!dragging) {
            applyStatus();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(event);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(event)) {
                    float offset = downOffset + event.getX() - downX;
                    setOffset(Math.max(-getRevealWidth(), Math.min(0, offset)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    View surface = getSurfaceView();
                    // The released surface snaps without animation and ignores fling speed,
                    // whereas the library settles through ViewDragHelper and opens on a fast
                    // swipe.
                    settle(surface.getTranslationX() < -getRevealWidth() / 2f ? Status.Open : Status.Close);
                }
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        View surface = getSurfaceView();
        downOffset = surface != null ? surface.getTranslationX() : 0;
        dragging = false;
    }

    /** Starts a drag once the finger has moved sideways further than the touch slop. */
    private boolean checkDrag(MotionEvent event) {
        if (!dragging && getBottomView() != null) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                dragging = true;
                status = Status.Middle;
                getBottomView().setVisibility(VISIBLE);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return dragging;
    }

    private void settle(Status newStatus) {
        status = newStatus;
        applyStatus();
        if (newStatus != settledStatus) {
            settledStatus = newStatus;
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                if (newStatus == Status.Open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    private void applyStatus() {
        View bottomView = getBottomView();
        if (bottomView != null) {
            bottomView.setVisibility(status == Status.Close ? INVISIBLE : VISIBLE);
        }
        setOffset(status == Status.Open ? -getRevealWidth() : 0);
    }

    private void setOffset(float offset) {
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface == null || bottomView == null) {
            return;
        }
        surface.setTranslationX(offset);
        bottomView.setTranslationX(showMode == ShowMode.PullOut ? getRevealWidth() + offset : 0);
    }

    private int getRevealWidth() {
        View bottomView = getBottomView();
        return bottomView != null ? bottomView.getWidth() : 0;
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }
}
