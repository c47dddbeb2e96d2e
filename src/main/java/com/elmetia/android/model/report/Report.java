/*
 * Only three keys map to fields here; any other key in the object, such as person or property, is
 * skipped when Gson fills this class.
 */
package com.elmetia.android.model.report;

import com.elmetia.android.model.report.email.Social;
import com.elmetia.android.model.report.phone.Phone;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "report" object of GET reports/{permalink}.json. A person or property report carries
 * "person" / "property", which ReportParser reads from the raw JSON; an email report carries
 * "social" and a phone report "phone".
 */
public class Report implements Serializable {
    @SerializedName("report_monitoring_enabled")
    private boolean reportMonitoringEnabled;
    /**
     * Null for reports without a social block, so check before use; the same holds for phone.
     */
    @SerializedName("social")
    private Social social;
    @SerializedName("phone")
    private Phone phone;

    public boolean isReportMonitoringEnabled() {
        return reportMonitoringEnabled;
    }

    public Social getSocial() {
        return social;
    }

    public Phone getPhone() {
        return phone;
    }
}
