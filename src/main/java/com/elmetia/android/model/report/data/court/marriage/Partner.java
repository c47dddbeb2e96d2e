/*
 * Describes the other party of a marriage or divorce by a party type, name, age, previous marital
 * status, birth state and address, all read by Gson with no setters. Age is kept as a string, so
 * it is neither parsed nor checked. A missing key leaves any field null.
 */
package com.elmetia.android.model.report.data.court.marriage;

import com.elmetia.android.model.report.data.Address;
import com.elmetia.android.model.report.data.Name;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "partner" object of a marriage or divorce record: the other party.
 */
public class Partner implements Serializable {
    @SerializedName("party_type")
    private String partyType;
    @SerializedName("name")
    private Name name;
    @SerializedName("age")
    private String age;
    @SerializedName("previous_marital_status")
    private String previousMaritalStatus;
    @SerializedName("birth_state")
    private String birthState;
    @SerializedName("address")
    private Address address;

    public String getPartyType() {
        return partyType;
    }

    public Name getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getPreviousMaritalStatus() {
        return previousMaritalStatus;
    }

    /**
     * The state the partner was born in.
     */
    public String getBirthState() {
        return birthState;
    }

    public Address getAddress() {
        return address;
    }
}
