/*
 * Read-only Gson model: school and degree map straight to strings, and attended maps to the nested
 * Attended object.
 */
package com.elmetia.android.model.report.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a report's "educations" list: the school, the degree and when it was "attended".
 */
public class Education implements Serializable {
    @SerializedName("school")
    private String school;
    @SerializedName("degree")
    private String degree;
    /**
     * Null when the response has no attended object, so check it before calling getStart or
     * getEnd.
     */
    @SerializedName("attended")
    private Attended attended;

    public String getSchool() {
        return school;
    }

    public String getDegree() {
        return degree;
    }

    public Attended getAttended() {
        return attended;
    }

    /**
     * The "attended" object: the "start" and "end" dates, either of which may be missing.
     */
    public static class Attended implements Serializable {
        /**
         * Both dates are kept as raw strings, with no parsing.
         */
        @SerializedName("start")
        private String start;
        @SerializedName("end")
        private String end;

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }
}
