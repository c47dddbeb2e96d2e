/*
 * Immutable header value with three parts fixed at construction; unlike SectionHeaderItem it has
 * no flag saying whether the id is set, and it is not Serializable.
 */
package com.elmetia.android.item;

/**
 * Section header row with a picture (a drawable resource id) and a description.
 */
public class SectionHeaderItem2 {

    private String title;
    private String description;
    private int iconResource;

    public SectionHeaderItem2(String title, String description, int iconResource) {
        this.title = title;
        this.description = description;
        this.iconResource = iconResource;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconResource() {
        return iconResource;
    }
}
