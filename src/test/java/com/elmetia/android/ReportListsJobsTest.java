/*
 * Runs the recent and monitored report lists of the home screen end to end under Robolectric. The
 * tests first set up reports and monitoring through the app's own web service against the
 * inherited backend. They then act on the screens the way a user would and wait on list rows,
 * toasts, dialogs, snackbars or backend state. The activity field always holds the home screen
 * built most recently, and the helpers that read the fragment, started intents or menus read that
 * screen. So each openSection call moves all later reads to the new screen. The touch helpers
 * dispatch synthetic MotionEvents and idle the main looper, so that clicks and swipes have taken
 * effect before the next check.
 */
package com.elmetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmetia.android.adapter.RecentReportsAdapter;
import com.elmetia.android.backend.Backend;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.view.monitored.MonitoredReportsFragment;
import com.elmetia.android.view.monitored.MonitoringSettingsActivity;
import com.elmetia.android.view.report.UniversalReportActivity;
import com.elmetia.android.view.reports.RecentReportsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recent reports and monitored reports lists, opened from the drawer of the home screen.
 */
public class ReportListsJobsTest extends AppTest {

    /**
     * Plan passed to buyPlan wherever a test needs features beyond the free account, such as
     * report types other than the person report or monitoring.
     */
    private static final String PREMIUM = "com.elmetia.android.sub.premium_monthly";

    /**
     * Reassigned by openSection and by tests that build their own MainActivity; swipeRefresh and
     * nextStartedActivity always read this current one.
     */
    private MainActivity activity;

    /**
     * Seeds eleven reports: six person, three social and two phone. The eleven reports span two
     * pages, each type filter has a known size, and one filter matches nothing.
     */
    @Test
    public void recentReportsShowNewestFirstPageFilterByTypeAndRefresh() throws Exception {
        signUp("recent@example.com", "recentpass1");
        buyPlan(PREMIUM);
        // Made in this order, the first person report is the oldest of all and so is the one left
        // off the first page of ten.
        for (String person : new String[]{"P100001", "P100002", "P100003", "P100004", "P100005", "P100006"}) {
            createReport("detailed_person_report", "meta[person_id]", person);
        }
        // The three social reports are made after the person reports, so the last of them is the
        // newest of its type and heads the social filter.
        for (String email : new String[]{"john.carter@example.com", "mary.carter@example.com", "d.nguyen@example.net"}) {
            createReport("social_network_report", "meta[email]", email);
        }
        createReport("reverse_phone_report", "meta[phone_number]", "2175550142");
        createReport("reverse_phone_report", "meta[phone_number]", "5125550166");

        // The first page holds the ten newest; scrolling to its end loads the oldest one.
        RecyclerView list = openSection(R.id.nav_recent_reports);
        // The phone report made last is the newest, so it heads the list and shows with its number
        // formatted.
        waitFor(() -> reportCount(list) == 10);
        assertEquals("(512) 555-0166", rowTitles(list).get(0));
        scrollToEnd(list);
        // Scrolling to the end of the first page requests the next one. That page holds the single
        // remaining report, after which the toast reports 11 of 11.
        waitFor(() -> reportCount(list) == 11);
        assertEquals("Showing 11 of 11 reports", ShadowToast.getTextOfLatestToast());
        scrollToEnd(list);
        // The oldest report, the first person report, now sits at the bottom of the list.
        assertEquals("JOHN ALLEN CARTER", rowTitles(list).get(rowTitles(list).size() - 1));

        // Picking a report type in the toolbar shows only that type; none -> the empty view.
        Spinner types = (Spinner) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_change_report_type).getActionView();
        // Entry 2 yields exactly the three social reports, newest first.
        pick(types, 2);
        waitFor(() -> reportCount(list) == 3 && rowTitles(list).get(0).equals("d.nguyen@example.net"));
        // Entry 4 matches none of the eleven reports, so the list is hidden and reportCount reads
        // 0 while the empty view shows its text.
        pick(types, 4);
        TextView empty = activity.findViewById(android.R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.empty_recent_reports), empty.getText().toString());

        // A report made elsewhere shows after pull to refresh.
        pick(types, 3);
        // Entry 3 yields the two phone reports; the refresh must then keep this filter and add the
        // new phone report on top.
        waitFor(() -> reportCount(list) == 2);
        createReport("reverse_phone_report", "meta[phone_number]", "3055550110");
        swipeRefresh().onRefresh();
        waitFor(() -> reportCount(list) == 3);
        assertEquals("(305) 555-0110", rowTitles(list).get(0));
    }

    /**
     * Starts the list already filtered to phone reports and refreshes before the first page
     * arrives. Both the first load and the refresh show a toast, yet the two overlapping pages
     * must leave each of the two phone reports in the list only once.
     */
    @Test
    public void aListOfOneReportTypeKeepsItsTypeAndOverlappingFirstPagesShowEachReportOnce() throws Exception {
        signUp("recent@example.com", "recentpass1");
        buyPlan(PREMIUM);
        createReport("detailed_person_report", "meta[person_id]", "P100004");
        createReport("reverse_phone_report", "meta[phone_number]", "2175550142");
        createReport("reverse_phone_report", "meta[phone_number]", "5125550166");
        // Builds the home screen without openSection so that the filtered fragment can replace
        // whatever section it shows by default.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, RecentReportsFragment.newInstance("reverse_phone_report")).commitNow();
        // Pull to refresh while the first page is still on its way.
        swipeRefresh().onRefresh();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Baseline count, since earlier toasts from setup would otherwise be counted.
        int toasts = ShadowToast.shownToastCount();
        // Two toasts: one for the first page and one for the refresh, in either order.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        // Two reports rather than four shows that the overlapping pages were merged.
        assertEquals(2, reportCount(list));
        assertEquals("Showing 2 of 2 reports", ShadowToast.getTextOfLatestToast());

        Spinner types = (Spinner) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_change_report_type).getActionView();
        // Once the toolbar's type spinner is laid out and has chosen its entry, a refresh keeps the type.
        waitFor(Duration.ofMillis(100), types::isLaidOut);
        idle();
        swipeRefresh().onRefresh();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
        assertEquals("Showing 2 of 2 reports", ShadowToast.getTextOfLatestToast());
        // Entry 3 is the phone type, matching the fragment's starting type, so the refresh did not
        // reset the spinner.
        assertEquals(3, types.getSelectedItemPosition());
    }

    /**
     * A tap on a recent report row must open the report screen with the row's permalink and report
     * type as extras.
     */
    @Test
    public void openingARecentReportStartsTheReportScreenWithItsPermalink() throws Exception {
        signUp("recent@example.com", "recentpass1");
        String permalink = createReport("detailed_person_report", "meta[person_id]", "P100004");
        RecyclerView list = openSection(R.id.nav_recent_reports);
        waitFor(() -> rowTitles(list).size() == 1);

        // The tap goes to the row's inner layout, the view that carries the click handler in this
        // row.
        list.getChildAt(0).findViewById(R.id.layout_recent_report).performClick();
        Intent intent = nextStartedActivity("UniversalReportActivity");
        assertEquals(permalink, intent.getStringExtra("PARAM_PERMALINK"));
        assertEquals("detailed_person_report", intent.getStringExtra("PARAM_REPORT_TYPE"));
    }

    /**
     * Deletes one report through swipe and confirm while a refresh moves the rows around. A second
     * tap on the removed row's delete button must then leave the other reports alone.
     */
    @Test
    public void swipingARecentReportAndConfirmingDeletesIt() throws Exception {
        signUp("recent@example.com", "recentpass1");
        String kept = createReport("detailed_person_report", "meta[person_id]", "P100004");
        String deleted = createReport("detailed_person_report", "meta[person_id]", "P100005");
        RecyclerView list = openSection(R.id.nav_recent_reports);
        waitFor(() -> rowTitles(list).size() == 2);

        // Row 0 is the newest report, the one that becomes deleted.
        View row = list.getChildAt(0);
        swipeLeft(row);
        View delete = row.findViewById(R.id.layout_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // While the dialog is open a refresh brings a report made elsewhere to the top.
        String added = createReport("detailed_person_report", "meta[person_id]", "P100001");
        swipeRefresh().onRefresh();
        // After the refresh the newly made report takes position 0, pushing the report awaiting
        // deletion to position 1.
        waitFor(() -> reportCount(list) == 3 && list.findViewHolderForAdapterPosition(1) != null);
        // Keeps that row's delete button so it can be tapped after its report is gone.
        View going = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_delete);
        confirm();
        // The confirm still deletes the report that was swiped, even though it moved from position
        // 0 to position 1 meanwhile.
        waitFor(() -> reportCount(list) == 2);
        // Tapped as its row goes, the row's delete button has nothing left to delete.
        going.performClick();
        // The stale button's tap must not remove a second report, so two rows remain.
        waitFor(() -> rowTitles(list).size() == 2);
        // Newest first: the report added during the dialog, then the one kept.
        assertEquals(List.of("JOHN ALLEN CARTER", "DAVID MINH NGUYEN"), rowTitles(list));
        assertFalse(backend.reports.containsKey(deleted));
        assertTrue(backend.reports.containsKey(kept) && backend.reports.containsKey(added));
    }

    /**
     * The avatar of a phone row and of an e-mail row each ask for confirmation and then start
     * dialing or composing mail with that value.
     */
    @Test
    public void tappingAPhoneOrEmailAvatarOffersToDialOrCompose() throws Exception {
        signUp("recent@example.com", "recentpass1");
        buyPlan(PREMIUM);
        createReport("reverse_phone_report", "meta[phone_number]", "2175550142");
        createReport("social_network_report", "meta[email]", "mary.carter@example.com");
        RecyclerView list = openSection(R.id.nav_recent_reports);
        waitFor(() -> rowTitles(list).size() == 2);

        // Row 1 is the older report, the phone one.
        list.getChildAt(1).findViewById(R.id.image_view).performClick();
        assertEquals(app.getString(R.string.dialog_message_confirm_dial_phone_number, "2175550142"), dialogMessage());
        confirm();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:2175550142", intent.getDataString());

        // Row 0 is the social report made by e-mail.
        list.getChildAt(0).findViewById(R.id.image_view).performClick();
        confirm();
        // The mail intent arrives wrapped in a chooser, so the real intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent compose = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals("mailto:mary.carter@example.com", compose.getDataString());
    }

    /**
     * A free account is sent to the upgrade screen both from the drawer and from the
     * monitored-list link. After buying the plan, the list shows the monitored reports, opens one,
     * and turns monitoring off for another.
     */
    @Test
    public void monitoredReportsListOpenAndStopMonitoringAfterAPaidPlan() throws Exception {
        signUp("monitor@example.com", "monitorpass1");
        openSection(R.id.nav_monitored_reports);
        assertNotNull(nextStartedActivity("UpgradeAccount"));
        // Opening by link must also send the user to upgrade and leave the monitored fragment off
        // the screen.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/f/monitored"))).setup().get();
        assertNotNull(nextStartedActivity("UpgradeAccount"));
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MonitoredReportsFragment);

        buyPlan(PREMIUM);
        String person = createReport("detailed_person_report", "meta[person_id]", "P100004");
        String phone = createReport("reverse_phone_report", "meta[phone_number]", "3055550110");
        monitor(person);
        monitor(phone);
        RecyclerView list = openSection(R.id.nav_monitored_reports);
        waitFor(() -> rowTitles(list).size() == 2);
        // The phone report shows its bare number and the person report shows a mixed-case name,
        // unlike the formatting in the recent list.
        assertEquals(List.of("3055550110", "David Minh Nguyen"), rowTitles(list));

        // Row 1 is the person report, whose permalink must reach the report screen.
        list.getChildAt(1).findViewById(R.id.layout_report_monitor).performClick();
        assertEquals(person, nextStartedActivity("UniversalReportActivity").getStringExtra("PARAM_PERMALINK"));

        // Row 0 is the phone report, which is swiped and turned off.
        View row = list.getChildAt(0);
        swipeLeft(row);
        row.findViewById(R.id.layout_disable).performClick();
        waitFor(() -> rowTitles(list).size() == 1);
        assertEquals(List.of("David Minh Nguyen"), rowTitles(list));
        // The backend state is polled because the request finishes after the row has already left
        // the list.
        waitFor(() -> !backend.reports.get(phone).monitored);
        assertTrue(backend.reports.get(person).monitored);
    }

    /**
     * The answers to a request to turn monitoring off, and to a refused list load, arrive after
     * the user has moved to another section. They must still show their snackbar on the current
     * screen.
     */
    @Test
    public void answersForALeftMonitoredListStillShowTheirMessages() throws Exception {
        signUp("monitor@example.com", "monitorpass1");
        buyPlan(PREMIUM);
        monitor(createReport("reverse_phone_report", "meta[phone_number]", "3055550110"));
        RecyclerView list = openSection(R.id.nav_monitored_reports);
        waitFor(() -> rowTitles(list).size() == 1);
        View row = list.getChildAt(0);
        swipeLeft(row);
        // Holding the server's state keeps each answer back until the user has left the list.
        synchronized (backend) {
            // Both the disable tap and the move to another section happen while the backend's
            // monitor is held, so the answer can only arrive after the user left the list.
            row.findViewById(R.id.layout_disable).performClick();
            select(activity, R.id.nav_contact_us);
        }
        // Once the lock is released, the disable answer still reaches the screen as its success
        // snackbar.
        waitFor(() -> app.getString(R.string.message_alert_me_disabled).equals(snackbar(activity)));

        // The plan has ended on the server, which refuses the list.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the server loses the plan, so the app still offers the monitored list and sends a
        // request that the server then refuses.
        backend.accounts.get("monitor@example.com").plan = null;
        // Same pattern: the refused answer only arrives after the user has moved to the contact
        // section.
        synchronized (backend) {
            select(activity, R.id.nav_monitored_reports);
            select(activity, R.id.nav_contact_us);
        }
        waitFor(() -> app.getString(R.string.error_unknown).equals(snackbar(activity)));
    }

    /**
     * Opens the alert settings from the monitored list's menu and checks that the switches mirror
     * the server's account. Saving with digest alerts turned off must update the server and the
     * next-digest label.
     */
    @Test
    public void alertSettingsAreReadFromAndSavedToTheServer() throws Exception {
        signUp("monitor@example.com", "monitorpass1");
        buyPlan(PREMIUM);
        openSection(R.id.nav_monitored_reports);
        shadowOf(activity).clickMenuItem(R.id.action_alert_me_settings);
        MonitoringSettingsActivity settings = Robolectric.buildActivity(MonitoringSettingsActivity.class,
                nextStartedActivity("MonitoringSettingsActivity")).setup().get();
        SwitchCompat digest = settings.findViewById(R.id.switch_alert_me_digest);
        SwitchCompat instant = settings.findViewById(R.id.switch_alert_me_instant);
        TextView nextDigest = settings.findViewById(R.id.text_view_alert_me_next_digest);
        // The label becomes visible only once the settings have been loaded, so the switch states
        // are checked after this wait.
        waitFor(() -> nextDigest.getVisibility() == View.VISIBLE);
        assertTrue(digest.isChecked() && instant.isChecked());

        // Only the digest switch changes, so the server must keep instant alerts on.
        digest.setChecked(false);
        settings.findViewById(R.id.button_submit).performClick();
        waitFor(() -> app.getString(R.string.dialog_message_settings_update_confirmation).equals(dialogMessage()));
        Backend.Account account = backend.accounts.get("monitor@example.com");
        assertFalse(account.digestAlerts);
        assertTrue(account.instantAlerts);
        // The label switches to its off text once digest alerts are off.
        assertEquals(app.getString(R.string.label_alert_me_next_digest_off), nextDigest.getText().toString());
    }

    /**
     * Toggles monitoring twice from menu item 1 on the report screen. The item's title and the
     * monitored list must follow each change, both on screen and on the server.
     */
    @Test
    public void theReportMenuTurnsMonitoringOnAndOff() throws Exception {
        signUp("monitor@example.com", "monitorpass1");
        buyPlan(PREMIUM);
        String permalink = createReport("social_network_report", "meta[email]", "mary.carter@example.com");
        RecyclerView list = openSection(R.id.nav_recent_reports);
        waitFor(() -> rowTitles(list).size() == 1);
        list.getChildAt(0).findViewById(R.id.layout_recent_report).performClick();
        UniversalReportActivity report = Robolectric.buildActivity(UniversalReportActivity.class,
                nextStartedActivity("UniversalReportActivity")).setup().get();
        Menu menu = ((Toolbar) report.findViewById(R.id.toolbar)).getMenu();
        // The one-second wait lets the report content load; the menu title is read only after
        // that.
        waitFor(Duration.ofSeconds(1), () -> texts(report.findViewById(R.id.recycler_view)).contains("mary.carter@example.com"));
        // Item 1 offers to turn monitoring on while the report is not monitored.
        assertEquals(app.getString(R.string.action_enable_alert_me), menu.findItem(1).getTitle().toString());

        // Turning monitoring on must add the report to the monitored list, which is then opened in
        // a new home screen.
        report.onOptionsItemSelected(menu.findItem(1));
        waitFor(() -> menu.findItem(1).getTitle().toString().equals(app.getString(R.string.action_disable_alert_me)));
        RecyclerView monitored = openSection(R.id.nav_monitored_reports);
        waitFor(() -> rowTitles(monitored).size() == 1);
        assertEquals("Mary Beth Carter", rowTitles(monitored).get(0));

        // The report screen stays alive beside the new home screen, so its menu can still be used
        // to turn monitoring off.
        report.onOptionsItemSelected(menu.findItem(1));
        waitFor(() -> menu.findItem(1).getTitle().toString().equals(app.getString(R.string.action_enable_alert_me)));
        // Refreshes the monitored list that is now on screen; the one report is gone, so the empty
        // view shows the monitored list's text.
        swipeRefresh().onRefresh();
        TextView empty = activity.findViewById(android.R.id.empty);
        waitFor(() -> empty.getText().toString().equals(app.getString(R.string.empty_monitored_reports)));
        assertFalse(backend.reports.get(permalink).monitored);
    }

    // ---------------------------------------------------------------- helpers

    /** Creates a report with the parameters the report screen sends, and returns its permalink. */
    private String createReport(String type, String key, String value) throws Exception {
        // Only the report type and its one search parameter are sent.
        Map<String, String> params = new HashMap<>();
        params.put("report_type", type);
        params.put(key, value);
        // Runs synchronously on the test thread, so the report exists on the backend before the
        // next step starts.
        return RetroFitSingleton.getInstance(app).getJsonWebService().createReport(params).execute()
                .body().getReport().getPermalink();
    }

    /** Turns monitoring on with the request the report screen sends. */
    private void monitor(String permalink) throws Exception {
        // Builds the monitor URL from the permalink and passes true to turn monitoring on; it also
        // runs synchronously.
        RetroFitSingleton.getInstance(app).getJsonWebService().enableAlertMe(
                "https://www.reports.example/api/v4/report_monitors/" + permalink + ".json", permalink, true).execute();
    }

    /** Starts the home screen and picks the drawer item; returns the section's list. */
    private RecyclerView openSection(int navItem) {
        // Builds a new home screen on every call and replaces the activity field; screens built
        // earlier stay alive.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navView = activity.findViewById(R.id.nav_view);
        // Selects the item directly rather than through the drawer view, so the drawer needs no
        // touch.
        activity.onNavigationItemSelected(navView.getMenu().findItem(navItem));
        // Lets the fragment transaction and its first posted work run before the list is looked
        // up.
        idle();
        return activity.findViewById(R.id.recycler_view);
    }

    /** The pull-to-refresh listener of the section on screen. */
    private SwipeRefreshLayout.OnRefreshListener swipeRefresh() {
        // The fragment in the container serves as its own listener; calling onRefresh directly
        // skips the pull gesture. A fragment that does not implement the listener causes a
        // ClassCastException.
        return (SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    /** The number of reports in the list, whether on screen or not. */
    private static int reportCount(RecyclerView list) {
        // Counts adapter entries whose view type marks a report, so rows of any other view type
        // are left out.
        int count = 0;
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            count += adapter.getItemViewType(i) == RecentReportsAdapter.VIEW_TYPE_ITEM ? 1 : 0;
        }
        // A hidden list counts as 0, so an empty result and a list hidden behind its empty view
        // read the same way.
        return list.getVisibility() == View.VISIBLE ? count : 0;
    }

    /** Picks a spinner entry by touch, as the user does. */
    private static void pick(Spinner spinner, int position) {
        // A down event at (1,1) goes to the spinner before the selection changes, so the change
        // follows a touch on the spinner.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(position);
        idle();
    }

    /** Scrolls down half a screen at a time, as a finger does, to the end of the list. */
    private static void scrollToEnd(RecyclerView list) {
        // The check is repeated after each idle, so a page that loads during the scroll makes the
        // list longer and keeps the loop going until nothing more arrives.
        while (list.canScrollVertically(1)) {
            // Half the list's height per step; a 1000-pixel list moves 500 pixels at a time.
            list.scrollBy(0, list.getHeight() / 2);
            idle();
        }
    }

    /** Drags a row's surface to the left with the finger, as far as it goes. */
    private static void swipeLeft(View row) {
        // The touches run along the row's vertical middle.
        int y = row.getHeight() / 2;
        int x = row.getWidth() - 10;
        long t = 0;
        // Each event is stamped 10 ms after the previous one. For a 500-pixel-wide row the down
        // lands at x 490, the first move at 450, and the second move and the up both at 0.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, t += 10, action, x, y, 0));
            // After the down the finger shifts 40 pixels left; after every later event it stays at
            // the left edge.
            x = action == MotionEvent.ACTION_DOWN ? x - 40 : 0;
        }
        idle();
    }

    /** The message of the dialog on screen. */
    private static String dialogMessage() {
        // Returns null when no dialog has been shown or the dialog has no message view, so waitFor
        // conditions can compare without a null check.
        TextView message = ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses the positive button of the dialog on screen. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work started by the button click, such as a request or a started activity,
        // before the test goes on.
        idle();
    }

    /** The titles of the report rows on screen, top first. */
    private static List<String> rowTitles(RecyclerView list) {
        // Only rows attached to the RecyclerView are read, so rows scrolled out of view are
        // missing, unlike in reportCount.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.text_view_title);
            // Rows without a title view are skipped. A hidden list yields an empty list.
            if (title != null && list.getVisibility() == View.VISIBLE) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Takes started intents off the queue until one whose component class name contains the given
     * screen name. Intents without a component, such as dial or chooser intents, are skipped. The
     * assertion fails if the queue runs out first.
     */
    private Intent nextStartedActivity(String screen) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
            assertNotNull("Nothing started " + screen, intent);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().contains(screen));
        return intent;
    }
}
