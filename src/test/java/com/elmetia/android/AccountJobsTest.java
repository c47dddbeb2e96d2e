/*
 * Robolectric tests that walk each account flow as a user would: build the home screen, pick a
 * drawer item, follow each started intent to the next screen, type into the TextInputLayout
 * wrappers and click. After each step they check the UI (field errors, snackbars, dialog messages,
 * started intents) and the state left behind, both in the backend's accounts map and in the
 * account AccountPrefs saves. The helpers at the end carry the shared mechanics: open consumes the
 * next started intent, click and fromDrawer idle the main looper so posted work runs before
 * assertions, and waitFor is used for results that come back from network calls.
 */
package com.elmetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elmetia.android.networking.WebService;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.account.ChangePasswordActivity;
import com.elmetia.android.view.account.ForgotPasswordActivity;
import com.elmetia.android.view.account.UpdateEmailActivity;
import com.elmetia.android.view.login.SignInActivity;
import com.elmetia.android.view.onboarding.OnboardingActivity;
import com.elmetia.android.view.report.UniversalReportActivity;
import com.elmetia.android.view.support.PrivacyPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Account and session jobs, each run from the app's home screen against the backend replacement.
 */
public class AccountJobsTest extends AppTest {

    /**
     * Runs before every test, so each one starts with the first run already recorded for app.
     */
    @Before
    public void notFirstRun() {
        AppUtils.setFirstRunCompleted(app);
    }

    /**
     * The first address has no domain suffix and the form refuses it with error_invalid_email. The
     * corrected address then signs up, and the test checks the backend session, the saved account
     * and the start of MainActivity.
     */
    @Test
    public void createAccountSignsInAndReturnsHome() throws Exception {
        SignInActivity signIn = open(fromDrawer(home(), R.id.nav_sign_in), SignInActivity.class);
        type(signIn, R.id.email_wrapper, "new.user@example");
        type(signIn, R.id.password_wrapper, "secret123");
        type(signIn, R.id.password_confirmation_wrapper, "secret123");
        ((CheckBox) signIn.findViewById(R.id.check_privacy)).setChecked(true);
        click(signIn, R.id.email_sign_up_button);
        assertEquals(app.getString(R.string.error_invalid_email), error(signIn, R.id.email_wrapper));

        type(signIn, R.id.email_wrapper, "new.user@example.com");
        click(signIn, R.id.email_sign_up_button);
        waitFor(signIn::isFinishing);
        assertTrue(backend.accounts.get("new.user@example.com").session);
        assertEquals("new.user@example.com", AccountPrefs.loadAccount(app).getUserInfo().getEmail());
        assertStarted(signIn, MainActivity.class);
    }

    /**
     * The debug alternate URL preference is set before the screen is built, so its calls go to an
     * address where sign-up fails. The click sends the request and recreate rebuilds the screen
     * after it has gone out. The test passes once the network error text reaches the snackbar of
     * signIn, the instance that sent the request.
     */
    @Test
    public void signUpFailingAfterTheScreenTurnedShowsTheNetworkError() throws Exception {
        prefs().edit().putString("preference_debug_alt_url", "https://localhost:1/api/v4/").commit();
        ActivityController<SignInActivity> screen = Robolectric.buildActivity(SignInActivity.class).setup();
        SignInActivity signIn = screen.get();
        type(signIn, R.id.email_wrapper, "new.user@example.com");
        type(signIn, R.id.password_wrapper, "secret123");
        type(signIn, R.id.password_confirmation_wrapper, "secret123");
        ((CheckBox) signIn.findViewById(R.id.check_privacy)).setChecked(true);
        signIn.findViewById(R.id.email_sign_up_button).performClick();
        screen.recreate();
        waitFor(() -> app.getString(R.string.error_network).equals(snackbar(signIn)));
    }

    /**
     * Covers the sign-in checks in order. The signed-out user's email is pre-filled. An empty
     * email gives error_field_required, and a wrong password gives the error_login snackbar and
     * saves no account. The right password marks the backend session, saves the account, adds the
     * email to preference_email_history and starts MainActivity.
     */
    @Test
    public void signInNeedsTheRightPassword() throws Exception {
        signedOutUser("mary.reader@example.com", "marypass12");
        SignInActivity signIn = open(fromDrawer(home(), R.id.nav_sign_in), SignInActivity.class);
        assertEquals("mary.reader@example.com", text(signIn, R.id.email_wrapper));
        type(signIn, R.id.email_wrapper, "");
        type(signIn, R.id.password_wrapper, "marypass12");
        click(signIn, R.id.email_login_button);
        assertEquals(app.getString(R.string.error_field_required), error(signIn, R.id.email_wrapper));

        type(signIn, R.id.email_wrapper, "mary.reader@example.com");
        type(signIn, R.id.password_wrapper, "wrongpass1");
        click(signIn, R.id.email_login_button);
        waitFor(() -> app.getString(R.string.error_login).equals(snackbar(signIn)));
        assertNull(AccountPrefs.loadAccount(app));

        type(signIn, R.id.password_wrapper, "marypass12");
        click(signIn, R.id.email_login_button);
        waitFor(signIn::isFinishing);
        assertTrue(backend.accounts.get("mary.reader@example.com").session);
        assertEquals("mary.reader@example.com", AccountPrefs.loadAccount(app).getUserInfo().getEmail());
        assertTrue(prefs().getStringSet("preference_email_history", null).contains("mary.reader@example.com"));
        assertStarted(signIn, MainActivity.class);
    }

    /**
     * A phone search while signed out does not run. MainActivity starts SignInActivity for result
     * with request code 10000, and the test plays both sides: it builds the sign-in screen from
     * that intent, signs in, then feeds the result back with receiveResult to see the search
     * resume.
     */
    @Test
    public void searchWaitsForSignInThenRuns() throws Exception {
        signedOutUser("mary.reader@example.com", "marypass12");
        MainActivity main = fromDrawer(home(), R.id.nav_search_phone);
        type(main, R.id.phone_wrapper, "217-555-0142");
        click(main, R.id.fab_search);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10000, request.requestCode);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        idle();
        String subject = ((TextView) signIn.findViewById(R.id.text_view_search_subject)).getText().toString();
        // Non-digits are stripped before comparing, so the check holds whatever formatting the
        // screen gives the number.
        assertEquals("2175550142", subject.replaceAll("\\D", ""));

        type(signIn, R.id.password_wrapper, "marypass12");
        click(signIn, R.id.email_login_button);
        waitFor(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        // waitForStarted drops any other intents started meanwhile, so only the report screen's
        // intent is checked.
        Intent report = waitForStarted(main, UniversalReportActivity.class);
        assertEquals("reverse_phone_report", report.getStringExtra("PARAM_REPORT_TYPE"));
        assertEquals(subject, report.getStringExtra("PARAM_SEARCH_CRITERIA"));
    }

    /**
     * Stored emails are offered only after READ_CONTACTS is granted. Before that the field has no
     * adapter; after the grant both emails are suggested, also on the second tab's form.
     */
    @Test
    public void signInFormsSuggestStoredEmails() throws Exception {
        prefs().edit().putStringSet("preference_email_history",
                new HashSet<>(Arrays.asList("john.carter@example.com", "mary.carter@example.com"))).commit();
        SignInActivity signIn = open(fromDrawer(home(), R.id.nav_sign_in), SignInActivity.class);
        assertNull(((AutoCompleteTextView) signIn.findViewById(R.id.text_view_email)).getAdapter());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowActivity.PermissionsRequest request = shadowOf(signIn).getLastRequestedPermission();
        // Robolectric does not answer permission requests itself, so the test grants the
        // permission and then calls onRequestPermissionsResult with the request the screen made.
        signIn.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("john.carter@example.com", "mary.carter@example.com"), suggestions(signIn));
        ((TabLayout) signIn.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        assertEquals(Arrays.asList("john.carter@example.com", "mary.carter@example.com"), suggestions(signIn));
    }

    /**
     * An empty email is refused on the form and leaves the backend's resetToken null, so no reset
     * was made. A real address produces a token on the backend and shows the reset confirmation
     * dialog.
     */
    @Test
    public void forgotPasswordAsksTheServerForAResetToken() throws Exception {
        signedOutUser("mary.reader@example.com", "marypass12");
        SignInActivity signIn = open(fromDrawer(home(), R.id.nav_sign_in), SignInActivity.class);
        click(signIn, R.id.text_view_forgot_password);
        ForgotPasswordActivity forgot = open(signIn, ForgotPasswordActivity.class);
        type(forgot, R.id.email_wrapper, "");
        click(forgot, R.id.reset_password_button);
        assertEquals(app.getString(R.string.error_field_required), error(forgot, R.id.email_wrapper));
        assertNull(backend.accounts.get("mary.reader@example.com").resetToken);

        type(forgot, R.id.email_wrapper, "mary.reader@example.com");
        click(forgot, R.id.reset_password_button);
        waitFor(() -> app.getString(R.string.dialog_message_password_reset_confirmation).equals(dialogMessage()));
        assertNotNull(backend.accounts.get("mary.reader@example.com").resetToken);
    }

    /**
     * A new password and a confirmation that differ by one character are caught on the form. Once
     * they match the change succeeds, and direct createUserSession calls show that the old
     * password now gets status 401 and the new one 200.
     */
    @Test
    public void changedPasswordIsTheOnlyOneThatSignsIn() throws Exception {
        signUp("mary.reader@example.com", "marypass12");
        ChangePasswordActivity change = open(fromDrawer(home(), R.id.nav_change_password), ChangePasswordActivity.class);
        type(change, R.id.new_password_wrapper, "newpass456");
        type(change, R.id.new_password_confirmation_wrapper, "newpass457");
        type(change, R.id.current_password_wrapper, "marypass12");
        click(change, R.id.button_submit);
        assertEquals(app.getString(R.string.error_password_confirmation_does_not_match),
                error(change, R.id.new_password_confirmation_wrapper));

        type(change, R.id.new_password_confirmation_wrapper, "newpass456");
        click(change, R.id.button_submit);
        waitFor(() -> app.getString(R.string.dialog_message_password_changed_confirmation).equals(dialogMessage()));
        WebService service = RetroFitSingleton.getInstance(app).getJsonWebService();
        assertEquals(401, service.createUserSession("mary.reader@example.com", "marypass12").execute().body().getMeta().getStatus("t"));
        assertEquals(200, service.createUserSession("mary.reader@example.com", "newpass456").execute().body().getMeta().getStatus("t"));
    }

    /**
     * After the update the backend holds the account under the new email only, and both the
     * screen's current-email field and the saved account show the new address.
     */
    @Test
    public void changedEmailIsSavedAndShown() throws Exception {
        signUp("mary.reader@example.com", "marypass12");
        UpdateEmailActivity update = open(fromDrawer(home(), R.id.nav_update_email), UpdateEmailActivity.class);
        assertEquals("mary.reader@example.com", text(update, R.id.current_email_wrapper));
        type(update, R.id.new_email_wrapper, "mary.b.reader@example.com");
        type(update, R.id.current_password_wrapper, "marypass12");
        click(update, R.id.button_submit);
        waitFor(() -> app.getString(R.string.dialog_message_email_update_confirmation).equals(dialogMessage()));
        assertEquals("mary.b.reader@example.com", backend.accounts.get("mary.b.reader@example.com").email);
        assertFalse(backend.accounts.containsKey("mary.reader@example.com"));
        assertEquals("mary.b.reader@example.com", text(update, R.id.current_email_wrapper));
        assertEquals("mary.b.reader@example.com", AccountPrefs.loadAccount(app).getUserInfo().getEmail());
    }

    /**
     * The request is sent and the screen left at once. The new email must still reach the saved
     * account, yet no confirmation dialog may be showing for the closed screen.
     */
    @Test
    public void emailChangedWhileLeavingIsSavedWithNoDialogOnTheClosedScreen() throws Exception {
        signUp("mary.reader@example.com", "marypass12");
        UpdateEmailActivity update = open(fromDrawer(home(), R.id.nav_update_email), UpdateEmailActivity.class);
        type(update, R.id.new_email_wrapper, "mary.b.reader@example.com");
        type(update, R.id.current_password_wrapper, "marypass12");
        update.findViewById(R.id.button_submit).performClick();
        update.onBackPressed();
        waitFor(() -> "mary.b.reader@example.com".equals(AccountPrefs.loadAccount(app).getUserInfo().getEmail()));
        assertNull(dialogMessage());
    }

    /**
     * Confirming the log-out dialog must end the backend session, clear the saved account and
     * restart MainActivity; a freshly built home then shows Sign in and hides Log out in the
     * drawer.
     */
    @Test
    public void logOutEndsTheSessionAndReturnsHomeSignedOut() throws Exception {
        signUp("mary.reader@example.com", "marypass12");
        MainActivity main = fromDrawer(home(), R.id.nav_log_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !backend.accounts.get("mary.reader@example.com").session);
        waitFor(() -> AccountPrefs.loadAccount(app) == null);
        assertStarted(main, MainActivity.class);
        NavigationView nav = home().findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_sign_in).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.nav_log_out).isVisible());
    }

    /**
     * Building home is all it takes: with the backend account flagged noncompliant, start-up
     * itself shows the compliance dialog and clears the saved account.
     */
    @Test
    public void blockedAccountIsSignedOutOnStartWithComplianceDialog() throws Exception {
        signUp("mary.reader@example.com", "marypass12");
        backend.accounts.get("mary.reader@example.com").noncompliant = true;
        home();
        waitFor(() -> app.getString(R.string.dialog_message_compliance).equals(dialogMessage()));
        assertNull(AccountPrefs.loadAccount(app));
    }

    /**
     * open(home(), ...) asserts that home itself starts the privacy policy screen for this
     * account. After it is accepted the server no longer reports a bad policy version, and a
     * second home start opens no screen.
     */
    @Test
    public void updatedPrivacyPolicyIsAcceptedOnce() throws Exception {
        signUp("returning@example.com", "returningpass1");
        PrivacyPolicyActivity policy = open(home(), PrivacyPolicyActivity.class);
        click(policy, R.id.fab_main_action);
        waitFor(policy::isFinishing);
        WebService service = RetroFitSingleton.getInstance(app).getJsonWebService();
        assertFalse(service.getAccount().execute().body().getAccount().getUserInfo().isPrivacyPolicyVersionBad());
        assertNull(shadowOf(home()).getNextStartedActivity());
    }

    /**
     * Six seconds of main-looper time must move the pager from page 0 to page 1, and the finish
     * button must then close the screen.
     */
    @Test
    public void onboardingAdvancesAndFinishes() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager pager = onboarding.findViewById(R.id.view_pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, pager.getCurrentItem());
        // having advanced, it leaves nothing scheduled to run again
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        click(onboarding, R.id.button_finish);
        assertTrue(onboarding.isFinishing());

        // finished before the first advance, the closed screen no longer moves
        ActivityController<OnboardingActivity> early = Robolectric.buildActivity(OnboardingActivity.class).setup();
        click(early.get(), R.id.button_finish);
        early.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, ((ViewPager) early.get().findViewById(R.id.view_pager)).getCurrentItem());
    }

    // ---------------------------------------------------------------- helpers

    /** An account on the server whose owner signed in on this device before and is signed out. */
    private void signedOutUser(String email, String password) throws Exception {
        // signUp must run first, since it creates the backend account the session flag below is
        // looked up in; clearing the saved account then makes the app treat the user as signed
        // out.
        signUp(email, password);
        AccountPrefs.saveAccount(app, null);
        backend.accounts.get(email).session = false;
    }

    private MainActivity home() {
        // Each call builds a new MainActivity, so tests that call home() twice get a fresh start,
        // as in the log-out and privacy policy tests.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static MainActivity fromDrawer(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The selection handler is called directly rather than through a tap on the drawer; idle
        // then runs whatever it posted, such as starting a screen.
        main.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        idle();
        return main;
    }

    /** Builds the screen the activity has just asked for, after checking it is that screen. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Checks first that the screen was asked for, then builds it from that same intent so its
        // extras reach it.
        Intent intent = assertStarted(from, screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent assertStarted(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started screens in order; with none left it returns null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the app starts that screen; other intents (permission requests) are passed over. */
    private static Intent waitForStarted(Activity from, Class<? extends Activity> screen) throws Exception {
        // A one-element array carries the matching intent out of the lambda, which cannot assign a
        // local. Each poll takes one intent off the queue, so intents that do not match are
        // dropped for good.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null
                && screen.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    /**
     * Writes through the wrapper's EditText, replacing its content; an empty string clears the
     * field.
     */
    private static void type(Activity activity, int wrapperId, String text) {
        ((TextInputLayout) activity.findViewById(wrapperId)).getEditText().setText(text);
    }

    private static String text(Activity activity, int wrapperId) {
        return ((TextInputLayout) activity.findViewById(wrapperId)).getEditText().getText().toString();
    }

    /**
     * Returns null when the wrapper shows no error, so assertions compare against either a
     * resource string or null.
     */
    private static String error(Activity activity, int wrapperId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(wrapperId)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Idling after the click lets work the click posted to the main looper, such as validation or
     * starting a screen, finish before the test checks.
     */
    private static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog yet, when it was dismissed, or when it has no message
        // view, so a closed dialog's old text is never returned.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private List<String> suggestions(Activity activity) throws Exception {
        AutoCompleteTextView field = activity.findViewById(R.id.text_view_email);
        // Waits until the field has an adapter before reading its items.
        waitFor(() -> field.getAdapter() != null);
        ListAdapter adapter = field.getAdapter();
        List<String> emails = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            emails.add((String) adapter.getItem(i));
        }
        // The history is a string set with no fixed order, so the list is sorted naturally before
        // it is compared.
        emails.sort(null);
        return emails;
    }

    private android.content.SharedPreferences prefs() {
        // The package-named private preferences the tests seed and read, for the email history and
        // the debug URL.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }
}
