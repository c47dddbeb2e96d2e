/*
 * Holds a single email address that Gson reads from the "email_address" key; a missing key leaves
 * it null.
 */
package com.elmetia.android.model.report.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a report's "emails" list.
 */
public class Email implements Serializable {
    @SerializedName("email_address")
    private String emailAddress;

    public String getEmailAddress() {
        return emailAddress;
    }
}
