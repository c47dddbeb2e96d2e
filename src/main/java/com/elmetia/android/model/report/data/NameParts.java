/*
 * Gives the first name out of a name's parts, read by Gson; the field is null if "first_name" is
 * missing.
 */
package com.elmetia.android.model.report.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "parts" object of a report name; only the first name is read.
 */
public class NameParts implements Serializable {
    @SerializedName("first_name")
    private String firstName;

    public String getFirstName() {
        return firstName;
    }
}
