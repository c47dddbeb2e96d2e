/*
 * Drives the report screens end to end with Robolectric against the test backend held in
 * `backend`. Each test signs up an account, optionally buys a plan, and reaches
 * UniversalReportActivity through a deep link, a search result, a navigation search or a direct
 * intent. It then reads the report list as plain text and checks both what the rows show and what
 * the backend stored. The private helpers turn a RecyclerView into text: bound creates and binds a
 * fresh holder for any position, rows joins every row's texts in order, after reads the text that
 * follows a label, and row scrolls to the live row showing a text. open builds the screen and
 * returns only once position 0 binds a report header, so every assertion runs on a loaded report.
 */
package com.elmetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.android.vending.billing.PurchaseActivity;
import com.elmetia.android.adapter.BaseRecyclerViewAdapter;
import com.elmetia.android.adapter.ReportAdapter;
import com.elmetia.android.backend.Backend;
import com.elmetia.android.item.LocationRecord;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.report.UniversalReportActivity;
import com.elmetia.android.view.report.UniversalReportSectionsActivity;
import com.elmetia.android.view.search.PeopleSearchResultsActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Report screens: opening, creating and reading reports, their sections, upgrades and PDF, run
 * from the app's screens against the backend replacement.
 */
public class ReportJobsTest extends AppTest {

    /**
     * Product id of the premium subscription, used both to buy it through buyPlan and to prepare
     * the purchase the teaser's upgrade row completes; after that purchase the account's plan key
     * is expected to be mobile_premium_monthly.
     */
    private static final String PREMIUM = "com.elmetia.android.sub.premium_monthly";

    /**
     * Runs before every test, so each screen built afterwards sees the first run as already
     * completed.
     */
    @Before
    public void skipOnboarding() {
        AppUtils.setFirstRunCompleted(app);
    }

    @Test
    public void notificationLinkOpensTheReportByPermalinkOnceTheServerHasBuiltIt() throws Exception {
        // Creates the report through the app's own web service first, so the server already has it
        // and a permalink exists for the link to carry.
        signUp("linked@example.com", "linkpass1");
        Map<String, String> params = AppUtils.buildDeviceParams(app);
        params.put("report_type", "detailed_person_report");
        params.put("meta[person_id]", "P100004");
        // execute() runs the call synchronously, so the permalink is available on the next line
        // without waiting.
        String permalink = RetroFitSingleton.getInstance(app).getJsonWebService().createReport(params).execute()
                .body().getReport().getPermalink();

        // The permalink travels as a query parameter of the link; MainActivity is expected to hand
        // it on by starting UniversalReportActivity rather than showing the report itself.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/f/report/person?permalink=" + permalink));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UniversalReportActivity.class.getName(), intent.getComponent().getClassName());
        RecyclerView list = open(intent).findViewById(R.id.recycler_view);
        List<String> rows = rows(list);
        // A section label is followed in rows by its count, so after reads the next entry; for
        // example, "Contact Information" followed by "3" gives "3".
        assertTrue(rows.toString(), rows.containsAll(List.of("DAVID MINH NGUYEN", "1200 LAMAR BLVD APT 4B, AUSTIN, TX 78703", "Age 38")));
        assertEquals("3", after(rows, "Contact Information"));
        assertEquals("1", after(rows, "Associates"));
    }

    @Test
    public void personResultOpensItsReportWithTheFreePlansLocks() throws Exception {
        signUp("free@example.com", "freepass1");
        // Every search extra is set, with the unused ones as empty strings rather than left
        // absent.
        Intent search = new Intent(app, PeopleSearchResultsActivity.class).putExtra("SEARCH_PARAM_FIRST_NAME", "John")
                .putExtra("SEARCH_PARAM_MIDDLE_NAME", "").putExtra("SEARCH_PARAM_LAST_NAME", "Carter")
                .putExtra("SEARCH_PARAM_STATE", "").putExtra("SEARCH_PARAM_CITY", "").putExtra("SEARCH_PARAM_AGE", "");
        PeopleSearchResultsActivity results = Robolectric.buildActivity(PeopleSearchResultsActivity.class, search).setup().visible().get();
        RecyclerView found = results.findViewById(R.id.recycler_view);
        // Results arrive asynchronously, so the test waits for the expected name before clicking a
        // row.
        waitFor(() -> rows(found).contains("John Allen Carter"));
        // The child at index 1 is clicked, and the extra checked next shows it to be the P100001
        // result.
        found.getChildAt(1).performClick();
        Intent intent = shadowOf(results).getNextStartedActivity();
        assertEquals("P100001", intent.getStringExtra("PARAM_PERSON_ID"));

        RecyclerView list = open(intent).findViewById(R.id.recycler_view);
        List<String> rows = rows(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("JOHN ALLEN CARTER", "742 MAPLE AVE, SPRINGFIELD, IL 62704", "Age 45")));
        assertEquals("2", after(rows, "Relatives"));
        // On the free plan, locked sections show their lock icon and the list ends with a credit
        // repair row.
        assertEquals(View.VISIBLE, row(list, "Criminal & Traffic").findViewById(R.id.image_view_lock).getVisibility());
        assertEquals(View.VISIBLE, row(list, "Photos").findViewById(R.id.image_view_lock).getVisibility());
        assertTrue(bound(list, list.getAdapter().getItemCount() - 1) instanceof BaseRecyclerViewAdapter.CreditRepairViewHolder);
        // Takes the first report the backend stored, which is the one that opening this screen
        // created.
        Backend.Report created = backend.reports.values().iterator().next();
        assertEquals("detailed_person_report", created.type);
        assertEquals("P100001", created.subject);
    }

    @Test
    public void paidAccountsEmailSearchCreatesTheFullReportAndOpensIt() throws Exception {
        signUp("basic@example.com", "basicpass1");
        // The plan is bought before MainActivity is built, so the search runs on a paid account
        // and yields the full report with Photos unlocked.
        buyPlan("com.elmetia.android.sub.basic_monthly");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = search(main, R.id.nav_search_email, R.id.email_wrapper, "John.Carter@example.com");

        RecyclerView list = open(intent).findViewById(R.id.recycler_view);
        List<String> rows = rows(list);
        assertTrue(rows.toString(), rows.contains("john.carter@example.com"));
        assertEquals("1", after(rows, "Possible Owner"));
        assertEquals("2", after(rows, "Address History"));
        assertEquals("1", after(rows, "Social and Websites"));
        assertEquals(View.GONE, row(list, "Photos").findViewById(R.id.image_view_lock).getVisibility());
        Backend.Report created = backend.reports.values().iterator().next();
        assertEquals("social_network_report", created.type);
        assertEquals("john.carter@example.com", created.subject);
    }

    @Test
    public void freeAccountsPhoneSearchShowsTheTeaserWhoseUpgradeOptionBuysTheFullReport() throws Exception {
        signUp("teased@example.com", "teasepass1");
        // The billing service must be bindable before the screen opens, because the teaser's
        // upgrade rows show prices it returns; waiting for "$29.99" waits for those prices.
        installStore();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UniversalReportActivity report = open(search(main, R.id.nav_search_phone, R.id.phone_wrapper, "217-555-0142"));
        RecyclerView list = report.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list).contains("$29.99"));
        List<String> rows = rows(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("(217) 555-0142", "Locale", "SPRINGFIELD, IL",
                "Basic Monthly", "$19.99", "Premium Monthly", "$29.99")));
        assertEquals(View.VISIBLE, row(list, "Comments").findViewById(R.id.image_view_lock).getVisibility());
        // The phone teaser shows data without creating any report on the backend.
        assertTrue(backend.reports.isEmpty());

        // Starts one past the last item, so the pre-decrement in the condition checks positions
        // from the end backwards and stops at the last upgrade header; the loop body is empty
        // because the condition does all the work.
        int upgrade = list.getAdapter().getItemCount();
        while (!(bound(list, --upgrade) instanceof BaseRecyclerViewAdapter.UpgradeHeaderViewHolder)) {
            // from the end
        }
        View photos = row(list, "Photos");
        // The upgrade header has no laid-out view before the click, and it has one afterwards:
        // clicking the locked Photos row scrolls the list down to it and starts no other screen.
        assertNull(list.getLayoutManager().findViewByPosition(upgrade));
        photos.performClick();
        idle();
        assertNotNull(list.getLayoutManager().findViewByPosition(upgrade));
        assertNull(shadowOf(report).getNextStartedActivity());

        // Queues the purchase result the billing service will return for the premium product.
        InAppBillingServiceStandIn.preparePurchase(PREMIUM, "GPA.report-1", "token-report-1");
        row(list, "Premium Monthly").performClick();
        // Only create() is run on the purchase screen. Its result code and data are then passed to
        // the report's onActivityResult under request code 10001, as though the purchase had
        // returned to it.
        PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
        shadowOf(report).callOnActivityResult(10001, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        // The purchase turns the teaser into the full report, and the "Spam score: 0" row marks
        // that reload.
        waitFor(Duration.ofSeconds(1), () -> rows(list).contains("Spam score: 0"));
        assertTrue(rows(list).containsAll(List.of("(217) 555-0142", "Possible Owner", "Comments")));
        assertFalse(rows(list).contains("Premium Monthly"));
        assertEquals("mobile_premium_monthly", backend.accounts.get("teased@example.com").plan.get("unique_key").getAsString());
        // The backend stores the phone number as digits only: "217-555-0142" becomes "2175550142",
        // while the header shows "(217) 555-0142".
        assertEquals("2175550142", backend.reports.values().iterator().next().subject);
    }

    @Test
    public void upgradeWhileAReportIsOpenReloadsItAsTheFullReport() throws Exception {
        signUp("upgrader@example.com", "upgradepass1");
        ActivityController<UniversalReportActivity> controller = Robolectric.buildActivity(UniversalReportActivity.class,
                new Intent(app, UniversalReportActivity.class).putExtra("PARAM_REPORT_TYPE", "detailed_person_report")
                        .putExtra("PARAM_PERSON_ID", "P100001"));
        RecyclerView list = open(controller).findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, row(list, "Criminal & Traffic").findViewById(R.id.image_view_lock).getVisibility());

        // The screen is paused and stopped while the plan changes, then restarted and resumed; the
        // list must refresh on its own, and the test sees this when the count after "Criminal &
        // Traffic" becomes "1".
        controller.pause().stop();
        buyPlan(PREMIUM);
        controller.restart().resume();
        waitFor(Duration.ofSeconds(1), () -> rows(list).contains("Criminal & Traffic") && after(rows(list), "Criminal & Traffic").equals("1"));
        assertEquals(View.GONE, row(list, "Criminal & Traffic").findViewById(R.id.image_view_lock).getVisibility());
        assertEquals("1", after(rows(list), "Property"));
        // With the premium plan, the credit repair row no longer ends the list.
        assertFalse(bound(list, list.getAdapter().getItemCount() - 1) instanceof BaseRecyclerViewAdapter.CreditRepairViewHolder);
    }

    @Test
    public void tableOfContentsOpensTheSectionsWithTheGeocodedMapAndTheLockedUpsell() throws Exception {
        // Remote config defaults are set before sign-up and before the screen opens, so the report
        // reads in-house geocoding on and a polling rate of 3000.
        Map<String, Object> remote = new HashMap<>();
        remote.put("use_in_house_geocoding", true);
        remote.put("default_report_polling_rate", 3000L);
        FirebaseRemoteConfig.getInstance().setDefaults(remote);
        signUp("reader@example.com", "readpass1");
        UniversalReportActivity report = open(new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "detailed_person_report").putExtra("PARAM_PERSON_ID", "P100002"));
        // Clicking the Overview row opens the sections screen with section index 0 selected.
        row(report.findViewById(R.id.recycler_view), "Overview").performClick();
        Intent intent = shadowOf(report).getNextStartedActivity();
        assertEquals(UniversalReportSectionsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("PARAM_SELECTED_SECTION", -1));

        UniversalReportSectionsActivity sections = Robolectric.buildActivity(UniversalReportSectionsActivity.class, intent).setup().get();
        ViewPager pager = sections.findViewById(R.id.view_pager);
        // page returns the list in the pager's fragment at that index; index 0 is the Overview
        // page.
        RecyclerView overview = page(pager, 0);
        assertTrue(rows(overview).contains("Mary Beth Carter"));
        int map = 0;
        // Searches forwards for the first map row on the Overview page.
        while (!(bound(overview, map) instanceof BaseRecyclerViewAdapter.MapImageViewHolder)) {
            map++;
        }
        // The map row is scrolled into view and the test waits until its attribution shows, which
        // is the visible result of the map being loaded.
        overview.scrollToPosition(map);
        idle();
        View attribution = overview.findViewHolderForAdapterPosition(map).itemView.findViewById(R.id.text_view_attribution);
        waitFor(() -> attribution.getVisibility() == View.VISIBLE);

        // A map row rebound, while its address is geocoded, to a row whose map is known keeps
        // that map, and the geocoded row gets its own.
        LocationRecord located = ((BaseRecyclerViewAdapter.MapImageViewHolder) overview.findViewHolderForAdapterPosition(map)).currentItem;
        // Has only the address of the loaded row and no tag, so binding it must geocode the
        // address.
        LocationRecord geocoded = new LocationRecord(null, null, located.getAddress(), 0, 0);
        // Already has its tag, so binding it needs no geocoding.
        LocationRecord known = new LocationRecord(null, "https://api.mapbox.com/known.png", null, 0, 0);
        ReportAdapter adapter = new ReportAdapter(new ArrayList<>(List.of(geocoded, known)));
        // A fresh adapter and one holder, so both records bind into the same holder one after the
        // other.
        RecyclerView.ViewHolder mapRow = adapter.createViewHolder(overview, 127);
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected in the list instead of being run, which holds back the
        // geocode that binding row 0 starts; resetting the executor afterwards lets later tasks
        // run normally.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        adapter.bindViewHolder(mapRow, 0);
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Runs the geocode, then rebinds the holder to the known row before idle delivers the
        // result. The geocoded record still gets the loaded row's tag, and the known record keeps
        // its own URL.
        background.get(0).run();
        adapter.bindViewHolder(mapRow, 1);
        idle();
        assertEquals(located.getTag(), geocoded.getTag());
        assertEquals("https://api.mapbox.com/known.png", known.getTag());

        // Pages are found by title, so the check does not depend on the order of sections.
        int relatives = position(pager, "Relatives");
        pager.setCurrentItem(relatives);
        idle();
        assertTrue(rows(page(pager, relatives)).contains("DECEASED at 19"));

        // The page title is "Criminal and Traffic", while the report row reads "Criminal &
        // Traffic"; on a free account the page shows the upgrade text.
        int criminal = position(pager, "Criminal and Traffic");
        pager.setCurrentItem(criminal);
        idle();
        assertTrue(rows(page(pager, criminal)).contains("Upgrade to see criminal and traffic records for MARY BETH CARTER."));
    }

    @Test
    public void pdfOfAPersonReportOpensAndIsEmailedOnlyWithAPlanThatHasIt() throws Exception {
        signUp("pdf@example.com", "pdfpass123");
        Intent intent = new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "detailed_person_report").putExtra("PARAM_PERSON_ID", "P100001");
        UniversalReportActivity free = open(intent);
        // The menu item with id 4 on a free account only shows the PDF access dialog and requests
        // no permission.
        assertTrue(shadowOf(free).clickMenuItem(4));
        assertEquals(app.getString(R.string.dialog_message_pdf_access),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(free).getLastRequestedPermission());

        buyPlan(PREMIUM);
        UniversalReportActivity report = open(intent);
        assertTrue(shadowOf(report).clickMenuItem(4));
        // After the premium plan is bought, the same item requests storage permission with code
        // 1002.
        assertEquals(1002, shadowOf(report).getLastRequestedPermission().requestCode);
        // Drains the started-activity queue, so the later wait sees only the PDF chooser.
        shadowOf(report).getNextStartedActivity();
        // The permission is granted and the result delivered by hand, because Robolectric shows no
        // permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // while the PDF is made, the server answers once with no body
        backend.emptyAnswerTo = "/pdf";
        report.onRequestPermissionsResult(1002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A one-element array lets the lambda store the intent it finds for use after the wait.
        Intent[] chooser = new Intent[1];
        waitFor(Duration.ofSeconds(1), () -> (chooser[0] = shadowOf(report).getNextStartedActivity()) != null);
        // The chooser carries the viewing intent as its EXTRA_INTENT.
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // Reads the saved file as ASCII and checks both the PDF header and the subject's data, so
        // the retry after the empty answer produced a complete file.
        String pdf = new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.US_ASCII);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("full name: John Allen Carter"));

        // The menu item with id 2 emails the PDF; the snackbar text and the backend's count of 1
        // confirm that a single email was sent.
        assertTrue(shadowOf(report).clickMenuItem(2));
        waitFor(Duration.ofSeconds(1), () -> app.getString(R.string.message_pdf_report_sent_via_email).equals(snackbar(report)));
        assertEquals(1, backend.reports.values().iterator().next().pdfEmailsSent);
    }

    @Test
    public void createAnswersWithNoBodyLeaveTheReportToOpenAgain() throws Exception {
        signUp("unanswered@example.com", "unanswered1");
        buyPlan(PREMIUM);
        // Both a person report and a property report are checked with the same steps.
        for (Intent intent : List.of(
                new Intent(app, UniversalReportActivity.class).putExtra("PARAM_REPORT_TYPE", "detailed_person_report").putExtra("PARAM_PERSON_ID", "P100001"),
                new Intent(app, UniversalReportActivity.class).putExtra("PARAM_REPORT_TYPE", "property_report").putExtra("PARAM_SEARCH_CRITERIA", "1200 Lamar Blvd, Austin, TX 78703"))) {
            // Makes the next create call answer with no body; once the backend clears the field,
            // that answer has been used.
            backend.emptyAnswerTo = "reports.json";
            UniversalReportActivity unanswered = Robolectric.buildActivity(UniversalReportActivity.class, intent).setup().get();
            waitFor(() -> backend.emptyAnswerTo == null);
            // Opening again must load the report, and the first screen must not have closed itself
            // after the empty answer.
            open(intent);
            assertFalse(unanswered.isFinishing());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The Play Store's billing service (the stand-in) is on the device for the app to bind. */
    private void installStore() {
        // Wires billing in three steps: the package manager learns the service, resolves the BIND
        // action to it, and binding that intent returns InAppBillingServiceStandIn.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, new InAppBillingServiceStandIn(app));
    }

    /** The position of the pager's page with this title. */
    private static int position(ViewPager pager, String title) {
        int position = 0;
        // Compares the page titles in order until one matches the given title.
        while (!title.equals(pager.getAdapter().getPageTitle(position).toString())) {
            position++;
        }
        return position;
    }

    /** The list of the pager's page at this position. */
    private static RecyclerView page(ViewPager pager, int position) {
        // Gets the fragment through the pager's adapter, and after setup its view already holds
        // the list.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /** Opens the report screen with the intent the app sent and waits for the report's header. */
    private static UniversalReportActivity open(Intent intent) throws Exception {
        return open(Robolectric.buildActivity(UniversalReportActivity.class, intent));
    }

    /**
     * setup() runs the whole lifecycle to resume; the one-second wait covers report loading, and
     * the header at position 0 is taken as the sign that it has loaded.
     */
    private static UniversalReportActivity open(ActivityController<UniversalReportActivity> controller) throws Exception {
        UniversalReportActivity report = controller.setup().get();
        RecyclerView list = report.findViewById(R.id.recycler_view);
        waitFor(Duration.ofSeconds(1), () -> bound(list, 0) instanceof BaseRecyclerViewAdapter.ReportHeaderViewHolder);
        return report;
    }

    /** The texts each row of the list shows, row after row, every row bound as the list does. */
    private static List<String> rows(RecyclerView list) {
        // Binds every position into a fresh holder instead of reading what is on screen, so rows
        // outside the viewport are included too.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.addAll(texts(bound(list, i).itemView));
        }
        return out;
    }

    /** The row that shows this text, scrolled into view. */
    private static View row(RecyclerView list, String text) {
        // Checks are done on freshly bound copies, but the returned view is the attached one after
        // scrolling, because clicks and visibility checks need the live row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(bound(list, i).itemView).contains(text)) {
                list.scrollToPosition(i);
                idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        // The raw adapter is cast so that createViewHolder and bindViewHolder accept a generic
        // holder; the holder's type comes from getItemViewType, as it would when the list binds
        // the row.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Returns the entry right after the first occurrence of the text, which in these lists is a
     * section's count.
     */
    private static String after(List<String> rows, String text) {
        return rows.get(rows.indexOf(text) + 1);
    }
}
