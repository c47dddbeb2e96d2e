package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for the daimajia swipe library's RecyclerView adapter base: gives subclasses the item
 * manager that remembers which row is open, and asks them for the id of each row's SwipeLayout.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Unlike the library's adapter, this one has no openItem, closeItem or setMode of its own.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    public abstract int getSwipeLayoutResourceId(int position);
}
