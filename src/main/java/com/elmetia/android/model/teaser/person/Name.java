/*
 * Holds a teaser name split into first, middle, last and suffix strings, read by Gson from
 * capitalised keys. Matching is case-sensitive, so each field stays null when its exact key is
 * absent, and a name without a middle name or suffix simply returns null for those.
 */
package com.elmetia.android.model.teaser.person;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An entry of a teaser record's "Names" (people teaser search). Keys are capitalised, as in
 * Relative.
 */
public class Name implements Serializable {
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

    public String getSuffix() {
        return suffix;
    }
}
