/*
 * Holds one county's criminal record coverage as read from JSON, with the county name under the
 * county key and three boolean flags that stay false when their key is absent; being Serializable,
 * it can be written through Java serialization.
 */
package com.elmetia.android.networking.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CriminalCoverageCounty implements Serializable {
    @SerializedName("county")
    private String name;
    /**
     * Without SerializedName, this flag is matched by the JSON key doc, the field name itself.
     */
    private boolean doc;
    @SerializedName("arrest_logs")
    private boolean arrestLogs;
    @SerializedName("court_records")
    private boolean courtRecords;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDoc() {
        return doc;
    }

    public void setDoc(boolean doc) {
        this.doc = doc;
    }

    public boolean isArrestLogs() {
        return arrestLogs;
    }

    public void setArrestLogs(boolean arrestLogs) {
        this.arrestLogs = arrestLogs;
    }

    public boolean isCourtRecords() {
        return courtRecords;
    }

    public void setCourtRecords(boolean courtRecords) {
        this.courtRecords = courtRecords;
    }
}
