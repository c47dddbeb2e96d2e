/*
 * Immutable Serializable entry whose four values are set once by the constructor and only read
 * through getters.
 */
package com.elmetia.android.item;

import java.io.Serializable;

/**
 * Table-of-contents entry of a report: icon (drawable resource id), title, whether the section is
 * locked, and its record count (-1 when there is no count). Serializable because it travels inside
 * ReportData.
 */
public class SectionTocItem implements Serializable {

    private int iconResource;
    private String title;
    private boolean locked;
    /**
     * A value of -1 means no count, so 0 still reads as a real count of zero; check for -1 before
     * showing it.
     */
    private int count;

    public SectionTocItem(int iconResource, String title, boolean locked, int count) {
        this.iconResource = iconResource;
        this.title = title;
        this.locked = locked;
        this.count = count;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getCount() {
        return count;
    }
}
