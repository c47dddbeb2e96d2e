/*
 * Gives every API response the shared meta and polling blocks through inheritance, so each
 * response type adds only its own keys. Meta is a separate type; polling is the nested class
 * below.
 */
package com.elmetia.android.networking.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope every Core API response shares: the "meta" block and, while a report or PDF is still
 * being built, the "polling" block ({"rate": seconds until the next try}). Also the body of the
 * plain calls (feedback, push token, comment, delete report, legal update, notifications).
 */
public class BaseResponse implements Serializable {
    @SerializedName("meta")
    private Meta meta;
    @SerializedName("polling")
    private Polling polling;

    public Meta getMeta() {
        return meta;
    }

    public Polling getPolling() {
        return polling;
    }

    /**
     * The "polling" object: how many seconds to wait before asking again.
     */
    public static class Polling implements Serializable {
        /**
         * A missing rate reads as 0, the int default, so a 0 here cannot be told apart from an
         * absent value.
         */
        @SerializedName("rate")
        private int rate;

        public int getRate() {
            return rate;
        }
    }
}
