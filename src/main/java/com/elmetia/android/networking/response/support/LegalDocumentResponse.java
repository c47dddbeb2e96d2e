/*
 * One type serves both documents because both bodies use the "result" key; Gson stores the HTML
 * string as sent and getResult() returns it.
 */
package com.elmetia.android.networking.response.support;

import com.elmetia.android.networking.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Body of GET support/privacy.json and support/tos.json: meta plus "result", the document's HTML.
 */
public class LegalDocumentResponse extends BaseResponse {
    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }
}
