/*
 * Carries one found photo as two strings, the image URL and the page it came from. Each is null
 * when the JSON omits its key.
 */
package com.elmetia.android.model.report.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a report's "images" list: the photo's "url" and the "source" it was found on.
 */
public class Image implements Serializable {
    @SerializedName("url")
    private String url;
    @SerializedName("source")
    private String source;

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }
}
