/*
 * Shares the account response's shape: the common envelope plus an "account" object, which
 * getAccount returns as null when the key is missing.
 */
package com.elmetia.android.networking.response.account;

import com.elmetia.android.model.account.Account;
import com.elmetia.android.networking.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST account/reset_password_token.json: meta plus the "account" the token was sent
 * for (absent when no account has that email).
 */
public class ResetPasswordResponse extends BaseResponse {
    @SerializedName("account")
    private Account account;

    public Account getAccount() {
        return account;
    }
}
