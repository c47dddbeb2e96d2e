/*
 * Holds the fields that an arrest and a court ruling share: the offense text, its level, date,
 * case number and disposition, all kept as strings. Subclasses such as Court add their own keys on
 * top, and Gson fills the inherited fields from the same JSON object. Dates are not parsed.
 */
package com.elmetia.android.model.report.data.court.criminal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the "arrest" and "court" objects of a criminal offense both hold, built by ReportParser
 * from the keys named here.
 */
public class BaseOffense implements Serializable {
    @SerializedName("offense")
    private String offense;
    /**
     * The level stays as received text rather than one of a fixed set of values, so any level
     * string the data sends is kept.
     */
    @SerializedName("level")
    private String level;
    @SerializedName("date")
    private String date;
    @SerializedName("case_number")
    private String caseNumber;
    @SerializedName("disposition")
    private String disposition;

    public String getOffense() {
        return offense;
    }

    public void setOffense(String offense) {
        this.offense = offense;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }
}
