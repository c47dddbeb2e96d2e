/*
 * Holds a place's name, address, map image URL and coordinates. The name and address are fixed,
 * while the URL and the coordinates have setters so they can be filled in after the record is
 * built.
 */
package com.elmetia.android.item;

import com.elmetia.android.model.report.data.Address;

/**
 * Map row of a report. The tag is the static map image URL; when it is null the adapter geocodes
 * the address and stores the URL and coordinates back here.
 */
public class LocationRecord {

    private String name;
    private String tag;
    private Address address;
    /**
     * The coordinates have setters but no getters in this class, so nothing here reads them back.
     */
    private double latitude;
    private double longitude;

    public LocationRecord(String name, String tag, Address address, double latitude, double longitude) {
        this.name = name;
        this.tag = tag;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Latitude and longitude are set separately, so a caller that sets only one leaves the other
     * at its constructor value.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
