/*
 * Holds the user's profile from the "user_info" object of Account: names, email, join date, user
 * code, and several compliance and display flags. Apart from getFullName, which builds a display
 * name from firstName and lastName, every member is a plain accessor.
 */
package com.elmetia.android.model.account;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class UserInfo implements Serializable {
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * Written only by setFullName; getFullName never reads it, so a value set here does not appear
     * in that getter's result.
     */
    private String fullName;
    private String email;
    private String password;
    @SerializedName("optout_options")
    private boolean optOutOptions;
    /**
     * Boolean flags default to false when their keys are missing, so a response without
     * "pp_version_bad" or "tos_version_bad" reads as not bad.
     */
    @SerializedName("pp_version_bad")
    private boolean privacyPolicyVersionBad;
    @SerializedName("tos_version_bad")
    private boolean tosVersionBad;
    /**
     * Parsed by Gson's Date handling, so the JSON value must match the date format the Gson
     * instance is set up for, or deserialisation fails.
     */
    @SerializedName("join_date")
    private Date joinDate;
    @SerializedName("user_code")
    private String userCode;
    @SerializedName("optout_deleted")
    private boolean optOutDeleted;
    @SerializedName("noncompliant")
    private boolean nonCompliant;
    @SerializedName("hide_person_video")
    private boolean hidePersonVideo;

    @SerializedName("hide_property_video")
    private boolean hidePropertyVideo;

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Builds the name from firstName then lastName, skipping any part that TextUtils.isEmpty
     * reports as null or empty; a space is added before lastName only. For example, "A" and "B"
     * give "A B", "A" and null give "A", null and "B" give " B" with a leading space, and both
     * missing give "".
     */
    public String getFullName() {
        StringBuilder fullName = new StringBuilder();
        if (!TextUtils.isEmpty(this.firstName)) {
            fullName.append(this.firstName);
        }
        if (!TextUtils.isEmpty(this.lastName)) {
            fullName.append(" ").append(this.lastName);
        }
        return fullName.toString();
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isOptOutOptions() {
        return this.optOutOptions;
    }

    public void setOptOutOptions(boolean optOutOptions) {
        this.optOutOptions = optOutOptions;
    }

    public String getUserCode() {
        return this.userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Date getJoinDate() {
        return this.joinDate;
    }

    public void setJoinDate(Date joinDate) {
        this.joinDate = joinDate;
    }

    public boolean isTosVersionBad() {
        return this.tosVersionBad;
    }

    public void setTosVersionBad(boolean tosVersionBad) {
        this.tosVersionBad = tosVersionBad;
    }

    public boolean isPrivacyPolicyVersionBad() {
        return this.privacyPolicyVersionBad;
    }

    public void setPrivacyPolicyVersionBad(boolean privacyPolicyVersionBad) {
        this.privacyPolicyVersionBad = privacyPolicyVersionBad;
    }

    public boolean isNonCompliant() {
        return this.nonCompliant;
    }

    public void setNonCompliant(boolean nonCompliant) {
        this.nonCompliant = nonCompliant;
    }

    public boolean isOptOutDeleted() {
        return this.optOutDeleted;
    }

    public void setOptOutDeleted(boolean optOutDeleted) {
        this.optOutDeleted = optOutDeleted;
    }

    public boolean isHidePersonVideo() {
        return this.hidePersonVideo;
    }

    public void setHidePersonVideo(boolean hidePersonVideo) {
        this.hidePersonVideo = hidePersonVideo;
    }

    public boolean isHidePropertyVideo() {
        return this.hidePropertyVideo;
    }

    public void setHidePropertyVideo(boolean hidePropertyVideo) {
        this.hidePropertyVideo = hidePropertyVideo;
    }
}
