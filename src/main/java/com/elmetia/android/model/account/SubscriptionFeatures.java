/*
 * Describes what the current plan allows, as read by Gson from the "subscription_features" object
 * inside SubscriptionInfo. Most limits come as an int count next to a boolean "unlimited" flag,
 * for reports, monitors, bankruptcies, and liens and judgments. The class stores both as given and
 * does not decide which one applies. Keys missing from the JSON leave ints at 0, booleans at
 * false, strings at null and the multiplier at 0.0.
 */
package com.elmetia.android.model.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscriptionFeatures implements Serializable {
    /**
     * The same key also appears on SubscriptionInfo; the two copies are filled separately, and
     * nothing here keeps them in step.
     */
    @SerializedName("monthly_report_limit")
    private int monthlyReportLimit;

    /**
     * Paired with unlimitedBankruptcies; a value of 0 here cannot be told apart from a missing
     * key.
     */
    @SerializedName("bankruptcy_limit")
    private int bankruptcyLimit;

    @SerializedName("consumer_report_block_plan_name")
    private String consumerReportBlockPlanName;

    @SerializedName("unlimited_reports")
    private boolean unlimitedReports;

    @SerializedName("unlimited_monitors")
    private boolean unlimitedMonitors;

    @SerializedName("report_tier")
    private String reportTier;

    /**
     * This shares its key name with SubscriptionInfo.monitorLimit but is bound on a different
     * object, so the two can hold different values.
     */
    @SerializedName("monitor_limit")
    private int monitorLimit;

    @SerializedName("daily_report_soft_limit")
    private int dailyReportSoftLimit;

    /**
     * Read from "monthly_bjl_limit" and stored apart from both lienAndJudgmentLimit and
     * bankruptcyLimit.
     */
    @SerializedName("monthly_bjl_limit")
    private int monthlyBjlLimit;

    @SerializedName("comp_reports_enabled")
    private boolean compReportsEnabled;

    /**
     * Bound to "alertme_enabled", which matches the alert-me naming of Account's deprecated
     * "alert_me" object, so a search for either name should cover both.
     */
    @SerializedName("alertme_enabled")
    private boolean reportMonitoringEnabled;

    @SerializedName("unlimited_bankruptcies")
    private boolean unlimitedBankruptcies;

    @SerializedName("unlimited_liens_and_judgments")
    private boolean unlimitedLiensAndJudgments;

    /**
     * Parsed into a float, so a value such as 0.1 is held as the nearest float rather than
     * exactly; it is 0.0 when the key is absent.
     */
    @SerializedName("six_month_transaction_multiplier")
    private float sixMonthTransactionMultiplier;

    @SerializedName("lien_and_judgment_limit")
    private int lienAndJudgmentLimit;

    /**
     * This flag and the two below it are plain booleans that default to false, so a missing key
     * turns each one off.
     */
    @SerializedName("default_design")
    private boolean defaultDesign;

    @SerializedName("default_search_bar")
    private boolean defaultSearchBar;

    @SerializedName("modal_family")
    private boolean modalFamily;

    @SerializedName("session_lock_enabled")
    private boolean sessionLockEnabled;

    @SerializedName("pdf_access")
    private boolean pdfAccess;

    public int getMonthlyReportLimit() {
        return monthlyReportLimit;
    }

    public void setMonthlyReportLimit(int monthlyReportLimit) {
        this.monthlyReportLimit = monthlyReportLimit;
    }

    public String getConsumerReportBlockPlanName() {
        return consumerReportBlockPlanName;
    }

    public void setConsumerReportBlockPlanName(String consumerReportBlockPlanName) {
        this.consumerReportBlockPlanName = consumerReportBlockPlanName;
    }

    public boolean isUnlimitedReports() {
        return unlimitedReports;
    }

    public void setUnlimitedReports(boolean unlimitedReports) {
        this.unlimitedReports = unlimitedReports;
    }

    public boolean isUnlimitedMonitors() {
        return unlimitedMonitors;
    }

    public void setUnlimitedMonitors(boolean unlimitedMonitors) {
        this.unlimitedMonitors = unlimitedMonitors;
    }

    public String getReportTier() {
        return reportTier;
    }

    public void setReportTier(String reportTier) {
        this.reportTier = reportTier;
    }

    public int getMonitorLimit() {
        return monitorLimit;
    }

    public void setMonitorLimit(int monitorLimit) {
        this.monitorLimit = monitorLimit;
    }

    public int getDailyReportSoftLimit() {
        return dailyReportSoftLimit;
    }

    public void setDailyReportSoftLimit(int dailyReportSoftLimit) {
        this.dailyReportSoftLimit = dailyReportSoftLimit;
    }

    public int getMonthlyBjlLimit() {
        return monthlyBjlLimit;
    }

    public void setMonthlyBjlLimit(int monthlyBjlLimit) {
        this.monthlyBjlLimit = monthlyBjlLimit;
    }

    public boolean isCompReportsEnabled() {
        return compReportsEnabled;
    }

    public void setCompReportsEnabled(boolean compReportsEnabled) {
        this.compReportsEnabled = compReportsEnabled;
    }

    public boolean isReportMonitoringEnabled() {
        return reportMonitoringEnabled;
    }

    public void setReportMonitoringEnabled(boolean reportMonitoringEnabled) {
        this.reportMonitoringEnabled = reportMonitoringEnabled;
    }

    public boolean isUnlimitedBankruptcies() {
        return unlimitedBankruptcies;
    }

    public void setUnlimitedBankruptcies(boolean unlimitedBankruptcies) {
        this.unlimitedBankruptcies = unlimitedBankruptcies;
    }

    public boolean isUnlimitedLiensAndJudgments() {
        return unlimitedLiensAndJudgments;
    }

    public void setUnlimitedLiensAndJudgments(boolean unlimitedLiensAndJudgments) {
        this.unlimitedLiensAndJudgments = unlimitedLiensAndJudgments;
    }

    public int getLienAndJudgmentLimit() {
        return lienAndJudgmentLimit;
    }

    public void setLienAndJudgmentLimit(int lienAndJudgmentLimit) {
        this.lienAndJudgmentLimit = lienAndJudgmentLimit;
    }

    public float getSixMonthTransactionMultiplier() {
        return sixMonthTransactionMultiplier;
    }

    public void setSixMonthTransactionMultiplier(float sixMonthTransactionMultiplier) {
        this.sixMonthTransactionMultiplier = sixMonthTransactionMultiplier;
    }

    public boolean isDefaultDesign() {
        return defaultDesign;
    }

    public void setDefaultDesign(boolean defaultDesign) {
        this.defaultDesign = defaultDesign;
    }

    public boolean isDefaultSearchBar() {
        return defaultSearchBar;
    }

    public void setDefaultSearchBar(boolean defaultSearchBar) {
        this.defaultSearchBar = defaultSearchBar;
    }

    public boolean isModalFamily() {
        return modalFamily;
    }

    public void setModalFamily(boolean modalFamily) {
        this.modalFamily = modalFamily;
    }

    public int getBankruptcyLimit() {
        return bankruptcyLimit;
    }

    public void setBankruptcyLimit(int bankruptcyLimit) {
        this.bankruptcyLimit = bankruptcyLimit;
    }

    public boolean isSessionLockEnabled() {
        return sessionLockEnabled;
    }

    public void setSessionLockEnabled(boolean sessionLockEnabled) {
        this.sessionLockEnabled = sessionLockEnabled;
    }

    /**
     * The getter is named hasPdfAccess rather than isPdfAccess while the setter keeps the
     * setPdfAccess form, so tools that pair accessors by bean naming may not match them.
     */
    public boolean hasPdfAccess() {
        return pdfAccess;
    }

    public void setPdfAccess(boolean pdfAccess) {
        this.pdfAccess = pdfAccess;
    }
}
