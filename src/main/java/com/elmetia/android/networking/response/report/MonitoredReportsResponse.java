/*
 * Extends BaseResponse with the monitored reports listed under the report_monitors key.
 */
package com.elmetia.android.networking.response.report;

import com.elmetia.android.model.report.MonitoredReport;
import com.elmetia.android.networking.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MonitoredReportsResponse extends BaseResponse {
    /**
     * The list is null, not empty, when the key is absent, so it needs a null check before
     * iterating.
     */
    @SerializedName("report_monitors")
    private List<MonitoredReport> reportMonitors;

    public List<MonitoredReport> getReportMonitors() {
        return reportMonitors;
    }

    public void setReportMonitors(List<MonitoredReport> reportMonitors) {
        this.reportMonitors = reportMonitors;
    }
}
