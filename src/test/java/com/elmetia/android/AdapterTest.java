/*
 * Robolectric tests that give each adapter a list of app items, lay the RecyclerView out large
 * enough to hold every row, and check the view type chosen for each position and the texts bound
 * into it. Some lists come from real screens fed by the backend (people search, upgrade options,
 * report placeholders); others are built by hand in the shape the app builds them. The helpers
 * list, row, texts and collect do the layout and gather a row's visible text.
 */
package com.elmetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.android.adapter.MonitoredReportsAdapter;
import com.elmetia.android.adapter.PeopleSearchResultsAdapter;
import com.elmetia.android.adapter.RecentReportsAdapter;
import com.elmetia.android.adapter.ReportAdapter;
import com.elmetia.android.adapter.UpgradeAccountAdapter;
import com.elmetia.android.item.EmptyMarker;
import com.elmetia.android.item.FloatValue;
import com.elmetia.android.item.FreeSubscriptionItem;
import com.elmetia.android.item.LoadingItem;
import com.elmetia.android.item.PersonRecord;
import com.elmetia.android.item.PlaceholderItem;
import com.elmetia.android.item.ReportNotesItem;
import com.elmetia.android.item.SectionTocItem;
import com.elmetia.android.item.UpgradeBottomMarker;
import com.elmetia.android.item.UpgradeOptionsFooter;
import com.elmetia.android.item.UpgradeOptionsHeader;
import com.elmetia.android.item.UpgradeTopMarker;
import com.elmetia.android.model.report.MonitoredReport;
import com.elmetia.android.model.subscription.UpgradeOption;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.WebService;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.account.UpgradeAccountActivity;
import com.elmetia.android.view.report.UniversalReportActivity;
import com.elmetia.android.view.search.PeopleSearchResultsActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The list adapters map each item the app builds to its row type and bind the row's text from it.
 */
public class AdapterTest extends AppTest {

    /**
     * Without search extras the results screen shows only its placeholder row. With a search for
     * John Carter the test waits until row 1 turns into a result, then expects a header, two
     * people and a footer, four rows in all.
     */
    @Test
    public void peopleSearchResultsAdapter() throws Exception {
        PeopleSearchResultsActivity waiting = Robolectric.buildActivity(PeopleSearchResultsActivity.class).setup().get();
        RecyclerView placeholders = waiting.findViewById(R.id.recycler_view);
        assertEquals(PeopleSearchResultsAdapter.VIEW_TYPE_SEARCH_RESULT_PLACE_HOLDER, row(placeholders, 0).getItemViewType());

        Intent search = new Intent(app, PeopleSearchResultsActivity.class).putExtra("SEARCH_PARAM_FIRST_NAME", "John")
                .putExtra("SEARCH_PARAM_MIDDLE_NAME", "").putExtra("SEARCH_PARAM_LAST_NAME", "Carter")
                .putExtra("SEARCH_PARAM_STATE", "").putExtra("SEARCH_PARAM_CITY", "").putExtra("SEARCH_PARAM_AGE", "");
        RecyclerView list = Robolectric.buildActivity(PeopleSearchResultsActivity.class, search).setup().get().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemViewType(1) == PeopleSearchResultsAdapter.VIEW_TYPE_SEARCH_RESULT);
        RecyclerView.ViewHolder header = row(list, 0);
        assertTrue(texts(header).get(0).contains("2 reports for \"John Carter\""));
        RecyclerView.ViewHolder person = row(list, 1);
        assertTrue(texts(person).containsAll(Arrays.asList("John Allen Carter", "Springfield, IL", "45", "Mary Beth Carter | Emma Rose Carter")));
        // The texts helper skips hidden views, so this checks that the deceased label is hidden
        // for this record.
        assertFalse(texts(person).contains("Deceased"));
        assertEquals(PeopleSearchResultsAdapter.VIEW_TYPE_SEARCH_RESULT, row(list, 2).getItemViewType());
        RecyclerView.ViewHolder footer = row(list, 3);
        assertTrue(texts(footer).contains("Not the right person? Turn on advanced people search"));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /**
     * Rows from the backend's options come first: the header, the first option with its three
     * texts, the footer at 3 and the spacer at 4.
     */
    @Test
    public void upgradeAccountAdapter() throws Exception {
        UpgradeAccountActivity activity = Robolectric.buildActivity(UpgradeAccountActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(UpgradeAccountAdapter.VIEW_TYPE_UPGRADE_HEADER, row(list, 0).getItemViewType());
        RecyclerView.ViewHolder basic = row(list, 1);
        assertEquals(UpgradeAccountAdapter.VIEW_TYPE_UPGRADE_OPTION, basic.getItemViewType());
        assertEquals(Arrays.asList("App only", "Basic Monthly", "$19.99"), texts(basic));
        assertEquals(UpgradeAccountAdapter.VIEW_TYPE_UPGRADE_FOOTER, row(list, 3).getItemViewType());
        assertEquals(UpgradeAccountAdapter.VIEW_TYPE_SPACER, row(list, 4).getItemViewType());

        // The list UpgradeAccountActivity builds when there are no options to offer.
        RecyclerView none = list(activity, new UpgradeAccountAdapter(new ArrayList<>(Arrays.asList(new UpgradeTopMarker(),
                new EmptyMarker(), new UpgradeBottomMarker(), new FloatValue(8))), false));
        // EmptyMarker takes the place of the options and maps to the no-options row, and the
        // footer still follows it.
        assertEquals(UpgradeAccountAdapter.VIEW_TYPE_UPGRADE_NO_OPTIONS, row(none, 1).getItemViewType());
        assertEquals(UpgradeAccountAdapter.VIEW_TYPE_UPGRADE_FOOTER, row(none, 2).getItemViewType());
    }

    /**
     * A report is created on the backend first so getRecentReports returns one. The list then
     * holds it between a PlaceholderItem and a LoadingItem, the order in which the test expects
     * the three row types.
     */
    @Test
    public void recentReportsAdapter() throws Exception {
        signUp("recent@example.com", "recentpass1");
        WebService service = RetroFitSingleton.getInstance(app).getJsonWebService();
        Map<String, String> params = AppUtils.buildDeviceParams(app);
        params.put("report_type", "detailed_person_report");
        params.put("meta[person_id]", "P100001");
        service.createReport(params).execute();
        List<Object> items = new ArrayList<>();
        items.add(new PlaceholderItem());
        items.addAll(service.getRecentReports("", 1).execute().body().getReports());
        items.add(new LoadingItem());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(activity, null);
        // The adapter's constructor takes the list itself, so the RecyclerView is made first with
        // no adapter and given this one afterwards.
        list.setAdapter(new RecentReportsAdapter(items, list));
        assertEquals(RecentReportsAdapter.VIEW_TYPE_ITEM_PLACEHOLDER, row(list, 0).getItemViewType());
        RecyclerView.ViewHolder report = row(list, 1);
        assertEquals(RecentReportsAdapter.VIEW_TYPE_ITEM, report.getItemViewType());
        // The row shows name and location in upper case and the age with an "Age" prefix.
        assertTrue(texts(report).containsAll(Arrays.asList("JOHN ALLEN CARTER", "SPRINGFIELD, IL", "Age 45")));
        assertEquals(RecentReportsAdapter.VIEW_TYPE_LOADING, row(list, 2).getItemViewType());
    }

    @Test
    public void monitoredReportsAdapter() throws Exception {
        // Monitors as the server lists them; one row is rebound to each in turn, as when scrolling.
        List<MonitoredReport> reports = Arrays.asList(new Gson().fromJson("[{\"name\": \"Mary Beth Carter\","
                + " \"report_type\": \"social_network_report\", \"report_meta_data\": {\"email\": \"mary.carter@example.com\"}},"
                + " {\"name\": \"3055550110\", \"report_type\": \"reverse_phone_report\"}, {\"name\": \"Someone\"}]", MonitoredReport[].class));
        MonitoredReportsAdapter adapter = new MonitoredReportsAdapter(reports);
        MonitoredReportsAdapter.ReportMonitorViewHolder row = adapter.createViewHolder(
                list(Robolectric.buildActivity(MainActivity.class).setup().get(), adapter), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("mary.carter@example.com", row.textViewSubtitle.getText().toString());
        adapter.bindViewHolder(row, 1);
        // Rebinding the same holder to the phone monitor, which has no metadata, must replace the
        // email left from position 0 with an empty string.
        assertEquals("", row.textViewSubtitle.getText().toString());
        // A monitor without a type ignores a tap on its avatar.
        adapter.bindViewHolder(row, 2);
        row.imageViewAvatar.performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reportAdapter() throws Exception {
        // A report screen with no report to load yet shows the placeholders of its contents.
        Intent open = new Intent(app, UniversalReportActivity.class).putExtra("PARAM_REPORT_TYPE", "detailed_person_report");
        UniversalReportActivity activity = Robolectric.buildActivity(UniversalReportActivity.class, open).setup().get();
        RecyclerView contents = activity.findViewById(R.id.recycler_view);
        // Only view types are checked here, since these rows have no report text yet.
        assertEquals(1000, row(contents, 0).getItemViewType());
        assertEquals(1001, row(contents, 1).getItemViewType());

        // Rows as UniversalReportActivity and ReportTocSectionFragment build them for a free account.
        PersonRecord header = new PersonRecord();
        // The header is a PersonRecord whose first name holds the report type and whose last name
        // holds the title shown; basic is the first upgrade option the backend offers.
        header.setFirstName("detailed_person_report");
        header.setLastName("JOHN ALLEN CARTER");
        UpgradeOption basic = RetroFitSingleton.getInstance(app).getJsonWebService()
                .getSubscriptionOptions(AppUtils.buildDeviceParams(app)).execute().body().getSubscription().getUpgradeOptions().get(0);
        RecyclerView list = list(activity, new ReportAdapter(new ArrayList<>(Arrays.asList(header,
                new SectionTocItem(R.drawable.ic_section_address_history, app.getString(R.string.report_title_address_history), false, 3),
                new FreeSubscriptionItem(), new UpgradeOptionsHeader(), basic, new UpgradeOptionsFooter(), new FloatValue(8),
                new ReportNotesItem()))));
        // Each item class maps to its own view type, in list order: header, section entry,
        // free-subscription row, upgrade header, option, upgrade footer, spacer value and notes.
        assertEquals(101, row(list, 0).getItemViewType());
        assertTrue(texts(row(list, 0)).contains("JOHN ALLEN CARTER"));
        assertEquals(133, row(list, 1).getItemViewType());
        // The section entry shows its title and the count 3 given to SectionTocItem as separate
        // texts.
        assertTrue(texts(row(list, 1)).containsAll(Arrays.asList("Address History", "3")));
        assertEquals(5000, row(list, 2).getItemViewType());
        assertEquals(104, row(list, 3).getItemViewType());
        assertEquals(105, row(list, 4).getItemViewType());
        assertTrue(texts(row(list, 4)).containsAll(Arrays.asList("App only", "Basic Monthly", "$19.99")));
        assertEquals(106, row(list, 5).getItemViewType());
        assertEquals(138, row(list, 6).getItemViewType());
        assertEquals(109, row(list, 7).getItemViewType());
    }

    /** A vertical list in the host activity, as the app's screens make them. */
    private static RecyclerView list(android.app.Activity host, RecyclerView.Adapter<?> adapter) {
        // A new RecyclerView not attached to any window, so it only lays out when row measures it;
        // a null adapter lets the caller set one later.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        return list;
    }

    /** Lays the list out tall enough for every row and returns the holder at the position. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Measuring at exactly 1080 by 40000 pixels lets every row of these short lists be laid
        // out, so findViewHolderForAdapterPosition returns a holder instead of null; a row placed
        // below that height would still come back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The texts the row shows, in layout order. */
    private static List<String> texts(RecyclerView.ViewHolder holder) {
        List<String> out = new ArrayList<>();
        collect(holder.itemView, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Views that are GONE or INVISIBLE are skipped along with all their children, so hidden
        // labels never appear in a row's texts.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so unbound labels add no blank entries.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            // Children are visited depth-first in index order, which gives the layout order the
            // assertions compare against, for example "App only", "Basic Monthly", "$19.99" for an
            // upgrade option.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
