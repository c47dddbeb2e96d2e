/*
 * Keeps a teaser address as city and state only, read by Gson from capitalised keys. Gson matches
 * keys case-sensitively, so a lowercase "city" in the JSON would not match and leaves the field
 * null.
 */
package com.elmetia.android.model.teaser.person;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An entry of a teaser record's "Addresses" (people teaser search). Keys are capitalised like the
 * record's other keys.
 */
public class Address implements Serializable {
    @SerializedName("City")
    private String city;
    @SerializedName("State")
    private String state;

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
