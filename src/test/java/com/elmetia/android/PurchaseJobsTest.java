/*
 * Drives purchases and plan limits from the app's screens, then checks both the stored account and
 * the server's records. Each test signs up or logs in. It then reaches the store through
 * choosePlan or buyPlan, or spends reports directly through the web service to hit a limit.
 * Onboarding is marked done first, so the started-activity queues hold only the screens under
 * test, and server settings such as the request rate are changed on the backend before the app
 * acts.
 */
package com.elmetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.android.adapter.UpgradeAccountAdapter;
import com.elmetia.android.backend.Backend;
import com.elmetia.android.model.account.SubscriptionInfo;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.InAppPurchaseActivity;
import com.elmetia.android.view.ReportLimitActivity;
import com.elmetia.android.view.account.PdfUpsellActivity;
import com.elmetia.android.view.account.UpgradeAccountActivity;
import com.elmetia.android.view.account.UpgradeAccountV2Activity;
import com.elmetia.android.view.account.UpgradeAccountV3Activity;
import com.elmetia.android.view.report.UniversalReportActivity;
import com.elmetia.android.view.settings.GeneralSettingsActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plans, upgrades and in-app purchase: the upgrade screens, the store purchase, the report limit,
 * the PDF upsell and the robot check, run from the app's screens against the backend replacement.
 */
public class PurchaseJobsTest extends AppTest {

    /**
     * Store ids of the plans the server lists; the server maps each to its own plan key, e.g.
     * PREMIUM to mobile_premium_monthly.
     */
    private static final String BASIC = "com.elmetia.android.sub.basic_monthly";
    private static final String PREMIUM = "com.elmetia.android.sub.premium_monthly";

    @Before
    public void skipOnboarding() {
        // Without this, each first home screen would start onboarding and add an intent the tests
        // would have to skip.
        AppUtils.setFirstRunCompleted(app);
    }

    @Test
    public void inAppPurchaseUpgradesThePlanOnlyWhenTheStoreSellsIt() throws Exception {
        signUp("buyer@example.com", "buyerpass1");
        // No sale was prepared, so the store's screen returns a cancel, and the upgrade screen
        // shows the cancelled message and stays open.
        InAppPurchaseActivity unpaid = choosePlan(PREMIUM);
        idle();
        assertEquals(app.getString(R.string.upgrade_cancelled_by_user), snackbar(unpaid));
        assertFalse(unpaid.isFinishing());
        assertTrue(AccountPrefs.isFreeSubscription(app));
        // A cancelled purchase leaves the server with no plan for the account.
        assertNull(account("buyer@example.com").plan);

        // buyPlan prepares the sale this time, so the same route ends with the upgrade screen
        // finishing.
        buyPlan(PREMIUM);
        Backend.Account bought = account("buyer@example.com");
        // The server stores its own plan key, not the store id, while the payment keeps the store
        // id as product_id.
        assertEquals("mobile_premium_monthly", bought.plan.get("unique_key").getAsString());
        assertEquals(PREMIUM, bought.payments.get(0).get("product_id").getAsString());
        // The saved account has been refreshed from the server, so the stored subscription is
        // active on the premium plan.
        SubscriptionInfo stored = AccountPrefs.loadAccount(app).getSubscriptionInfo();
        assertEquals("Active", stored.getSubscriptionState());
        assertEquals("mobile_premium_monthly", stored.getSubscriptionPlanUniqueName());
        assertFalse(AccountPrefs.isFreeOrLapsedUser(app));
        assertTrue(AccountPrefs.canViewPdfReports(app));
    }

    @Test
    public void upgradeScreensFollowTheRemoteFlagAndListTheServersPlans() throws Exception {
        signUp("upgrader@example.com", "upgradepass1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no remote flag set, the drawer's upgrade item starts the first upgrade screen.
        select(main, R.id.nav_upgrade);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UpgradeAccountActivity.class.getName(), intent.getComponent().getClassName());
        UpgradeAccountActivity v1 = Robolectric.buildActivity(UpgradeAccountActivity.class, intent).setup().get();
        RecyclerView list = v1.findViewById(R.id.recycler_view);
        // The plans come from the server; the 20 ms step per round lets the list load before the
        // names are read.
        waitFor(Duration.ofMillis(20), () -> !optionNames(list).isEmpty());
        assertEquals(List.of("Basic Monthly", "Premium Monthly"), optionNames(list));

        Map<String, Object> remote = new HashMap<>();
        remote.put("upgrade_account_v2", true);
        // The defaults set here hold for the rest of this test, so choosePlan's drawer tap now
        // opens the V2 screen.
        FirebaseRemoteConfig.getInstance().setDefaults(remote);
        InAppPurchaseActivity v2 = choosePlan(BASIC);
        assertEquals(UpgradeAccountV2Activity.class, v2.getClass());
        assertEquals(List.of("Basic Monthly", "Premium Monthly"), optionNames(v2.findViewById(R.id.recycler_view)));

        // V3 is built directly, not through the drawer; it lays out one card per server plan, so
        // two cards mean both plans have arrived.
        UpgradeAccountV3Activity v3 = Robolectric.buildActivity(UpgradeAccountV3Activity.class).setup().get();
        ViewGroup cards = v3.findViewById(R.id.layout_upgrade_options);
        waitFor(() -> cards.getChildCount() == 2);
        // Prices appear in the server's order: basic, then premium.
        assertEquals("$19.99", ((TextView) cards.getChildAt(0).findViewById(R.id.text_view_price)).getText().toString());
        assertEquals("$29.99", ((TextView) cards.getChildAt(1).findViewById(R.id.text_view_price)).getText().toString());
    }

    @Test
    public void reportOverTheMonthlyLimitOpensTheLimitScreen() throws Exception {
        signUp("limited@example.com", "limitpass1");
        buyPlan(BASIC);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // The basic plan gives three reports a month, which this wait checks before any are spent.
        waitFor(() -> AccountPrefs.loadAccount(app).getSubscriptionInfo().getMonthlyReportsRemaining() == 3);
        for (String email : new String[]{"one@example.com", "two@example.com", "three@example.com"}) {
            Map<String, String> params = new HashMap<>();
            params.put("report_type", "social_network_report");
            params.put("meta[email]", email);
            // The three reports are made directly through the web service, each lowering the count
            // on the server without the app's screens knowing.
            RetroFitSingleton.getInstance(app).getJsonWebService().createReport(params).execute();
        }

        // the same home screen comes back after the reports
        home.pause().resume();
        waitFor(() -> AccountPrefs.loadAccount(app).getSubscriptionInfo().getMonthlyReportsRemaining() == 0);
        Intent search = search(main, R.id.nav_search_email, R.id.email_wrapper, "john.carter@example.com");
        UniversalReportActivity report = Robolectric.buildActivity(UniversalReportActivity.class, search).setup().get();
        // With no reports left, the report screen finishes by itself and starts the limit screen
        // instead of showing a report.
        waitFor(report::isFinishing);
        Intent limit = shadowOf(report).getNextStartedActivity();
        assertEquals(ReportLimitActivity.class.getName(), limit.getComponent().getClassName());
        ReportLimitActivity screen = Robolectric.buildActivity(ReportLimitActivity.class, limit).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar).getVisibility());
        // The server still has three reports, so the refused search created none.
        assertEquals(3, backend.reports.size());
    }

    @Test
    public void staffSettingsOpenThePdfUpsellWhichDismissesWithoutBuying() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The staff account is a seed account, so it logs in without sign-up; the wait holds until
        // the login answer has saved the account.
        main.logIn("staff@example.com", "staffpass1", false, null);
        waitFor(() -> AccountPrefs.loadAccount(app) != null);
        select(main, R.id.nav_settings);
        Intent intent;
        // Other screens may have been started since setup, so intents are popped until the
        // settings screen's; running out ends in a NullPointerException.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!GeneralSettingsActivity.class.getName().equals(intent.getComponent().getClassName()));
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.button_pdf_upsell).performClick();
        Intent upsell = shadowOf(settings).getNextStartedActivity();
        assertEquals(PdfUpsellActivity.class.getName(), upsell.getComponent().getClassName());

        PdfUpsellActivity screen = Robolectric.buildActivity(PdfUpsellActivity.class, upsell).setup().get();
        // Tapping buy alone doesn't close the upsell; only dismiss does, and with a cancelled
        // result.
        screen.findViewById(R.id.layout_buy).performClick();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.text_view_dismiss).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Neither tap bought anything, so the server still has no plan for the account.
        assertNull(account("staff@example.com").plan);
    }

    @Test
    public void rateLimitedReportAsksToVerifyNotARobot() throws Exception {
        signUp("robot@example.com", "robotpass1");
        // One report request per minute: the direct request below uses it up, so the search's
        // report request is the one refused.
        backend.reportRequestsPerMinute = 1;
        Map<String, String> params = new HashMap<>();
        params.put("report_type", "detailed_person_report");
        params.put("meta[person_id]", "P100001");
        // A 200 shows the first request was accepted before the limit applies.
        assertEquals(200, RetroFitSingleton.getInstance(app).getJsonWebService().createReport(params).execute().code());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent search = search(main, R.id.nav_search_email, R.id.email_wrapper, "john.carter@example.com");
        UniversalReportActivity report = Robolectric.buildActivity(UniversalReportActivity.class, search).setup().get();
        // The refused request shows an alert asking the user to verify, waited for on the main
        // looper.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_message_verify_you_are_not_a_robot),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The negative button closes the report screen and starts a view of a web address, which
        // the last line checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(report.isFinishing());
        assertEquals("https://www.app.example/f", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * Looks the account up in the server's data by email; null if there is none.
     */
    private Backend.Account account(String email) {
        return backend.accounts.get(email);
    }

    /** The plan names of the option rows the upgrade list shows. */
    private static List<String> optionNames(RecyclerView list) {
        // Reads the subtitle of each laid-out row, whichever of the two holder types it has, in
        // display order; rows not yet laid out are missing, so an empty result means the list
        // hasn't loaded.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof UpgradeAccountAdapter.UpgradeOptionViewHolder) {
                names.add(((UpgradeAccountAdapter.UpgradeOptionViewHolder) holder).textViewSubtitle.getText().toString());
            } else if (holder instanceof UpgradeAccountAdapter.UpgradeV2OptionViewHolder) {
                names.add(((UpgradeAccountAdapter.UpgradeV2OptionViewHolder) holder).textViewSubtitle.getText().toString());
            }
        }
        return names;
    }
}
