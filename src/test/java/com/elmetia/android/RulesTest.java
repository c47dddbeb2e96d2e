/*
 * Tests the rules the report list tests rely on. These cover the parameters and credentials the
 * web service adds to requests and the host it sends them to, and how AccountPrefs stores, clears
 * and blocks the account. They also cover how access follows plan state, features and staff role,
 * the links built for notifications, and the input checks, formatters and parsers. Account tests
 * start from signUp in the base class or from save, which writes a hand-built Account to prefs
 * that the access checks then read.
 */
package com.elmetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.elmetia.android.backend.Backend;
import com.elmetia.android.item.DataPointItem;
import com.elmetia.android.model.account.Account;
import com.elmetia.android.model.account.ReportMonitoringInfo;
import com.elmetia.android.model.account.StaffInfo;
import com.elmetia.android.model.account.SubscriptionFeatures;
import com.elmetia.android.model.account.SubscriptionInfo;
import com.elmetia.android.model.account.UserInfo;
import com.elmetia.android.model.report.data.court.CriminalCourt;
import com.elmetia.android.model.report.person.Person;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.WebService;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.util.NotificationHelper;
import com.elmetia.android.util.ReportParser;
import com.elmetia.android.view.report.ReportBuilder;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The rules the networking, account and formatting helpers hold, which the jobs rest on.
 */
public class RulesTest extends AppTest {

    /**
     * Checks the query of a request made while signed out and of one made after sign-up. It also
     * checks that an absolute URL on another host still reaches the backend, and that a payment
     * whose answer is lost fails.
     */
    @Test
    public void requestsCarryDeviceParamsSavedCredentialsAndGoToTheAlternateHost() throws Exception {
        WebService service = RetroFitSingleton.getInstance(app).getJsonWebService();
        service.getAccount().execute();
        Backend.Request signedOut = backend.lastRequest;
        // Signed out, the request still carries the fixed parameters, with an empty member_id and
        // no e-mail.
        assertEquals("na", signedOut.query.get("api_key"));
        assertEquals("google", signedOut.query.get("device_type"));
        assertEquals("1.16.02", signedOut.query.get("app_version"));
        assertEquals(AppUtils.getDeviceId(app), signedOut.query.get("device_id"));
        assertEquals("", signedOut.query.get("member_id"));
        assertNull(signedOut.email);

        Account account = signUp("rules@example.com", "rulespass1");
        // A URL that names a host of its own still reaches the alternate URL's host.
        assertTrue(service.teaserPhoneSearch("https://www.search-service.example/hk/dd/free/phoneinfo",
                Collections.singletonMap("phone", "2175550142")).execute().isSuccessful());
        Backend.Request signedIn = backend.lastRequest;
        // Only the path remains of the absolute URL, so the request reached the backend's host and
        // not the host named in the URL.
        assertEquals("/hk/dd/free/phoneinfo", signedIn.path);
        assertEquals("2175550142", signedIn.query.get("phone"));
        // Once signed in, every request carries the member code and the saved e-mail and password.
        assertEquals(account.getUserInfo().getUserCode(), signedIn.query.get("member_id"));
        assertEquals("rules@example.com", signedIn.email);
        assertEquals("rulespass1", signedIn.password);

        // A payment whose answer is lost fails rather than being sent again.
        backend.loseAnswerTo = "payments/google_payment.json";
        // The lost answer must reach the caller as an IOException.
        assertThrows(IOException.class, () -> service.processGooglePayment(Collections.singletonMap("order_id", "GPA.1")).execute());
    }

    /**
     * Checks the prefs keys written at sign-up, the full account read back, and what sign-out and
     * a compliance block clear or keep.
     */
    @Test
    public void accountPrefsKeepTheSignedInAccountUntilSignOutOrComplianceBlock() throws Exception {
        Account account = signUp("keep@example.com", "keeppass1");
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        assertEquals(account.getUserInfo().getUserCode(), prefs.getString("preference_user_member_id", null));
        assertEquals("mobile_free_people_search", prefs.getString("preference_subscription_plan_name", null));

        Account loaded = AccountPrefs.loadAccount(app);
        assertEquals(account.getUserInfo().getUserCode(), loaded.getUserInfo().getUserCode());
        assertEquals("keep@example.com", loaded.getUserInfo().getEmail());
        assertEquals("keeppass1", loaded.getUserInfo().getPassword());
        assertTrue(loaded.getSubscriptionInfo().isFreeUser());
        assertEquals("Free", loaded.getSubscriptionInfo().getSubscriptionState());
        // The billing date and legal document links survive the trip through prefs unchanged.
        assertEquals(account.getSubscriptionInfo().getNextBillingDate(), loaded.getSubscriptionInfo().getNextBillingDate());
        assertEquals(account.getLegalDocInfo().getTos(), loaded.getLegalDocInfo().getTos());
        assertEquals(account.getLegalDocInfo().getPrivacy(), loaded.getLegalDocInfo().getPrivacy());
        assertTrue(AccountPrefs.isFreeSubscription(app));

        // Sign-out clears the account and password; the last login e-mail stays for the form.
        AccountPrefs.saveAccount(app, null);
        assertNull(AccountPrefs.loadAccount(app));
        assertNull(prefs.getString("preference_user_password", null));
        assertEquals("keep@example.com", AccountPrefs.getLastLoginEmail(app));
        assertTrue(AccountPrefs.hasLastLoginEmail(app));

        // A compliance block sets its flag and clears the account; unblocking restores no account.
        signUp("blocked-later@example.com", "blockpass1");
        // Blocking follows a fresh sign-up so that there is an account for it to clear.
        AccountPrefs.blockUserForCompliance(app);
        assertTrue(prefs.getBoolean("preference_user_blocked_due_to_compliance", false));
        assertNull(AccountPrefs.loadAccount(app));
        AccountPrefs.unblockUserForCompliance(app);
        assertFalse(prefs.getBoolean("preference_user_blocked_due_to_compliance", true));
        assertNull(AccountPrefs.loadAccount(app));
    }

    /**
     * The arguments are monitored access, PDF access, and free or lapsed. Signed out, nothing is
     * granted. A free sign-up and a cancelled plan count as free or lapsed. An active plan grants
     * only the feature it has. A staff member gets both features even on a Free plan and is not
     * counted as free or lapsed.
     */
    @Test
    public void accessRulesFollowPlanStateStaffAndFeatures() throws Exception {
        assertAccess(false, false, false);
        signUp("free@example.com", "freepass1");
        assertAccess(false, false, true);

        save(false, "Cancelled", false, false, false);
        assertAccess(false, false, true);
        save(false, "Active", false, true, false);
        assertAccess(true, false, false);
        save(false, "Active", true, false, false);
        assertAccess(false, true, false);
        save(true, "Free", false, false, true);
        assertAccess(true, true, false);
    }

    /**
     * The monthly monitoring kind links to the monitored list whatever the report type. Monitoring
     * reports of the four known types link to a report path named for the type, with the permalink
     * as a query. An unknown or null type, or a null kind, falls back to the bare root link.
     */
    @Test
    public void notificationLinksNameTheScreenAndReportToOpen() {
        assertEquals("https://reports.example/f/monitored",
                NotificationHelper.buildReportUri("MONITORING_MONTHLY", null, "x").toString());
        String[][] types = {{"detailed_person_report", "person"}, {"reverse_phone_report", "phone"},
                {"social_network_report", "email"}, {"property_report", "property"}};
        for (String[] type : types) {
            Uri uri = NotificationHelper.buildReportUri("monitoring_report", type[0], "abc123");
            assertEquals(Arrays.asList("f", "report", type[1]), uri.getPathSegments());
            assertEquals("abc123", uri.getQueryParameter("permalink"));
        }
        assertEquals("https://reports.example/f", NotificationHelper.buildReportUri("monitoring_report", "court_report", "abc").toString());
        assertEquals("https://reports.example/f", NotificationHelper.buildReportUri("monitoring_report", null, "abc").toString());
        assertEquals("https://reports.example/f", NotificationHelper.buildReportUri(null, "property_report", "abc").toString());
    }

    /**
     * Eight characters pass the length check and seven fail. Both "0" and the empty string count
     * as empty for the zip check.
     */
    @Test
    public void searchInputChecks() {
        assertTrue(AppUtils.isValidEmail("john.carter@example.com"));
        assertFalse(AppUtils.isValidEmail("john.carter@"));
        assertFalse(AppUtils.isValidEmail(null));
        assertTrue(AppUtils.hasMinimumLength("eightchr"));
        assertFalse(AppUtils.hasMinimumLength("seven77"));
        assertTrue(AppUtils.isNonEmptyAndNotZero("62704"));
        assertFalse(AppUtils.isNonEmptyAndNotZero("0"));
        assertFalse(AppUtils.isNonEmptyAndNotZero(""));
    }

    /**
     * capitalize lowercases all but the first letter. capitalizeWords raises only first letters
     * and keeps the rest, so "VAN" stays. It drops the leading space but keeps the double inner
     * one.
     */
    @Test
    public void namesAddressesMoneyAndDatesAreFormattedForDisplayAndSearch() {
        assertNull(AppUtils.capitalize(null));
        assertEquals("", AppUtils.capitalize(""));
        assertEquals("J", AppUtils.capitalize("j"));
        assertEquals("Mcdonald", AppUtils.capitalize("mcDONALD"));
        assertEquals("Ann VAN Carter", AppUtils.capitalizeWords("ann VAN carter"));
        assertEquals("Ann  Carter", AppUtils.capitalizeWords(" ann  carter"));
        assertEquals("", AppUtils.capitalizeWords(""));
        // formatAddress uppercases, drops commas and line breaks, and trims the street. With an
        // empty street the result starts with the separator space, and a null zip is left out.
        assertEquals("742 MAPLE AVE APT 4B SPRINGFIELD IL 62704",
                AppUtils.formatAddress(" 742 Maple Ave, Apt\n4B ", "Springfield", "IL", "62704"));
        assertEquals(" SPRINGFIELD IL", AppUtils.formatAddress("", "Springfield,", "IL", null));
        // joinWithSpaces skips empty parts, but a null first part still leaves a leading space
        // before "Allen".
        assertEquals("John Carter", AppUtils.joinWithSpaces("John", "", "Carter"));
        assertEquals(" Allen", AppUtils.joinWithSpaces(null, "Allen", null));
        assertEquals("Failed" + AppConstants.NEW_LINE + "Status code: 422" + AppConstants.NEW_LINE
                        + "Error Messages: a" + AppConstants.NEW_LINE + "b" + AppConstants.NEW_LINE,
                AppUtils.buildErrorMessage("Failed", 422, Arrays.asList("a", "b")));
        // toFraction(1999) gives 19.99, which the dollar_amount string formats with a dollar sign.
        assertEquals("$19.99", app.getString(R.string.dollar_amount, AppUtils.toFraction(1999)));

        Date born = date(1980, Calendar.JUNE, 15);
        // Whole years only: one day short of the tenth birthday gives 9, and the birthday itself
        // gives 10.
        assertEquals(9, AppUtils.yearsBetween(born, date(1990, Calendar.JUNE, 14)));
        assertEquals(10, AppUtils.yearsBetween(born, date(1990, Calendar.JUNE, 15)));
        assertEquals(9, AppUtils.yearsBetween(born, date(1990, Calendar.MAY, 30)));
        assertEquals(10, AppUtils.yearsBetween(born, date(1990, Calendar.JULY, 1)));
    }

    /**
     * A height written with feet and inches parses to 0 without losing the hair or the parole
     * dates. A record holding only an id is still kept, so there are two records.
     */
    @Test
    public void criminalRecordsKeepTheirOtherPartsWhenHeightOrPrisonIsOdd() {
        Object payload = new Gson().fromJson("[{'offender_id': 'A', 'details': {'height': \"5'10\", 'weight': '180.5', 'hair': 'Brown'},"
                + " 'sentences': {'parole': [{'start_date': '2010-01-01'}]}}, {'offender_id': 'B'}]", Object.class);
        List<CriminalCourt> records = ReportParser.parseCriminalCourts(payload);
        assertEquals(2, records.size());
        assertEquals("Brown", records.get(0).getDetails().getHair());
        assertEquals(0, records.get(0).getDetails().getHeight());
        assertEquals("2010-01-01", records.get(0).getSentences().get(0).getParole().get(0).getStartDate());
    }

    /**
     * With no names the name data point shows the not-available label, and so does the summary
     * sentence, which is the data point with no title. Both are counted so that neither can be
     * missing.
     */
    @Test
    public void aPersonWithNoNamesIsShownAsNotAvailable() {
        Person person = new Gson().fromJson("{'names': [], 'dods': [], 'ages': ['44'], 'phones': [{'number': '2175550142'}]}", Person.class);
        List<Object> items = new ArrayList<>();
        new ReportBuilder(app, "detailed_person_report").addPersonOverview(items, person);
        String notAvailable = app.getString(R.string.label_not_available);
        int checked = 0;
        for (Object item : items) {
            if (item instanceof DataPointItem && app.getString(R.string.report_data_point_name).equals(((DataPointItem) item).getTitle())) {
                assertEquals(notAvailable, ((DataPointItem) item).getDescription());
                checked++;
            } else if (item instanceof DataPointItem && ((DataPointItem) item).getTitle() == null) {
                assertTrue(((DataPointItem) item).getDescription(), ((DataPointItem) item).getDescription()
                        .startsWith("<html><body><b>" + notAvailable + "</b> is <b>44</b>. <b>" + notAvailable + "</b> can be contacted by calling"));
                checked++;
            }
        }
        assertEquals(2, checked);
    }

    /**
     * Reads all three access rules from prefs at once and compares them with the expected values.
     */
    private void assertAccess(boolean monitored, boolean pdf, boolean freeOrLapsed) {
        assertEquals(monitored, AccountPrefs.canViewMonitoredReports(app));
        assertEquals(pdf, AccountPrefs.canViewPdfReports(app));
        assertEquals(freeOrLapsed, AccountPrefs.isFreeOrLapsedUser(app));
    }

    /** Stores an account with the given plan state, staff role and features. */
    private void save(boolean free, String state, boolean pdf, boolean alertMe, boolean staff) {
        // Builds every part the access rules read, so no rule meets a null section.
        Account account = new Account();
        UserInfo user = new UserInfo();
        user.setUserCode("M1");
        account.setUserInfo(user);
        SubscriptionInfo subscription = new SubscriptionInfo();
        subscription.setFreeUser(free);
        subscription.setSubscriptionState(state);
        // A billing date is always set, since the saved account carries one even on free plans.
        subscription.setNextBillingDate(new Date());
        SubscriptionFeatures features = new SubscriptionFeatures();
        features.setPdfAccess(pdf);
        subscription.setSubscriptionFeatures(features);
        account.setSubscriptionInfo(subscription);
        ReportMonitoringInfo monitoring = new ReportMonitoringInfo();
        monitoring.setHasAccess(alertMe);
        account.setReportMonitoringInfo(monitoring);
        StaffInfo staffInfo = new StaffInfo();
        staffInfo.setStaff(staff);
        account.setStaffInfo(staffInfo);
        AccountPrefs.saveAccount(app, account);
    }

    private static Date date(int year, int month, int day) {
        // Calendar months count from zero, so the Calendar constants are used. The date falls at
        // midnight in the default time zone.
        return new GregorianCalendar(year, month, day).getTime();
    }
}
