package com.elmetia.android.networking.response.account;

import com.elmetia.android.networking.response.BaseResponse;

/**
 * Body of GET receipts.json; nothing beyond meta is read.
 */
public class ReceiptsResponse extends BaseResponse {
}
