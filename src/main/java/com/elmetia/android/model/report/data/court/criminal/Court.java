/*
 * Extends the shared offense fields with a free-text description of the ruling, so one JSON object
 * fills both the inherited fields and this one.
 */
package com.elmetia.android.model.report.data.court.criminal;

import com.google.gson.annotations.SerializedName;

/**
 * The "court" object of a criminal offense: the court's ruling, with its "description".
 */
public class Court extends BaseOffense {
    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
