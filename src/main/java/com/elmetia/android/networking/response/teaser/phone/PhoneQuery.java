/*
 * Gson sets phone from the "phone" key of the query object without changing its format; it is null
 * when the key is absent.
 */
package com.elmetia.android.networking.response.teaser.phone;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "query" object of the phone teaser search (/hk/dd/free/phoneinfo): the number searched.
 */
public class PhoneQuery implements Serializable {
    @SerializedName("phone")
    private String phone;

    public String getPhone() {
        return phone;
    }
}
