/*
 * Read-only Gson model of one recent report: fields are filled by their JSON keys and exposed only
 * through getters, and any key absent from the response leaves its field null, or false for
 * alertMe.
 */
package com.elmetia.android.model.report;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the "reports" array of GET reports.json (the user's recent reports). Which of the
 * subject fields is filled depends on report_type (person, social_network, reverse_phone or
 * property report).
 */
public class RecentReport implements Serializable {
    @SerializedName("permalink")
    private String permalink;
    @SerializedName("report_type")
    private String reportType;
    /**
     * True when the report is monitored for changes.
     */
    @SerializedName("alert_me")
    private boolean alertMe;
    /**
     * Each subject field is nullable, and a report of one type may leave the others null, so read
     * the fields that match reportType.
     */
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("location")
    private String location;
    @SerializedName("email")
    private String email;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("address")
    private String address;
    /**
     * The age is a String as sent, not a number, so it needs parsing before any arithmetic and may
     * be null.
     */
    @SerializedName("age")
    private String age;
    /**
     * In the form "yyyy-MM-dd HH:mm:ss zzz".
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("full_size_image")
    private String fullSizeImage;

    public String getPermalink() {
        return permalink;
    }

    public String getReportType() {
        return reportType;
    }

    public boolean isAlertMe() {
        return alertMe;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLocation() {
        return location;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    /**
     * Returned unparsed; callers need a matching date pattern to turn it into a date.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public String getFullSizeImage() {
        return fullSizeImage;
    }
}
