/*
 * Pairs a network name with a profile URL, both read by Gson and left null when missing. There are
 * no setters, so the values come only from the JSON.
 */
package com.elmetia.android.model.report.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a report's "social" list: the network's name ("type", e.g. "Facebook") and the
 * profile "url".
 */
public class SocialNetwork implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
