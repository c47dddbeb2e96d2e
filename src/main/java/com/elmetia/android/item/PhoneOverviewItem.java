/*
 * Immutable pair of strings for one list row: both values are fixed by the constructor and only
 * read back, with no null checks.
 */
package com.elmetia.android.item;

import java.io.Serializable;

/**
 * Section header with a help text (the description). Serializable because it travels inside
 * ReportData.
 */
public class PhoneOverviewItem implements Serializable {

    /**
     * Shown as the header text; a null passed in is stored unchanged.
     */
    private String title;
    private String description;

    public PhoneOverviewItem(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
