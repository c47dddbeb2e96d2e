package com.elmetia.android.networking.response.session;

import com.elmetia.android.networking.response.BaseResponse;

/**
 * Body of DELETE session.json (sign out); only meta is read.
 */
public class SessionDestroyResponse extends BaseResponse {
}
