/*
 * Serializable header value whose icon is optional: the boolean flag, not the id, says whether
 * there is an icon.
 */
package com.elmetia.android.item;

import java.io.Serializable;

/**
 * Section header row of a report, with an optional icon (a drawable resource id shown when hasIcon
 * is true). Serializable because it travels inside ReportData.
 */
public class SectionHeaderItem implements Serializable {

    private String title;
    private int iconResource;
    private boolean hasIcon;

    /**
     * Title-only form: delegates with id 0 and hasIcon false, so callers must check hasIcon before
     * using getIconResource.
     */
    public SectionHeaderItem(String title) {
        this(title, 0, false);
    }

    public SectionHeaderItem(String title, int iconResource, boolean hasIcon) {
        this.title = title;
        this.iconResource = iconResource;
        this.hasIcon = hasIcon;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }

    public boolean hasIcon() {
        return hasIcon;
    }
}
