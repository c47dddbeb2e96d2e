/*
 * Models an address with its full one-line form, split parts, coordinates with distance and
 * precision, and a property-record flag. getStreetAddress rebuilds a street line from the parts.
 * The other accessors return stored values, and coordinates stay strings.
 */
package com.elmetia.android.model.report.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address extends Base implements Serializable {

    /**
     * These four fields have no annotations, so Gson matches them to JSON keys of the same names,
     * and all four stay strings.
     */
    private String distance, precision, latitude, longitude;


    @SerializedName("full")
    private String fullAddress;


    @SerializedName("parts")
    private AddressParts parts;


    @SerializedName("property_record_available")
    private boolean propertyRecordAvailable;

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public AddressParts getParts() {
        return parts;
    }

    public void setParts(AddressParts parts) {
        this.parts = parts;
    }

    /**
     * Joins house number, pre-direction, street name, post-direction, street type and unit, in
     * that order. It skips any part that TextUtils.isEmpty finds null or empty and puts one space
     * before each later part. For example, 12, N, Main and St give "12 N Main St". With no house
     * number the result starts with a space, and with every part empty it is the empty string.
     * parts must be non-null.
     */
    public String getStreetAddress() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(parts.getHouseNumber()))
            builder.append(parts.getHouseNumber());
        if (!TextUtils.isEmpty(parts.getPreDirection()))
            builder.append(" ").append(parts.getPreDirection());
        if (!TextUtils.isEmpty(parts.getStreetName()))
            builder.append(" ").append(parts.getStreetName());
        if (!TextUtils.isEmpty(parts.getPostDirection()))
            builder.append(" ").append(parts.getPostDirection());
        if (!TextUtils.isEmpty(parts.getStreetType()))
            builder.append(" ").append(parts.getStreetType());
        if (!TextUtils.isEmpty(parts.getUnit()))
            builder.append(" ").append(parts.getUnit());
        return builder.toString();
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public boolean isPropertyRecordAvailable() {
        return propertyRecordAvailable;
    }

    public void setPropertyRecordAvailable(boolean propertyRecordAvailable) {
        this.propertyRecordAvailable = propertyRecordAvailable;
    }
}
