/*
 * The library's SwipeListener also has start, update and hand-release callbacks, which this
 * listener lacks.
 */
package com.daimajia.swipe;

/**
 * Stand-in for the daimajia swipe library's empty listener: override only the callbacks needed.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
