/*
 * Read-only Gson model with three string fields filled by their JSON keys; a key missing from the
 * response leaves its field null.
 */
package com.elmetia.android.model.report;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "report_meta_data" object of a report monitor (GET report_monitors.json): what the
 * monitored report is about.
 */
public class ReportMetaData implements Serializable {
    @SerializedName("location")
    private String location;
    @SerializedName("email")
    private String email;
    /**
     * Kept as the raw string from the response, with no checks on its form.
     */
    @SerializedName("full_size_image")
    private String fullSizeImage;

    public String getLocation() {
        return location;
    }

    public String getEmail() {
        return email;
    }

    public String getFullSizeImage() {
        return fullSizeImage;
    }
}
