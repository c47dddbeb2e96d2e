/*
 * Gson builds the Account from the body's "account" object; getAccount() returns null when the
 * body carries no such key, leaving only meta to read.
 */
package com.elmetia.android.networking.response.session;

import com.elmetia.android.model.account.Account;
import com.elmetia.android.networking.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST session.json (sign in): meta plus the signed-in "account".
 */
public class SessionCreateResponse extends BaseResponse {
    @SerializedName("account")
    private Account account;

    public Account getAccount() {
        return account;
    }
}
