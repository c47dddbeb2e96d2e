/*
 * Adds the report_info block to the fields inherited from Base, so a report response carries its
 * query and report identifiers and timing next to whatever Base declares.
 */
package com.elmetia.android.model.report;

import com.elmetia.android.model.report.data.Base;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseReportEntity extends Base implements Serializable {


    @SerializedName("report_info")
    private ReportInformation reportInformation;

    public ReportInformation getReportInformation() {
        return reportInformation;
    }

    public void setReportInformation(ReportInformation reportInformation) {
        this.reportInformation = reportInformation;
    }
}
