/*
 * Extends BaseResponse with the recent reports read from the reports key; the list stays null
 * rather than empty when the response omits it.
 */
package com.elmetia.android.networking.response.report;

import com.elmetia.android.model.report.RecentReport;
import com.elmetia.android.networking.response.BaseResponse;

import java.util.List;

public class RecentReportsResponse extends BaseResponse {
    private List<RecentReport> reports;

    public List<RecentReport> getReports() {
        return reports;
    }

    public void setReports(List<RecentReport> reports) {
        this.reports = reports;
    }
}
