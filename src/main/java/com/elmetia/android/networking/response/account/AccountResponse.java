/*
 * Adds the "account" object to the shared meta and polling envelope; getAccount returns null
 * whenever the body lacks that key.
 */
package com.elmetia.android.networking.response.account;

import com.elmetia.android.model.account.Account;
import com.elmetia.android.networking.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Body of GET/POST/PATCH account.json: meta plus the "account" object.
 */
public class AccountResponse extends BaseResponse {
    @SerializedName("account")
    private Account account;

    public Account getAccount() {
        return account;
    }
}
