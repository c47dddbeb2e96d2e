/*
 * Keeps the photo list by reference through a plain setter and getter; getImages returns null
 * until setImages has been called.
 */
package com.elmetia.android.item;

import com.elmetia.android.model.report.data.Image;

import java.util.List;

/**
 * The photos of a report, shown together in one grid row.
 */
public class ImageList {

    private List<Image> images;

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }
}
