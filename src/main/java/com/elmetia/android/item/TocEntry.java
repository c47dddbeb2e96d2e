/*
 * Immutable entry pairing a title with a list index fixed at construction, so it points to the
 * wrong row if rows are later inserted before that index.
 */
package com.elmetia.android.item;

/**
 * Entry of a report's table-of-contents overlay: a title and the list position it scrolls to.
 */
public class TocEntry {

    private String title;
    private int position;

    public TocEntry(String title, int position) {
        this.title = title;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }
}
