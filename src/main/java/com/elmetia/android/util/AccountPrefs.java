/*
 * Keeps the signed-in account in the app's private SharedPreferences file, named after the
 * package, and answers access questions from it. loadAccount rebuilds an Account and its parts
 * from flat keys, but only when a member id is stored. saveAccount writes the same keys back or,
 * given null, resets most of them to defaults, so the two must share identical key strings. Each
 * access check calls loadAccount afresh and so sees whatever was last applied. Compliance blocking
 * sets its own flag and then clears the session through saveAccount(null).
 */
package com.elmetia.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.elmetia.android.model.account.Account;
import com.elmetia.android.model.account.LegalDocumentInfo;
import com.elmetia.android.model.account.ReportMonitoringInfo;
import com.elmetia.android.model.account.StaffInfo;
import com.elmetia.android.model.account.SubscriptionFeatures;
import com.elmetia.android.model.account.SubscriptionInfo;
import com.elmetia.android.model.account.UserInfo;

import java.util.Date;

/**
 * Static-only helper. Every method opens the same preferences file, by context.getPackageName() in
 * MODE_PRIVATE, so any Context of this app gives the same data.
 */
public final class AccountPrefs {

    // Debugging
    private static final String TAG = AccountPrefs.class.getSimpleName();

    /**
     * Returns true only for a non-empty array whose every element is 0, stopping at the first
     * nonzero one. For example, {} gives false, {0,0} gives true and {0,3} gives false. A null
     * array throws NullPointerException when its length is read.
     */
    public static boolean allZero(int[] elements) {
        if (elements.length < 1) {
            return false;
        }
        for (int elem : elements) {
            if (elem != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Grants access when any one of staff, admin or report-monitoring access is true. For example,
     * staff=false, admin=false, hasAccess=true returns true. No stored account, or an exception
     * while reading, yields false, so a failure denies access.
     */
    public static boolean canViewMonitoredReports(Context context) {
        try {
            boolean hasAccess = false;
            boolean staff = false;
            boolean admin = false;

            // Fetch account from shared preferences
            Account account = loadAccount(context);
            if (account != null) {

                // Retrieve staff info object
                if (account.getStaffInfo() != null) {
                    staff = account.getStaffInfo().isStaff();
                    admin = account.getStaffInfo().isAdmin();
                }

                // User should see monitored report features if they have access to alert me
                if (account.getReportMonitoringInfo() != null) {
                    hasAccess = account.getReportMonitoringInfo().hasAccess();
                }

                Log.v(TAG, "Show monitored reports variables: preference_staff=" + String.valueOf(staff) + ", " + "preference_admin=" + String.valueOf(admin) + ", preference_has_alert_me=" + String.valueOf(hasAccess));
                // Access is refused only when all three flags are false; a missing StaffInfo or
                // ReportMonitoringInfo leaves its flag at false.
                if (!admin && !staff && !hasAccess) {
                    Log.v(TAG, "User should NOT see monitored reports");
                    return false;
                }

                Log.v(TAG, "User should see monitored report features");
                return true;
            }
        } catch (Exception e) {
            // The exception is logged and control falls through to the final false.
            AppUtils.logErrorWithException(TAG, "An error has occurred validating access to monitored reports feature", e);
        }

        return false;
    }

    // Load saved account data into an Account object
    public static Account loadAccount(Context context) {
        Account account = null;
        // This is the same file that saveAccount writes, so both must agree on the name and the
        // mode.
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String memberId = sharedPref.getString("preference_user_member_id", null);

        // A missing or empty member id means there is no saved session, and null is returned; the
        // access checks treat null as no access. After saveAccount(null) the id is stored as null,
        // so this branch is skipped.
        if (!TextUtils.isEmpty(memberId)) {

            // Create account object
            account = new Account();

            // Set device id
            if (sharedPref.getInt("preference_device_id", 0) != 0) {
                account.setDeviceId(sharedPref.getInt("preference_device_id", 0));
            }

            // Fetch user info
            UserInfo info = new UserInfo();
            if (!TextUtils.isEmpty(memberId)) {
                info.setUserCode(memberId);
            }
            String fullName = sharedPref.getString("preference_user_full_name", null);
            if (!TextUtils.isEmpty(fullName)) {
                info.setFullName(fullName);
            }
            String email = sharedPref.getString("preference_user_email", null);
            if (!TextUtils.isEmpty(email)) {
                info.setEmail(email);
            }
            String password = sharedPref.getString("preference_user_password", null);
            if (!TextUtils.isEmpty(password)) {
                info.setPassword(password);
            }
            // Set legal document state
            info.setTosVersionBad(sharedPref.getBoolean("preference_user_tos_bad", false));
            info.setPrivacyPolicyVersionBad(sharedPref.getBoolean("preference_user_pp_bad", false));
            account.setUserInfo(info);

            // Fetch subscription info
            SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
            // Subscription fields are always filled, with defaults when a key is absent: the free
            // flags default to true, the counters to 0 and the state to "Free". A partly saved
            // account therefore reads as a free plan.
            subscriptionInfo.setSubscriptionPlanUniqueName(sharedPref.getString("preference_subscription_plan_name", null));
            subscriptionInfo.setMobileFree(sharedPref.getBoolean("preference_subscription_mobile_free", true));
            subscriptionInfo.setFreeUser(sharedPref.getBoolean("preference_subscription_free_user", true));
            subscriptionInfo.setCreditsRemaining(sharedPref.getInt("preference_credits_remaining", 0));
            subscriptionInfo.setMonitorLimit(sharedPref.getInt("preference_monitor_limit", 0));
            subscriptionInfo.setRemainingMonitors(sharedPref.getInt("preference_monitor_remaining", 0));
            subscriptionInfo.setSubscriptionState(sharedPref.getString("preference_subscription_state", "Free"));
            // The billing date is stored as epoch milliseconds. An absent key gives 0, a Date at
            // the Unix epoch, so the value is never null here.
            subscriptionInfo.setNextBillingDate(new Date(sharedPref.getLong("preference_subscription_next_billing_date", 0)));
            subscriptionInfo.setMonthlyReportLimit(sharedPref.getInt("preference_monthly_report_limit", 0));
            // This key string must match the one saveAccount writes character for character, or
            // the value always reads as the default 0.
            subscriptionInfo.setMonthlyReportsRemaining(sharedPref.getInt("preference_montly_reports_remaining", 0));

            // Add subscription features
            SubscriptionFeatures mFeatures = new SubscriptionFeatures();
            mFeatures.setPdfAccess(sharedPref.getBoolean("preference_subscription_feature_pdf_access", false));
            subscriptionInfo.setSubscriptionFeatures(mFeatures);

            // Add subscription info
            account.setSubscriptionInfo(subscriptionInfo);

            // Fetch staff roles
            StaffInfo staff = new StaffInfo();
            staff.setStaff(sharedPref.getBoolean("preference_staff", false));
            staff.setAdmin(sharedPref.getBoolean("preference_admin", false));
            staff.setBetaTester(sharedPref.getBoolean("preference_beta_tester", false));
            staff.setBlackLister(sharedPref.getBoolean("preference_black_lister", false));
            account.setStaffInfo(staff);

            // Fetch most recent tos and privacy version details
            LegalDocumentInfo legalDocumentInfo = new LegalDocumentInfo();
            // If no versions were ever saved, the fallback values 4 and 6 are used here rather
            // than 0.
            legalDocumentInfo.setTos(sharedPref.getInt("preference_legal_active_tos_version", 4));
            legalDocumentInfo.setPrivacy(sharedPref.getInt("preference_legal_active_privacy_policy_version", 6));
            account.setLegalDocInfo(legalDocumentInfo);
            ReportMonitoringInfo monitoringInfo = new ReportMonitoringInfo();
            // canViewMonitoredReports reads this flag as report-monitoring access.
            monitoringInfo.setHasAccess(sharedPref.getBoolean("preference_has_alert_me", false));
            account.setReportMonitoringInfo(monitoringInfo);
        }

        return account;
    }

    // Persist Account object to share preferences
    public static void saveAccount(Context context, Account account) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // All edits go to one Editor and are committed together by the single apply at the end.
        SharedPreferences.Editor editor = sharedPref.edit();

        // Each nested part is written only when present. A null part leaves its previously stored
        // keys as they were; they are not cleared.
        if (account != null) {

            // Save user's account info in shared preferences
            if (account.getUserInfo() != null) {
                // Storing a null or empty user code makes the next loadAccount return null.
                editor.putString("preference_user_member_id", account.getUserInfo().getUserCode());
                editor.putString("preference_user_email", account.getUserInfo().getEmail());
                editor.putString("preference_user_full_name", account.getUserInfo().getFullName());
                editor.putBoolean("preference_user_tos_bad", account.getUserInfo().isTosVersionBad());
                editor.putBoolean("preference_user_pp_bad", account.getUserInfo().isPrivacyPolicyVersionBad());
            }

            // Save subscription state
            if (account.getSubscriptionInfo() != null) {
                editor.putString("preference_subscription_plan_name", account.getSubscriptionInfo().getSubscriptionPlanUniqueName());
                editor.putBoolean("preference_subscription_mobile_free", account.getSubscriptionInfo().isMobileFree());
                editor.putBoolean("preference_subscription_free_user", account.getSubscriptionInfo().isFreeUser());
                editor.putInt("preference_credits_remaining", account.getSubscriptionInfo().getCreditsRemaining());
                editor.putInt("preference_monitor_limit", account.getSubscriptionInfo().getMonitorLimit());
                editor.putInt("preference_monitor_remaining", account.getSubscriptionInfo().getRemainingMonitors());
                editor.putString("preference_subscription_state", account.getSubscriptionInfo().getSubscriptionState());
                // The Date is stored as epoch milliseconds, the form loadAccount turns back into a
                // Date with new Date(long).
                editor.putLong("preference_subscription_next_billing_date", account.getSubscriptionInfo().getNextBillingDate().getTime());
                editor.putInt("preference_monthly_report_limit", account.getSubscriptionInfo().getMonthlyReportLimit());
                editor.putInt("preference_montly_reports_remaining", account.getSubscriptionInfo().getMonthlyReportsRemaining());

                // Check for available feature options
                SubscriptionFeatures mFeatures = account.getSubscriptionInfo().getSubscriptionFeatures();
                // When features are null, the pdf key keeps its last stored value.
                if (mFeatures != null) {
                    editor.putBoolean("preference_subscription_feature_pdf_access", mFeatures.hasPdfAccess());
                }
            }

            // Save user's role/preferences state
            StaffInfo staff = account.getStaffInfo();
            if (staff != null) {
                editor.putBoolean("preference_staff", staff.isStaff());
                editor.putBoolean("preference_admin", staff.isAdmin());
                editor.putBoolean("preference_beta_tester", staff.isBetaTester());
                editor.putBoolean("preference_black_lister", staff.isBlackLister());
            }

            // Persist existence of monitored reports feature
            if (account.getReportMonitoringInfo() != null) {
                editor.putBoolean("preference_has_alert_me", account.getReportMonitoringInfo().hasAccess());
            }

            // Save user's legal document (ToS/Privacy Policy) information
            if (account.getLegalDocInfo() != null) {
                editor.putInt("preference_legal_active_tos_version", account.getLegalDocInfo().getTos());
                editor.putInt("preference_legal_active_privacy_policy_version", account.getLegalDocInfo().getPrivacy());
            }
        } else {

            // Reset to default and empty values on save of a null Account object
            editor.putString("preference_user_member_id", null);
            editor.putString("preference_user_email", null);
            editor.putString("preference_user_password", null);
            editor.putString("preference_user_full_name", null);
            editor.putBoolean("preference_user_tos_bad", false);
            editor.putBoolean("preference_user_pp_bad", false);
            editor.putString("preference_subscription_plan_name", null);
            editor.putBoolean("preference_subscription_mobile_free", true);
            editor.putBoolean("preference_subscription_free_user", true);
            editor.putInt("preference_credits_remaining", 0);
            editor.putInt("preference_monitor_limit", 0);
            editor.putInt("preference_monitor_remaining", 0);
            editor.putBoolean("preference_staff", false);
            editor.putBoolean("preference_admin", false);
            editor.putBoolean("preference_beta_tester", false);
            editor.putBoolean("preference_black_lister", false);
        }

        // Persist changes
        editor.apply();
    }

    // Mark the user as blocked for compliance reasons and clear the saved account data.
    public static void blockUserForCompliance(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Two separate edits are applied in turn: the blocked flag first, then the session reset
        // through saveAccount(null). The reset does not touch the blocked flag or the last login
        // email.
        SharedPreferences.Editor editor = sharedPref.edit();

        // Set compliance state
        editor.putBoolean("preference_user_blocked_due_to_compliance", true);
        editor.apply();
        Log.w(TAG, "Compliance. The user has been blocked");

        // Reset user session data
        saveAccount(context, null);
    }

    // Clear the compliance block flag for the user.
    public static void unblockUserForCompliance(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Only the flag is cleared; account data is not restored, so loadAccount keeps returning
        // null until an account is saved again.
        editor.putBoolean("preference_user_blocked_due_to_compliance", false);
        editor.apply();
        Log.w(TAG, "Compliance. The user has been unblocked");
    }

    /**
     * The last login email sits outside the account keys, so saveAccount(null) and the compliance
     * block both leave it in place.
     */
    public static void saveLastLoginEmail(Context context, String email) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("preference_last_login_email", email);
        editor.apply();
    }

    public static String getLastLoginEmail(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Returns null when no email was ever saved.
        return sharedPref.getString("preference_last_login_email", null);
    }

    public static boolean hasLastLoginEmail(Context context) {
        // Both null and an empty string count as no email.
        return !TextUtils.isEmpty(getLastLoginEmail(context));
    }

    public static boolean areTermsOfServiceBad(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The flag is read directly rather than through loadAccount, so it works with no member id
        // stored and defaults to false.
        boolean bad = sharedPref.getBoolean("preference_user_tos_bad", false);
        Log.v(TAG, "Are terms of service bad?: " + String.valueOf(bad));
        return bad;
    }

    public static boolean isPrivacyPolicyBad(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // This is read directly as well and defaults to false; saveAccount(null) resets it to
        // false.
        boolean bad = sharedPref.getBoolean("preference_user_pp_bad", false);
        Log.v(TAG, "Is privacy policy bad?: " + String.valueOf(bad));
        return bad;
    }

    public static boolean isFreeSubscription(Context context) {
        Account account = AccountPrefs.loadAccount(context);
        // The stored state is compared with "Free" ignoring case, so "FREE" and "free" both match.
        // loadAccount always sets SubscriptionInfo and defaults the state to "Free", so an account
        // whose state key is missing counts as free. No stored account returns false.
        return (account != null && account.getSubscriptionInfo().getSubscriptionState().equalsIgnoreCase("Free"));
    }

    /**
     * Returns true when the free-user flag is set or the state is "Cancelled" or "Expired",
     * ignoring case, unless the user is staff or admin. For example, state "Expired" with
     * freeUser=false and staff=false gives true; the same with admin=true gives false. No account
     * gives false.
     */
    public static boolean isFreeOrLapsedUser(Context context) {
        Account account = loadAccount(context);
        boolean freeOrLapsed = false;

        // Check if user falls in the free or lapsed account group
        String subscriptionState;

        if (account != null && account.getSubscriptionInfo() != null) {
            SubscriptionInfo info = account.getSubscriptionInfo();
            subscriptionState = info.getSubscriptionState();

            // Check state
            if (info.isFreeUser() || subscriptionState.equalsIgnoreCase("Cancelled") || subscriptionState.equalsIgnoreCase("Expired")) {
                freeOrLapsed = true;
            }

            boolean staff = false;
            boolean admin = false;

            // Retrieve staff info object
            if (account.getStaffInfo() != null) {
                staff = account.getStaffInfo().isStaff();
                admin = account.getStaffInfo().isAdmin();
            }

            // This override runs after the state check, so the staff or admin exemption wins over
            // any subscription state.
            if (staff || admin) {
                // Staff or admins should not be treated as free or lapsed users
                freeOrLapsed = false;
            }
        }

        return freeOrLapsed;
    }

    /**
     * Works the same way as canViewMonitoredReports, but the third condition is the pdf feature
     * flag: any one of staff, admin or pdf access returns true. For example, a free user with pdf
     * access gets true.
     */
    public static boolean canViewPdfReports(Context context) {
        try {
            boolean staff = false;
            boolean admin = false;
            boolean pdfFeatureAvailable = false;

            // Fetch account from shared preferences
            Account account = loadAccount(context);
            if (account != null) {

                // Retrieve staff info object
                if (account.getStaffInfo() != null) {
                    staff = account.getStaffInfo().isStaff();
                    admin = account.getStaffInfo().isAdmin();
                }

                // User should see PDF report features if their account has the PDF feature option available
                if (account.getSubscriptionInfo() != null && account.getSubscriptionInfo().getSubscriptionFeatures() != null) {
                    pdfFeatureAvailable = account.getSubscriptionInfo().getSubscriptionFeatures().hasPdfAccess();
                }

                Log.v(TAG, "PDF report access variables: preference_staff=" + String.valueOf(staff) + ", " + "preference_admin=" + String.valueOf(admin) + ", " + "preference_subscription_feature_pdf_access=" + String.valueOf(pdfFeatureAvailable));
                if (!admin && !staff && !pdfFeatureAvailable) {
                    Log.v(TAG, "User should NOT see PDF reports");
                    return false;
                }

                Log.v(TAG, "User should see PDF report features");
                return true;
            }
        } catch (Exception e) {
            // The exception is logged and the method falls through to return false, denying PDF
            // access on any failure.
            AppUtils.logErrorWithException(TAG, "An error has occurred validating access to PDF reports", e);
        }

        return false;
    }
}
