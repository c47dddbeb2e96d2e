/*
 * Gson fills city and state as strings, while company and nxxUseType take whatever JSON type
 * arrives: a string stays a String, a number becomes a Double, an object a map and an array a
 * list, and null or a missing key leaves null. Callers must check the type before using those two.
 */
package com.elmetia.android.networking.response.teaser.phone;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "results" object of the phone teaser search (/hk/dd/free/phoneinfo): where the number is
 * registered, its carrier and its line type ("W" mobile, "L" landline). Carrier and line type are
 * typed Object because ReportParser accepts only a non-empty string there and shows "searched"
 * for anything else.
 */
public class PhoneResults implements Serializable {
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("company")
    private Object company;
    @SerializedName("nxx_use_type")
    private Object nxxUseType;

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public Object getCompany() {
        return company;
    }

    public Object getNxxUseType() {
        return nxxUseType;
    }
}
