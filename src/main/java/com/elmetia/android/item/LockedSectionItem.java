/*
 * Holds the title and description of one locked section entry; both are set once in the
 * constructor and exposed only through getters.
 */
package com.elmetia.android.item;

/**
 * A locked report section, listed inside a "more information" row.
 */
public class LockedSectionItem {

    private String title;
    private String description;

    public LockedSectionItem(String title, String description) {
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
