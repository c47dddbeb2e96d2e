/*
 * Wraps one phone number string that Gson fills from "number"; the setter lets code build or
 * replace the entry after parsing.
 */
package com.elmetia.android.model.report.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a report's "phones" list.
 */
public class Phone implements Serializable {
    @SerializedName("number")
    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
