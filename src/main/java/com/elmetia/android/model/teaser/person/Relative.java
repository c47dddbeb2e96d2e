/*
 * Holds a relative's identifier and name parts, which Gson reads from the capitalized keys First,
 * Middle, Last and Suffix; getters cover only the first, middle and last names.
 */
package com.elmetia.android.model.teaser.person;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Relative Detail
 *
 */
public class Relative implements Serializable {
    @SerializedName("bvid")
    private String elmeTiaId;
    @SerializedName("First")
    private String firstName;
    @SerializedName("Middle")
    private String middleName;
    @SerializedName("Last")
    private String lastName;
    @SerializedName("Suffix")
    private String suffix;

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }
}
