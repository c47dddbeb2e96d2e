/*
 * Describes one job as three strings: employer, job title and industry, each filled by Gson from
 * its key. Each is null when absent, and with no setters only deserialization sets them.
 */
package com.elmetia.android.model.report.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a report's "jobs" list.
 */
public class ProfessionalExperience implements Serializable {
    @SerializedName("company")
    private String company;
    @SerializedName("title")
    private String title;
    @SerializedName("industry")
    private String industry;

    public String getCompany() {
        return company;
    }

    public String getTitle() {
        return title;
    }

    public String getIndustry() {
        return industry;
    }
}
