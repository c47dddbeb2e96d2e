/*
 * Bundles an icon id with two lines of text for one footer row; the values are fixed in the
 * constructor and read through getters.
 */
package com.elmetia.android.item;

/**
 * Feature row in the footer of the V2 upgrade screen: a drawable resource id, a title and a
 * subtitle.
 */
public class FooterFeatureItem {

    /**
     * Stored without any check that it names a drawable.
     */
    private int imageResource;
    private String title;
    private String subtitle;

    public FooterFeatureItem(int imageResource, String title, String subtitle) {
        this.imageResource = imageResource;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
