/*
 * Gson maps the body onto nested objects: the top-level "report" key fills a CreatedReport, whose
 * own fields hold the permalink and the errors. Both are therefore reached through getReport(),
 * which returns null when the body has no "report" key.
 */
package com.elmetia.android.networking.response.report;

import com.elmetia.android.networking.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Body of POST reports.json: the "report" object with the new report's "permalink", or its
 * "errors" when it could not be created.
 */
public class CreateReportResponse extends BaseResponse {
    @SerializedName("report")
    private CreatedReport report;

    public CreatedReport getReport() {
        return report;
    }

    /**
     * The "report" object of the create call.
     */
    public static class CreatedReport implements Serializable {
        @SerializedName("permalink")
        private String permalink;
        /**
         * The errors sit inside the report object, not beside it at the top level, so reading them
         * needs a non-null report.
         */
        @SerializedName("errors")
        private List<String> errors;

        public String getPermalink() {
            return permalink;
        }

        public List<String> getErrors() {
            return errors;
        }
    }
}
