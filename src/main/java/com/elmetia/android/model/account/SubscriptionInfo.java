/*
 * Holds the account's subscription as read by Gson from the "subscription_info" object. It covers
 * plan names and type, a state string, quota counts, the next billing date, billing flags and a
 * nested SubscriptionFeatures. Besides plain accessors, isExpired and isPaused derive their
 * answers by comparing subscriptionState with the state constants, ignoring case.
 */
package com.elmetia.android.model.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SubscriptionInfo implements Serializable {
    /**
     * These are the state names that isExpired and isPaused compare with equalsIgnoreCase, so
     * "EXPIRED" or "expired" in the JSON match as well.
     */
    public static final String SUBSCRIPTION_STATE_SUSPENDED = "Suspended";
    public static final String SUBSCRIPTION_STATE_TRIAL = "Trial";
    public static final String SUBSCRIPTION_STATE_FREE = "Free";
    public static final String SUBSCRIPTION_STATE_EXPIRED = "Expired";
    public static final String SUBSCRIPTION_STATE_CANCELLED = "Cancelled";
    public static final String SUBSCRIPTION_STATE_ACTIVE = "Active";
    /**
     * Initialised to true. Gson builds the object through its no-argument constructor, so the
     * value stays true when "free_user" is absent rather than falling to false.
     */
    @SerializedName("free_user")
    private boolean freeUser = true;
    @SerializedName("public_plan_type")
    private String planType;
    @SerializedName("credits_remaining")
    private int creditsRemaining;
    @SerializedName("subscription_state")
    private String subscriptionState;
    @SerializedName("public_price_description")
    private String publicPriceDescription;
    // date sub should be paid next
    @SerializedName("normalize_date")
    private Date nextBillingDate;
    /**
     * This shares its key with SubscriptionFeatures.monitorLimit but is read from this object;
     * remainingMonitors is a separate count, and nothing here checks it against the limit.
     */
    @SerializedName("monitor_limit")
    private int monitorLimit;
    @SerializedName("remaining_monitors")
    private int remainingMonitors;
    @SerializedName("in_billable_state")
    private boolean inBillableState;

    /**
     * The JSON key literally ends in a question mark. Like freeUser, the field starts true and
     * keeps that value when the key is missing.
     */
    @SerializedName("mobile_free?")
    private boolean mobileFree = true;

    @SerializedName("subscription_plan_unique_name")
    private String subscriptionPlanUniqueName;
    @SerializedName("recurring")
    private boolean recurring;
    @SerializedName("subscription_features")
    private SubscriptionFeatures subscriptionFeatures;
    @SerializedName("subscription_plan_internal_name")
    private String subscriptionPlanInternalName;
    /**
     * Remaining and limit are stored separately; for example, 3 remaining of a limit of 10 is kept
     * as two ints, with no derived usage count.
     */
    @SerializedName("monthly_reports_remaining")
    private int monthlyReportsRemaining;
    @SerializedName("monthly_report_limit")
    private int monthlyReportLimit;

    public int getCreditsRemaining() {
        return creditsRemaining;
    }

    public void setCreditsRemaining(int credits) {
        this.creditsRemaining = credits;
    }

    public boolean isFreeUser() {
        return this.freeUser;
    }

    public void setFreeUser(boolean freeUser) {
        this.freeUser = freeUser;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getSubscriptionState() {
        return this.subscriptionState;
    }

    public void setSubscriptionState(String subscriptionState) {
        this.subscriptionState = subscriptionState;
    }

    public boolean isInBillableState() {
        return this.inBillableState;
    }

    public void setInBillableState(boolean inBillableState) {
        this.inBillableState = inBillableState;
    }

    public String getPublicPriceDescription() {
        return publicPriceDescription;
    }

    public void setPublicPriceDescription(String publicPriceDescription) {
        this.publicPriceDescription = publicPriceDescription;
    }

    public Date getNextBillingDate() {
        return this.nextBillingDate;
    }

    public void setNextBillingDate(Date nextBillingDate) {
        this.nextBillingDate = nextBillingDate;
    }

    public int getMonitorLimit() {
        return this.monitorLimit;
    }

    public void setMonitorLimit(int monitorLimit) {
        this.monitorLimit = monitorLimit;
    }

    public int getRemainingMonitors() {
        return this.remainingMonitors;
    }

    public void setRemainingMonitors(int remainingMonitors) {
        this.remainingMonitors = remainingMonitors;
    }

    public boolean isMobileFree() {
        return this.mobileFree;
    }

    public void setMobileFree(boolean mobileFree) {
        this.mobileFree = mobileFree;
    }

    public String getSubscriptionPlanUniqueName() {
        return this.subscriptionPlanUniqueName;
    }

    public void setSubscriptionPlanUniqueName(String subscriptionPlanUniqueName) {
        this.subscriptionPlanUniqueName = subscriptionPlanUniqueName;
    }

    public boolean isRecurring() {
        return this.recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    /**
     * Calls equalsIgnoreCase on subscriptionState directly, so that field must be set; when
     * "subscription_state" is absent it is null and the call throws NullPointerException. For
     * example, "Expired" or "EXPIRED" gives true and "Active" gives false.
     */
    public boolean isExpired() {
        return this.subscriptionState.equalsIgnoreCase(SUBSCRIPTION_STATE_EXPIRED);
    }

    /**
     * Tests for the Cancelled state, not Suspended: "Cancelled" gives true and "Suspended" gives
     * false. Like isExpired, it throws NullPointerException when subscriptionState is null.
     */
    public boolean isPaused() {
        return this.subscriptionState.equalsIgnoreCase(SUBSCRIPTION_STATE_CANCELLED);
    }

    public SubscriptionFeatures getSubscriptionFeatures() {
        return this.subscriptionFeatures;
    }

    public void setSubscriptionFeatures(SubscriptionFeatures subscriptionFeatures) {
        this.subscriptionFeatures = subscriptionFeatures;
    }

    public String getSubscriptionPlanInternalName() {
        return subscriptionPlanInternalName;
    }

    public void setSubscriptionPlanInternalName(String subscriptionPlanInternalName) {
        this.subscriptionPlanInternalName = subscriptionPlanInternalName;
    }

    public int getMonthlyReportsRemaining() {
        return monthlyReportsRemaining;
    }

    public void setMonthlyReportsRemaining(int monthlyReportsRemaining) {
        this.monthlyReportsRemaining = monthlyReportsRemaining;
    }

    public int getMonthlyReportLimit() {
        return monthlyReportLimit;
    }

    public void setMonthlyReportLimit(int monthlyReportLimit) {
        this.monthlyReportLimit = monthlyReportLimit;
    }
}
