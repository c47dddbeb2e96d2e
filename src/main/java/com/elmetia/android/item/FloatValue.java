/*
 * Wraps one float fixed in the constructor; the class declares no accessor for it.
 */
package com.elmetia.android.item;

import java.io.Serializable;

/**
 * Spacer row; the value is its height in pixels. Serializable because it travels inside
 * ReportData.
 */
public class FloatValue implements Serializable {

    private float value;

    public FloatValue(float value) {
        this.value = value;
    }
}
