/*
 * Describes one connected person by an id, names, ages, addresses, dates of birth and dates of
 * death, on top of what it inherits from Base. Each field has its own setter, so an instance can
 * be filled entry by entry as well as by Gson. Ages and dates stay strings and are not parsed.
 */
package com.elmetia.android.model.report.person;

import com.elmetia.android.model.report.data.Address;
import com.elmetia.android.model.report.data.Base;
import com.elmetia.android.model.report.data.Name;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A person connected to the report's subject: an entry of the person's "connections"
 * "associates" (and, through Relative and Neighbor, "relatives" and "neighbors"). Built by
 * ReportParser from the keys named here and Base's first_seen / last_seen.
 */
public class Associate extends Base {
    @SerializedName("id")
    private String id;
    @SerializedName("names")
    private List<Name> names;
    @SerializedName("ages")
    private List<String> ages;
    @SerializedName("addresses")
    private List<Address> addresses;
    @SerializedName("dobs")
    private List<String> datesOfBirth;
    /**
     * A person with no recorded death has this list null or empty, depending on whether the key
     * came at all. Only a non-empty list holds a recorded death date.
     */
    @SerializedName("dods")
    private List<String> datesDeceased;

    public void setId(String id) {
        this.id = id;
    }

    public List<Name> getNames() {
        return names;
    }

    public void setNames(List<Name> names) {
        this.names = names;
    }

    public List<String> getAges() {
        return ages;
    }

    public void setAges(List<String> ages) {
        this.ages = ages;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<String> getDatesOfBirth() {
        return datesOfBirth;
    }

    public void setDatesOfBirth(List<String> datesOfBirth) {
        this.datesOfBirth = datesOfBirth;
    }

    public List<String> getDatesDeceased() {
        return datesDeceased;
    }

    public void setDatesDeceased(List<String> datesDeceased) {
        this.datesDeceased = datesDeceased;
    }
}
