/*
 * Holds per-type report counts from the report_quantities JSON block, each int mapped to a key
 * ending in _reports_count, and a missing key leaves its count at 0. The total is stored as sent
 * and is not computed from the four typed counts, so nothing here keeps it equal to their sum.
 */
package com.elmetia.android.networking.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportQuantities implements Serializable {
    /**
     * The field names say Report while the keys say reports, so the annotations, not the field
     * names, must match the server keys and cannot be dropped.
     */
    @SerializedName("total_reports_count")
    private int totalReportCount;
    @SerializedName("property_reports_count")
    private int propertyReportCount;
    @SerializedName("person_reports_count")
    private int personReportCount;
    @SerializedName("phone_reports_count")
    private int phoneReportCount;
    @SerializedName("email_reports_count")
    private int emailReportCount;

    public int getTotalReportCount() {
        return totalReportCount;
    }

    public void setTotalReportCount(int totalReportCount) {
        this.totalReportCount = totalReportCount;
    }

    public int getPropertyReportCount() {
        return propertyReportCount;
    }

    public void setPropertyReportCount(int propertyReportCount) {
        this.propertyReportCount = propertyReportCount;
    }

    public int getPersonReportCount() {
        return personReportCount;
    }

    public void setPersonReportCount(int personReportCount) {
        this.personReportCount = personReportCount;
    }

    public int getPhoneReportCount() {
        return phoneReportCount;
    }

    public void setPhoneReportCount(int phoneReportCount) {
        this.phoneReportCount = phoneReportCount;
    }

    public int getEmailReportCount() {
        return emailReportCount;
    }

    public void setEmailReportCount(int emailReportCount) {
        this.emailReportCount = emailReportCount;
    }
}
