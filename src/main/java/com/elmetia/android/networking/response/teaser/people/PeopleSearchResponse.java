/*
 * Top-level shape of a people search teaser result: a nested PeopleResponse, a link, two timing
 * values, counts of removed records and relatives, and an exact flag. Every field has an explicit
 * SerializedName; most repeat the field name, while the lower-case keys removedrecords and
 * removedrelatives map to camelCase fields. Missing numeric keys read as 0 and a missing exact
 * flag reads as false.
 */
package com.elmetia.android.networking.response.teaser.people;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeopleSearchResponse implements Serializable {
    /**
     * Both timing values are doubles, so fractional JSON numbers parse without loss.
     */
    @SerializedName("dataTime")
    private double dataTime;
    @SerializedName("time")
    private double time;
    @SerializedName("link")
    private String link;
    @SerializedName("response")
    private PeopleResponse response;
    @SerializedName("removedrecords")
    private int removedRecords;
    @SerializedName("exact")
    private boolean exact;
    @SerializedName("removedrelatives")
    private int removedRelatives;

    public PeopleResponse getResponse() {
        return response;
    }

    public void setResponse(PeopleResponse response) {
        this.response = response;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public double getDataTime() {
        return dataTime;
    }

    public void setDataTime(double dataTime) {
        this.dataTime = dataTime;
    }

    public int getRemovedRecords() {
        return removedRecords;
    }

    public void setRemovedRecords(int removedRecords) {
        this.removedRecords = removedRecords;
    }

    public int getRemovedRelatives() {
        return removedRelatives;
    }

    public void setRemovedRelatives(int removedRelatives) {
        this.removedRelatives = removedRelatives;
    }

    public boolean isExact() {
        return exact;
    }

    public void setExact(boolean exact) {
        this.exact = exact;
    }
}
