/*
 * Keeps one parole period as unparsed start and end date strings. Either stays null when absent,
 * so an entry with no end date simply returns null from getEndDate.
 */
package com.elmetia.android.model.report.data.court.criminal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the "parole" list of a criminal record's "sentences".
 */
public class Parole implements Serializable {
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
