/*
 * Holds the "alert_me" object of Account: an access flag plus a nested settings object, both
 * filled by Gson.
 */
package com.elmetia.android.model.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportMonitoringInfo implements Serializable {
    @SerializedName("has_access")
    private boolean hasAccess;
    @SerializedName("settings")
    private ReportMonitoringSettingsResult settings;

    /**
     * The getter is named hasAccess rather than isHasAccess; it returns false when the
     * "has_access" key is absent.
     */
    public boolean hasAccess() {
        return hasAccess;
    }

    public void setHasAccess(boolean hasAccess) {
        this.hasAccess = hasAccess;
    }

    public ReportMonitoringSettingsResult getSettings() {
        return settings;
    }

    public void setSettings(ReportMonitoringSettingsResult settings) {
        this.settings = settings;
    }
}
