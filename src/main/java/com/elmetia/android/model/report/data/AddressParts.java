/*
 * Read-only Gson model: each address field is filled from its JSON key and only read through
 * getters, so a formatted line has to be joined from these parts by the caller.
 */
package com.elmetia.android.model.report.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "parts" object of a report address: the address split into its fields.
 */
public class AddressParts implements Serializable {
    @SerializedName("house_number")
    private String houseNumber;
    /**
     * Any part may be missing, leaving null, so code joining the parts must skip nulls, since Java
     * string concatenation turns null into the text null.
     */
    @SerializedName("pre_direction")
    private String preDirection;
    @SerializedName("street_name")
    private String streetName;
    @SerializedName("post_direction")
    private String postDirection;
    @SerializedName("street_type")
    private String streetType;
    @SerializedName("unit")
    private String unit;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    /**
     * A String, not a number, so leading zeros are kept as sent.
     */
    @SerializedName("zip_code")
    private String zipCode;

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getPreDirection() {
        return preDirection;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getPostDirection() {
        return postDirection;
    }

    public String getStreetType() {
        return streetType;
    }

    public String getUnit() {
        return unit;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }
}
