/*
 * Holds the title, description and count of one row, all set once in the constructor; the class
 * has no setters, so the values never change after the row is built.
 */
package com.elmetia.android.item;

/**
 * Locked section up-sell row. The count is a drawable resource id (the section's lock picture), as
 * the adapter passes it to setImageResource; zero keeps the layout's image.
 */
public class CountHolder {

    private String title;
    private String description;
    private int count;

    public CountHolder(String title, String description, int count) {
        this.title = title;
        this.description = description;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }
}
