/*
 * Holds four values for one row, all set once in the constructor and read back through getters
 * only; none of them can change later.
 */
package com.elmetia.android.item;

/**
 * Locked section up-sell row of a report section page. The count is a drawable resource id (the
 * section's lock picture). The summary is the up-sell text, shown as the row's body; the
 * description is the short line under the title, such as the number of records available.
 */
public class CountedDescription {

    private String title;
    private String summary;
    private int count;
    private String description;

    /**
     * Summary and description are both Strings, so swapping them at a call site still compiles but
     * puts the up-sell text on the short line.
     */
    public CountedDescription(String title, String summary, int count, String description) {
        this.title = title;
        this.summary = summary;
        this.count = count;
        this.description = description;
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

    public String getSummary() {
        return summary;
    }
}
