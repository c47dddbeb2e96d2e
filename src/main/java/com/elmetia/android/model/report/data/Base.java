/*
 * Serializable base for report records, holding two date strings that Gson fills from the response
 * and that setters can replace later.
 */
package com.elmetia.android.model.report.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What every report record (name, address, person, property, connection) may carry: the dates the
 * record was "first_seen" and "last_seen" in the sources, as sent.
 */
public class Base implements Serializable {
    /**
     * Stored as the raw string with no date parsing, so ordering or comparing them needs parsing
     * first.
     */
    @SerializedName("first_seen")
    private String firstSeen;
    @SerializedName("last_seen")
    private String lastSeen;

    public String getFirstSeen() {
        return firstSeen;
    }

    public void setFirstSeen(String firstSeen) {
        this.firstSeen = firstSeen;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }
}
