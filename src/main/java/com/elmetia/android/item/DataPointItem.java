/*
 * Holds one title and description pair plus a flag for how the description is drawn; the values
 * are set only through the constructors and have no setters.
 */
package com.elmetia.android.item;

import java.io.Serializable;

/**
 * A titled value in a report. When html is true the description is shown as parsed HTML,
 * otherwise as plain text. Serializable because it travels inside ReportData.
 */
public class DataPointItem implements Serializable {

    private String title;
    private String description;
    private boolean html;

    /**
     * Delegates with html set to false, so a caller that leaves out the flag always gets plain
     * text.
     */
    public DataPointItem(String title, String description) {
        this(title, description, false);
    }

    public DataPointItem(String title, String description, boolean html) {
        this.title = title;
        this.description = description;
        this.html = html;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isHtml() {
        return html;
    }
}
