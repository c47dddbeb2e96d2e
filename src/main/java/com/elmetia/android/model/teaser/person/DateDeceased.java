/*
 * Holds one date-of-death entry from the DOD and DeadAge JSON keys; deadAge is a primitive, so it
 * reads 0 when the key is missing.
 */
package com.elmetia.android.model.teaser.person;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DateDeceased implements Serializable{
    @SerializedName("DOD")
    private TeaserDate date;
    @SerializedName("DeadAge")
    private int deadAge;

    public TeaserDate getDate() {
        return date;
    }

    public void setDate(TeaserDate date) {
        this.date = date;
    }

    public int getDeadAge() {
        return deadAge;
    }
}
