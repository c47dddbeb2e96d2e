/*
 * Adds to the fields inherited from BaseResponse one object of report monitoring settings, read
 * from the JSON key result and null when that key is absent.
 */
package com.elmetia.android.networking.response.account;

import com.elmetia.android.model.account.ReportMonitoringSettingsResult;
import com.elmetia.android.networking.response.BaseResponse;

public class AlertMeSettingsResponse extends BaseResponse {
    private ReportMonitoringSettingsResult result;

    public ReportMonitoringSettingsResult getResult() {
        return result;
    }

    public void setResult(ReportMonitoringSettingsResult result) {
        this.result = result;
    }
}
