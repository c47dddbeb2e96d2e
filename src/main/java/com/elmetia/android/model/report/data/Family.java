/*
 * Groups a person's marriage and divorce records as two lists that Gson fills from "marriages" and
 * "divorces". Either list is null when its key is absent, so a reader must check for null before
 * iterating.
 */
package com.elmetia.android.model.report.data;

import com.elmetia.android.model.report.data.court.marriage.Divorce;
import com.elmetia.android.model.report.data.court.marriage.Marriage;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "family" object of a person's "courts": the marriage and divorce records.
 */
public class Family implements Serializable {
    @SerializedName("marriages")
    private List<Marriage> marriages;
    @SerializedName("divorces")
    private List<Divorce> divorces;

    public List<Marriage> getMarriages() {
        return marriages;
    }

    public List<Divorce> getDivorces() {
        return divorces;
    }
}
