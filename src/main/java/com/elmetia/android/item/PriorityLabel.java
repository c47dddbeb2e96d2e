/*
 * Immutable row value: the int and the title are set once by the constructor and only read
 * afterwards, so a change needs a new label.
 */
package com.elmetia.android.item;

/**
 * Plan title row of the V2 upgrade screen; the priority is the plan's drawable resource id.
 */
public class PriorityLabel {

    private int priority;
    private String title;

    public PriorityLabel(int priority, String title) {
        this.priority = priority;
        this.title = title;
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }
}
