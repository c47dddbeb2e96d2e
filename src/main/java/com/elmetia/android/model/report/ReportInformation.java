/*
 * Groups four report identifiers and timing values as strings taken unparsed from JSON. Ids,
 * response time and completion are not converted to numbers or dates here, so callers decide their
 * format. Any missing key leaves its field null.
 */
package com.elmetia.android.model.report;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportInformation implements Serializable {


    @SerializedName("query_id")
    private String queryId;


    @SerializedName("report_id")
    private String reportId;


    /**
     * Because this is a plain string, its unit and format are whatever the server sends.
     */
    @SerializedName("response_time")
    private String responseTime;


    @SerializedName("report_completion")
    private String reportCompletion;

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public String getReportCompletion() {
        return reportCompletion;
    }

    public void setReportCompletion(String reportCompletion) {
        this.reportCompletion = reportCompletion;
    }
}
