/*
 * Holds the title and description for an empty section row; both are set once in the constructor
 * and read through getters, with no setters.
 */
package com.elmetia.android.item;

/**
 * Row shown in place of a report section that has no records.
 */
public class EmptySectionItem {

    private String title;
    private String description;

    public EmptySectionItem(String title, String description) {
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
