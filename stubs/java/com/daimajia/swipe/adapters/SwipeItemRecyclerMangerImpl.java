/*
 * Only the library's single-open behaviour is kept: there is no Multiple mode and no setMode,
 * openItem, closeAllExcept or getOpenItems.
 */
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the daimajia swipe library's item manager for RecyclerView rows: at most one row
 * is open at a time. It remembers the open position so a recycled row shows the state of the
 * position it is bound to, and opening a shown row closes the other shown rows.
 */
public class SwipeItemRecyclerMangerImpl {

    private final RecyclerSwipeAdapter<?> adapter;
    /** Every SwipeLayout bound so far, with the position it was last bound to. */
    private final Map<SwipeLayout, Integer> positions = new WeakHashMap<>();
    /** The bound layouts that opening another row closes. */
    private final Set<SwipeLayout> shownLayouts =
            Collections.newSetFromMap(new WeakHashMap<SwipeLayout, Boolean>());
    private int openPosition = RecyclerView.NO_POSITION;

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void bindView(View target, int position) {
        SwipeLayout layout = (SwipeLayout) target.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (layout == null) {
            throw new IllegalStateException("No SwipeLayout in the row bound at " + position);
        }
        if (!positions.containsKey(layout)) {
            layout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout openedLayout) {
                    openPosition = positions.get(openedLayout);
                    for (SwipeLayout other : new ArrayList<>(shownLayouts)) {
                        if (other != openedLayout) {
                            other.close();
                        }
                    }
                }

                @Override
                public void onClose(SwipeLayout closedLayout) {
                    if (positions.get(closedLayout) == openPosition) {
                        openPosition = RecyclerView.NO_POSITION;
                    }
                }
            });
        }
        positions.put(layout, position);
        shownLayouts.add(layout);
        if (position == openPosition) {
            layout.open();
        } else {
            layout.close();
        }
    }

    /** Closes the row at the position, if it is open. */
    public void closeItem(int position) {
        // The library's closeItem updates its open state and then calls notifyDatasetChanged; this
        // one closes the bound layouts itself and never notifies the adapter.
        if (openPosition == position) {
            openPosition = RecyclerView.NO_POSITION;
        }
        for (Map.Entry<SwipeLayout, Integer> entry : new ArrayList<>(positions.entrySet())) {
            if (entry.getValue() == position) {
                entry.getKey().close();
            }
        }
    }

    /** Leaves the layout out when another row opens and closes the shown rows. */
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }
}
