/*
 * Maps a geocoder reply through nested classes: the top object holds entities, entities hold a
 * list of locations, and each location holds a latitude and a longitude. A caller reaches a point
 * with getEntities().getLocations().get(0) and must check each step for null and the list for
 * emptiness. It does not extend BaseResponse, so it has no meta or polling.
 */
package com.elmetia.android.networking.response.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Body of GET /hk/dd/v2/location (in-house geocoder):
 * {"entities": {"locations": [{"latitude": .., "longitude": ..}]}}.
 */
public class GeocoderResponse implements Serializable {
    @SerializedName("entities")
    private Entities entities;

    public Entities getEntities() {
        return entities;
    }

    /**
     * The "entities" object: the locations found for the address, best first.
     */
    public static class Entities implements Serializable {
        @SerializedName("locations")
        private List<Location> locations;

        public List<Location> getLocations() {
            return locations;
        }
    }

    /**
     * One geocoded point; a missing coordinate reads as 0.
     */
    public static class Location implements Serializable {
        @SerializedName("latitude")
        private double latitude;
        @SerializedName("longitude")
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
