/*
 * Pairs a mark's kind with a free-text description, both strings read by Gson without setters;
 * either stays null when its key is absent.
 */
package com.elmetia.android.model.report.sexoffender;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a sex offender's "markings": the kind of mark (e.g. "tattoo") and its details.
 */
public class Marking implements Serializable {
    @SerializedName("marking")
    private String marking;
    @SerializedName("details")
    private String details;

    public String getMarking() {
        return marking;
    }

    public String getDetails() {
        return details;
    }
}
