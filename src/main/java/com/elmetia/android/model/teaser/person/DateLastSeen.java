/*
 * Keeps the Year and Month of a last sighting as strings. No setters are given, so the values are
 * set by Gson when it parses.
 */
package com.elmetia.android.model.teaser.person;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Date Last Seen Detail
 *
 */
public class DateLastSeen implements Serializable {
    @SerializedName("Year")
    private String year;
    @SerializedName("Month")
    private String month;

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }
}
