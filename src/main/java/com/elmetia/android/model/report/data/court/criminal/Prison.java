/*
 * Serializable holder for three string values bound by Gson. The admitted and scheduled release
 * dates come from snake_case keys and stay unparsed text, while "type" matches by field name. A
 * missing key leaves its field null, so callers check for null before formatting or comparing.
 */
package com.elmetia.android.model.report.data.court.criminal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Prison implements Serializable {
    private String type;

    @SerializedName("admitted_date")
    private String admittedDate;

    @SerializedName("scheduled_release_date")
    private String scheduledReleaseDate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdmittedDate() {
        return admittedDate;
    }

    public void setAdmittedDate(String admittedDate) {
        this.admittedDate = admittedDate;
    }

    public String getScheduledReleaseDate() {
        return scheduledReleaseDate;
    }

    public void setScheduledReleaseDate(String scheduledReleaseDate) {
        this.scheduledReleaseDate = scheduledReleaseDate;
    }
}
