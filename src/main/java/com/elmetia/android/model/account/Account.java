/*
 * Holds the account state that Gson parses from a JSON response. One root groups the user,
 * subscription, staff, legal-document, update, search-count, report-monitoring and billing
 * objects, alongside a few top-level flags. Each field is filled from the JSON key named in its
 * @SerializedName annotation, or from the field name when there is none. Missing keys are left at
 * Java defaults: null, false or 0. Every nested type also implements Serializable, so the whole
 * tree can go through Java serialization; a nested field of a non-serializable type would make
 * that fail with NotSerializableException.
 */
package com.elmetia.android.model.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Account implements Serializable {
    @SerializedName("user_info")
    private UserInfo userInfo;
    @SerializedName("subscription_info")
    private SubscriptionInfo subscriptionInfo;
    private boolean sandboxed;
    @SerializedName("staff_info")
    private StaffInfo staffInfo;
    /**
     * This stays 0 when the "device_id" key is absent, so a 0 cannot be told apart from a missing
     * id.
     */
    @SerializedName("device_id")
    private int deviceId;
    /**
     * The JSON key is "logged_in", and the setter is named setIsLoggedIn rather than setLoggedIn,
     * which matters to any code that finds setters by name.
     */
    @SerializedName("logged_in")
    private boolean isLoggedIn;
    @SerializedName("legal_doc_info")
    private LegalDocumentInfo legalDocInfo;
    private String message;
    @SerializedName("updates")
    private Update update;
    @SerializedName("search_counts")
    private SearchCount searchCount;
    @SerializedName("alert_me")
    @Deprecated
    private ReportMonitoringInfo reportMonitoringInfo;
    @SerializedName("billing_info")
    private BillingInfo billingInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public SubscriptionInfo getSubscriptionInfo() {
        return subscriptionInfo;
    }

    public void setSubscriptionInfo(SubscriptionInfo subscriptionInfo) {
        this.subscriptionInfo = subscriptionInfo;
    }

    public BillingInfo getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(BillingInfo billingInfo) {
        this.billingInfo = billingInfo;
    }

    public boolean isSandboxed() {
        return this.sandboxed;
    }

    public void setSandboxed(boolean sandboxed) {
        this.sandboxed = sandboxed;
    }

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }

    public void setStaffInfo(StaffInfo staffInfo) {
        this.staffInfo = staffInfo;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setIsLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    public LegalDocumentInfo getLegalDocInfo() {
        return this.legalDocInfo;
    }

    public void setLegalDocInfo(LegalDocumentInfo legalDocInfo) {
        this.legalDocInfo = legalDocInfo;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SearchCount getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(SearchCount searchCount) {
        this.searchCount = searchCount;
    }

    public Update getUpdate() {
        return this.update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }

    public ReportMonitoringInfo getReportMonitoringInfo() {
        return reportMonitoringInfo;
    }

    public void setReportMonitoringInfo(ReportMonitoringInfo reportMonitoringInfo) {
        this.reportMonitoringInfo = reportMonitoringInfo;
    }
}
