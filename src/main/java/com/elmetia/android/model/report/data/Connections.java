/*
 * Holds relatives, associates and neighbors as untyped Object fields, so Gson fills each one with
 * whatever shape the JSON has: a map for an object, a list for an array, or a string, number or
 * boolean. Callers must check the runtime type before casting.
 */
package com.elmetia.android.model.report.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Connections implements Serializable {


    @SerializedName("relatives")
    private Object relatives;


    @SerializedName("associates")
    private Object associates;


    @SerializedName("neighbors")
    private Object neighbors;

    public Object getRelatives() {
        return relatives;
    }

    public void setRelatives(Object relatives) {
        this.relatives = relatives;
    }

    public Object getAssociates() {
        return associates;
    }

    public void setAssociates(Object associates) {
        this.associates = associates;
    }

    public Object getNeighbors() {
        return neighbors;
    }

    public void setNeighbors(Object neighbors) {
        this.neighbors = neighbors;
    }
}
