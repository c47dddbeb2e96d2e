/*
 * Describes a monitored report entry, filled by Gson: id, name, state, next update time, a change
 * flag, a permalink, a type and nested metadata. State, type and next update stay raw strings, so
 * callers decide what they mean. The accessors only store and return values.
 */
package com.elmetia.android.model.report;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MonitoredReport implements Serializable {


    /**
     * The id is a primitive long, so a missing or null JSON value leaves 0 rather than null.
     */
    private long id;


    private String name;


    private String state;


    @SerializedName("next_update")
    private String nextUpdate;


    /**
     * Read from the JSON key changes, and false when that key is absent. The getter is named
     * isChanges to follow the boolean bean pattern.
     */
    private boolean changes;


    @SerializedName("report_permalink")
    private String permalink;


    @SerializedName("report_type")
    private String reportType;

    @SerializedName("report_meta_data")
    private ReportMetaData reportMetaData;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNextUpdate() {
        return nextUpdate;
    }

    public void setNextUpdate(String nextUpdate) {
        this.nextUpdate = nextUpdate;
    }

    public boolean isChanges() {
        return changes;
    }

    public void setChanges(boolean changes) {
        this.changes = changes;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public ReportMetaData getReportMetaData() {
        return reportMetaData;
    }

    public void setReportMetaData(ReportMetaData reportMetaData) {
        this.reportMetaData = reportMetaData;
    }
}
