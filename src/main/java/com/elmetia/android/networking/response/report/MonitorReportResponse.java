package com.elmetia.android.networking.response.report;

import com.elmetia.android.networking.response.BaseResponse;

/**
 * Body of PATCH on a report monitor (monitoring switched on or off); only meta is read.
 */
public class MonitorReportResponse extends BaseResponse {
}
