/*
 * Extends BaseResponse with a full report, its locked sections and the upgrade options offered,
 * the last two mapped from snake_case keys. It declares Serializable itself, so serializing a
 * whole response succeeds only if the nested Report, LockedSections and UpgradeOption objects are
 * serializable too.
 */
package com.elmetia.android.networking.response.report;

import com.elmetia.android.model.report.Report;
import com.elmetia.android.model.subscription.UpgradeOption;
import com.elmetia.android.networking.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReportResponse extends BaseResponse implements Serializable {
    private Report report;
    /**
     * Null when the key is absent, which looks the same as a response that sent no locked sections
     * object.
     */
    @SerializedName("locked_sections")
    private LockedSections lockedSections;
    @SerializedName("upgrade_options")
    private List<UpgradeOption> upgradeOptions;

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    public LockedSections getLockedSections() {
        return lockedSections;
    }

    public void setLockedSections(LockedSections lockedSections) {
        this.lockedSections = lockedSections;
    }

    public List<UpgradeOption> getUpgradeOptions() {
        return upgradeOptions;
    }

    public void setUpgradeOptions(List<UpgradeOption> upgradeOptions) {
        this.upgradeOptions = upgradeOptions;
    }
}
