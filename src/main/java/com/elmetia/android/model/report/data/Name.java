/*
 * Pairs the full name, from JSON key full, with its split parts, from key parts, on top of the
 * fields from Base. Neither value is derived from the other here.
 */
package com.elmetia.android.model.report.data;

import com.google.gson.annotations.SerializedName;

public class Name extends Base {


    @SerializedName("full")
    private String fullName;
    @SerializedName("parts")
    private NameParts parts;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public NameParts getParts() {
        return parts;
    }

    public void setParts(NameParts parts) {
        this.parts = parts;
    }
}
