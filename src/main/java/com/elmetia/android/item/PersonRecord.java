/*
 * A mutable bean of five strings and two flags, with a getter and a setter for each. It declares
 * no constructor, so every string starts as null and both flags start as false until they are set.
 */
package com.elmetia.android.item;

import java.io.Serializable;

/**
 * Header row of a report. Its name fields carry the header's values (see
 * UniversalReportActivity): firstName the report type, lastName the title, middleName the
 * subtitle. Serializable because it travels inside ReportData.
 */
public class PersonRecord implements Serializable {

    private String firstName;
    private String middleName;
    private String lastName;
    /**
     * Suffix and nickname are kept beside the three name fields; any code that reads them must
     * handle null when they were never set.
     */
    private String suffix;
    private String nickname;
    /**
     * The boolean getters are named getVerified and getActive, not isVerified and isActive.
     */
    private boolean verified;
    private boolean active;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean getVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
