/*
 * Gson sets url from the body's "url" key; it stays null whenever the body lacks that key, and
 * getUrl() returns it unchanged.
 */
package com.elmetia.android.networking.response.report;

import com.elmetia.android.networking.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Body of GET on a report's PDF (view or e-mail): meta, polling while the PDF is being made, and
 * the "url" of the finished PDF.
 */
public class PDFResponse extends BaseResponse {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
