/*
 * Exercises the settings screen, the staff server override, the support email, web pages, help
 * dialogs, drawer sections and push notifications. Every test builds MainActivity afresh through
 * main(). Other screens are reached by popping the intent the activity started and building that
 * screen with open or launch, idling the main looper after each step. What must carry across
 * screens is read back from the package-named shared preferences and from the backend
 * replacement's accounts map. The notification tests call the messaging services directly and read
 * what they post from the shadow NotificationManager.
 */
package com.elmetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetia.android.backend.BackendServer;
import com.elmetia.android.receiver.NotificationDismissedReceiver;
import com.elmetia.android.service.BVFirebaseInstanceIdService;
import com.elmetia.android.service.BVFirebaseMessagingService;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.view.login.SignInActivity;
import com.elmetia.android.view.monitored.MonitoredReportsFragment;
import com.elmetia.android.view.reports.RecentReportsFragment;
import com.elmetia.android.view.report.UniversalReportActivity;
import com.elmetia.android.view.search.PersonSearchFragment;
import com.elmetia.android.view.search.SexOffenderSearchFragment;
import com.elmetia.android.view.settings.GeneralSettingsActivity;
import com.elmetia.android.view.support.ContactUsFragment;
import com.elmetia.android.view.support.PrivacyPolicyActivity;
import com.elmetia.android.view.support.TermsOfServiceActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Settings, staff debug options, support, web pages, help, the home sections and notifications,
 * each run from the app's own start against the backend replacement.
 */
public class SettingsSupportJobsTest extends AppTest {

    /**
     * The app's Retrofit instance keeps the context of the test that first made it; each test
     * has a new application, so the instance is made again from this test's one.
     */
    @Test
    public void generalSettingsPersistAndTurnOnAdvancedPeopleSearch() throws Exception {
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.full_name_wrapper).getVisibility());
        select(main, R.id.nav_settings);
        GeneralSettingsActivity settings = open(main, GeneralSettingsActivity.class);
        // With no staff account signed in, the alternative-server switch stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.switch_alt_url).getVisibility());
        ((SwitchCompat) settings.findViewById(R.id.switch_advanced_people_search)).setChecked(true);
        settings.findViewById(R.id.button_submit).performClick();
        // Submitting confirms with a snackbar carrying the settings-updated message.
        assertEquals(app.getString(R.string.dialog_message_settings_update_confirmation), snackbar(settings));

        // A fresh settings screen reads the saved switch back, and a new home screen shows the
        // separate name fields in place of the full-name field.
        GeneralSettingsActivity again = launch(GeneralSettingsActivity.class, new Intent(app, GeneralSettingsActivity.class));
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_advanced_people_search)).isChecked());
        MainActivity home = main();
        assertEquals(View.GONE, home.findViewById(R.id.full_name_wrapper).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.first_name_wrapper).getVisibility());
    }

    @Test
    public void staffPointsTheAppAtAnotherServer() throws Exception {
        MainActivity main = main();
        // Signs in as staff and waits until the account is saved, so the settings screen opens
        // with staff options.
        main.logIn("staff@example.com", "staffpass1", false, null);
        waitFor(() -> AccountPrefs.loadAccount(app) != null);
        // The app was left pointing at a server that is down (nothing listens on port 1).
        prefs().edit().putString("preference_debug_alt_url", "https://localhost:1/api/v4/").commit();

        // For staff the switch is shown, already on because an alternative URL is saved, and its
        // field shows that URL.
        select(main, R.id.nav_settings);
        GeneralSettingsActivity settings = open(main, GeneralSettingsActivity.class);
        SwitchCompat altUrl = settings.findViewById(R.id.switch_alt_url);
        EditText server = settings.findViewById(R.id.edit_text_alt_server);
        assertEquals(View.VISIBLE, altUrl.getVisibility());
        assertTrue(altUrl.isChecked());
        assertEquals("https://localhost:1/api/v4/", server.getText().toString());
        // Pointing the field at the backend replacement and submitting stores its base URL under
        // the same preference key.
        server.setText(BackendServer.start().baseUrl());
        settings.findViewById(R.id.button_submit).performClick();
        assertEquals(BackendServer.start().baseUrl(), prefs().getString("preference_debug_alt_url", null));

        // The next request goes to the server just set: signing in again reaches it.
        AccountPrefs.saveAccount(app, null);
        // With the saved account cleared, the wait passes only after this new sign-in, sent to the
        // new server, saves an account again.
        main.logIn("staff@example.com", "staffpass1", false, null);
        waitFor(() -> AccountPrefs.loadAccount(app) != null);
        assertTrue(AccountPrefs.loadAccount(app).getStaffInfo().isStaff());
    }

    @Test
    public void contactSupportSendsTheMessageAsEmail() throws Exception {
        MainActivity main = main();
        select(main, R.id.nav_contact_us);
        // The contact section reuses the floating search button as its send button.
        View send = main.findViewById(R.id.fab_search);
        assertEquals(View.VISIBLE, send.getVisibility());
        TextInputLayout message = main.findViewById(R.id.message_wrapper);
        // Sending an empty message sets the required-explanation error and starts no chooser.
        send.performClick();
        assertEquals(app.getString(R.string.validation_required_explanation), message.getError().toString());
        assertNull(started(main, Intent.ACTION_CHOOSER));

        message.getEditText().setText("My report did not load.");
        send.performClick();
        // The chooser wraps a SENDTO intent to the support address, with the message in its text.
        Intent chooser = started(main, Intent.ACTION_CHOOSER);
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + app.getString(R.string.app_support_email), email.getDataString());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("My report did not load."));
        // A result coming back from the chooser clears the message field.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("", message.getEditText().getText().toString());
    }

    @Test
    public void webPagesShowFaqGuidesAcknowledgementsAndServerLegalDocuments() throws Exception {
        MainActivity main = main();
        // Each drawer item is paired with the URL its page loads; the looper is run 600 ms ahead
        // before each check so the delayed load has happened.
        int[] items = {R.id.nav_faq, R.id.nav_dos_and_donts, R.id.nav_acknowledgements};
        String[] urls = {"https://www.vendor.example/faq/", "https://www.vendor.example/uses/",
                "file:///android_asset/html/acknowledgements.html"};
        for (int i = 0; i < items.length; i++) {
            select(main, items[i]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(urls[i], shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
        // Leaving the terms before their delayed load starts loads nothing.
        select(main, R.id.nav_terms);
        // Switching to the FAQ before the 600 ms pass means the terms' load never runs, so the
        // later terms check sees only a fresh load.
        select(main, R.id.nav_faq);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The terms open with a link to a section of their own ('#'); what follows it shows too.
        select(main, R.id.nav_terms);
        // The terms and privacy pages arrive from the server as data, not as a URL, so they are
        // checked through loaded.
        waitFor(Duration.ofMillis(100), () -> loaded(main, "lawful purposes"));
        select(main, R.id.nav_privacy);
        waitFor(Duration.ofMillis(100), () -> loaded(main, "Privacy Policy"));

        // The sign-up screen's links open the same documents in their own screens.
        select(main, R.id.nav_sign_in);
        // The sign-up screen's privacy text holds two link spans, the terms first and then the
        // privacy policy; each click starts its own document screen, which open builds.
        SignInActivity signIn = open(main, SignInActivity.class);
        TextView links = signIn.findViewById(R.id.text_view_privacy);
        URLSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.getText().length(), URLSpan.class);
        spans[0].onClick(links);
        TermsOfServiceActivity terms = open(signIn, TermsOfServiceActivity.class);
        spans[1].onClick(links);
        PrivacyPolicyActivity privacy = open(signIn, PrivacyPolicyActivity.class);
        // The two screens load separately; the wait ends only when both show their text.
        waitFor(() -> loaded(terms, "lawful purposes") && loaded(privacy, "Privacy Policy"));
    }

    @Test
    public void helpActionShowsTheHelpOfTheSectionOnScreen() throws Exception {
        MainActivity main = main();
        // Person and sex-offender search share the search help. Each section's help dialog message
        // is compared with its string.
        int[] items = {R.id.nav_search_person, R.id.nav_search_sex_offender, R.id.nav_recent_reports, R.id.nav_contact_us};
        int[] help = {R.string.help_search, R.string.help_search, R.string.help_recent_reports, R.string.help_contact_us};
        for (int i = 0; i < items.length; i++) {
            select(main, items[i]);
            shadowOf(main).clickMenuItem(R.id.action_help);
            TextView shown = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(app.getString(help[i]), shown.getText().toString());
        }
    }

    @Test
    public void drawerSwitchesBetweenHomeSections() throws Exception {
        signUp("sections@example.com", "sectionspass1");
        MainActivity main = main();
        select(main, R.id.nav_recent_reports);
        assertTrue(current(main) instanceof RecentReportsFragment);
        // The recent-reports section hides the floating search button.
        assertEquals(View.GONE, main.findViewById(R.id.fab_search).getVisibility());
        select(main, R.id.nav_contact_us);
        assertTrue(current(main) instanceof ContactUsFragment);
        assertEquals(app.getString(R.string.nav_contact_us), main.getTitle().toString());
        select(main, R.id.nav_search_sex_offender);
        assertTrue(current(main) instanceof SexOffenderSearchFragment);
        select(main, R.id.nav_search_person);
        assertTrue(current(main) instanceof PersonSearchFragment);
        select(main, R.id.nav_settings);
        assertNotNull(open(main, GeneralSettingsActivity.class));
        // Monitored reports belong to paid plans: a free account is offered the upgrade instead.
        select(main, R.id.nav_monitored_reports);
        // started() pops intents until one whose class name contains "UpgradeAccount"; the section
        // on screen stays the person search.
        assertNotNull(started(main, "UpgradeAccount"));
        assertTrue(current(main) instanceof PersonSearchFragment);
    }

    @Test
    public void pushTokenIsRegisteredOnRefreshAndAfterSignIn() throws Exception {
        signUp("push@example.com", "pushpass1");
        // The refresh must send this token to the backend for the signed-up account, then set the
        // push-token-sent flag in preferences.
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.setupService(BVFirebaseInstanceIdService.class).onTokenRefresh();
        waitFor(() -> token.equals(backend.accounts.get("push@example.com").pushToken));
        waitFor(() -> prefs().getBoolean("preference_push_token_sent", false));

        // A second account receives the same token once it signs in.
        signUp("second@example.com", "secondpass1");
        main().logIn("second@example.com", "secondpass1", false, null);
        waitFor(() -> token.equals(backend.accounts.get("second@example.com").pushToken));
    }

    @Test
    public void pushMessageShowsNotificationThatOpensTheReportOrMonitoredList() throws Exception {
        // A monitoring_report push with a report type and permalink posts one notification.
        // Opening MainActivity from its content intent starts the report with those values and
        // leaves no notification showing.
        Notification report = push("monitoring_report", "detailed_person_report", "abc123");
        assertEquals("Report updated", shadowOf(report).getContentTitle().toString());
        MainActivity opened = Robolectric.buildActivity(MainActivity.class,
                shadowOf(report.contentIntent).getSavedIntent()).setup().get();
        Intent reportScreen = started(opened, UniversalReportActivity.class.getName());
        assertEquals("detailed_person_report", reportScreen.getStringExtra("PARAM_REPORT_TYPE"));
        assertEquals("abc123", reportScreen.getStringExtra("PARAM_PERMALINK"));
        assertEquals(0, notifications().size());

        signUp("monitor@example.com", "monitorpass1");
        // After signing up and buying the monthly plan, a monitoring_monthly push opens
        // MainActivity straight onto the monitored reports section.
        buyPlan("com.elmetia.android.sub.premium_monthly");
        Notification monthly = push("monitoring_monthly", null, null);
        MainActivity monitored = Robolectric.buildActivity(MainActivity.class,
                shadowOf(monthly.contentIntent).getSavedIntent()).setup().get();
        assertTrue(current(monitored) instanceof MonitoredReportsFragment);
    }

    @Test
    public void dismissingANotificationReachesTheReceiver() throws Exception {
        // Two pushes of the same type leave two active notifications, since push asserts one more
        // each time.
        push("monitoring_monthly", null, null);
        push("monitoring_monthly", null, null);
        // Each notification's dismissal names that notification, the later one too.
        Notification shown = null;
        Intent dismissed = null;
        // Checks every active notification and leaves shown and dismissed holding the last one
        // seen.
        for (StatusBarNotification active : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            shown = active.getNotification();
            dismissed = shadowOf(shown.deleteIntent).getSavedIntent();
            assertEquals(NotificationDismissedReceiver.class.getName(), dismissed.getComponent().getClassName());
            assertEquals(active.getId(), dismissed.getIntExtra("NOTIFICATION_ID", 0));
        }
        // Sending the delete intent broadcasts to the receiver; idle delivers it, and the
        // receiver's log must name that notification's id.
        shown.deleteIntent.send();
        idle();
        int id = dismissed.getIntExtra("NOTIFICATION_ID", 0);
        assertTrue(ShadowLog.getLogsForTag("NotificationDismissedReceiver").stream()
                .anyMatch(log -> log.msg.contains("id " + id + " dismissed")));
    }

    private Notification push(String type, String reportType, String permalink) {
        // Builds the data bundle the messaging service reads, with title and body under the
        // gcm.notification keys; report fields are added only when a report type is given.
        Bundle message = new Bundle();
        message.putString("from", "sender");
        message.putString("gcm.notification.title", "Report updated");
        message.putString("gcm.notification.body", "A report you monitor has changed.");
        message.putString("notification_type", type);
        if (reportType != null) {
            message.putString("report_type", reportType);
            message.putString("permalink", permalink);
        }
        // The count taken first lets the helper assert exactly one new notification and return the
        // one at that index.
        int before = notifications().size();
        Robolectric.setupService(BVFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        assertEquals(before + 1, notifications().size());
        return notifications().getAllNotifications().get(before);
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private android.content.SharedPreferences prefs() {
        // The preferences file named after the package, where the app keeps the debug server URL
        // and the push-token-sent flag.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private static MainActivity main() {
        // Builds a fresh MainActivity through resume and idles so work posted during start-up
        // finishes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static Fragment current(MainActivity main) {
        // The fragment in the home container is the section currently on screen.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The next intent the activity started with this action or with a class named so, or null. */
    private static Intent started(Activity activity, String actionOrClass) {
        // Each poll removes an intent from the queue, so intents skipped here are gone for later
        // calls. The component check guards intents that carry only an action.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (actionOrClass.equals(intent.getAction()) || intent.getComponent() != null
                    && intent.getComponent().getClassName().contains(actionOrClass)) {
                return intent;
            }
        }
        return null;
    }

    /** Builds the screen from the intent the activity started for it (resolved as Android would). */
    private <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("not started: " + screen.getSimpleName(), intent);
            // An implicit intent is given the class Android resolves it to. Intents for other
            // screens are popped and dropped until one names the wanted class, and the assertion
            // fails if the queue runs out first.
            if (intent.getComponent() == null && app.getPackageManager().resolveActivity(intent, 0) != null) {
                intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            }
        } while (intent.getComponent() == null || !screen.getName().equals(intent.getComponent().getClassName()));
        return launch(screen, intent);
    }

    private static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // Builds the screen through resume from the given intent, then idles so its posted
        // start-up work runs.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Whether the web view shows the text: its data read as a data URL, base64 or else up to a '#'. */
    private static boolean loaded(Activity activity, String text) {
        // Nothing loaded yet gives false. Base64 data is decoded as UTF-8; other data is cut at
        // the first "#" and URL-decoded, so "a%20b#x" reads as "a b".
        org.robolectric.shadows.ShadowWebView.LoadData data = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadData();
        return data != null && ("base64".equals(data.encoding) ? new String(Base64.decode(data.data, Base64.DEFAULT),
                StandardCharsets.UTF_8) : Uri.decode(data.data.split("#")[0])).contains(text);
    }
}
