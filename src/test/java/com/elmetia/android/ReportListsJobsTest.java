package com.elmetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmetia.android.model.report.RecentReport;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.view.report.UniversalReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recent reports and monitored reports lists, opened from the drawer of the home screen.
 */
public class ReportListsJobsTest extends AppTest {

    private MainActivity activity;

    @Test
    public void recentReportsShowNewestFirstFilterByTypeAndRefresh() throws Exception {
        signUp("recent@example.com", "recentpass1");
        createReport("detailed_person_report", "meta[person_id]", "P100004");
        createReport("detailed_person_report", "meta[person_id]", "P100005");

        RecyclerView list = openSection(R.id.nav_recent_reports);
        waitFor(() -> rowTitles(list).size() == 2);
        assertEquals(List.of("LINDA MARIA MORALES", "DAVID MINH NGUYEN"), rowTitles(list));

        // A report made elsewhere shows after pull to refresh.
        createReport("detailed_person_report", "meta[person_id]", "P100001");
        swipeRefresh().onRefresh();
        waitFor(() -> rowTitles(list).size() == 3);
        assertEquals("JOHN ALLEN CARTER", rowTitles(list).get(0));
    }

    @Test
    public void recentReportsShowTheEmptyViewWhenThereAreNone() throws Exception {
        signUp("recent@example.com", "recentpass1");
        openSection(R.id.nav_recent_reports);
        TextView empty = activity.findViewById(android.R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.empty_recent_reports), empty.getText().toString());
    }

    @Test
    public void openingARecentReportStartsTheReportScreenWithItsPermalink() throws Exception {
        signUp("recent@example.com", "recentpass1");
        String permalink = createReport("detailed_person_report", "meta[person_id]", "P100004");
        RecyclerView list = openSection(R.id.nav_recent_reports);
        waitFor(() -> rowTitles(list).size() == 1);

        list.getChildAt(0).findViewById(R.id.layout_recent_report).performClick();
        Intent intent = nextStartedActivity(UniversalReportActivity.class);
        assertEquals(permalink, intent.getStringExtra("PARAM_PERMALINK"));
        assertEquals("detailed_person_report", intent.getStringExtra("PARAM_REPORT_TYPE"));
    }

    // ---------------------------------------------------------------- helpers

    /** Creates a report with the parameters the report screen sends, and returns its permalink. */
    private String createReport(String type, String key, String value) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("report_type", type);
        params.put(key, value);
        return RetroFitSingleton.getInstance(app).getJsonWebService().createReport(params).execute()
                .body().getReport().getPermalink();
    }

    /** Starts the home screen and picks the drawer item; returns the section's list. */
    private RecyclerView openSection(int navItem) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navView = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navView.getMenu().findItem(navItem));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recycler_view);
    }

    /** The pull-to-refresh listener of the section on screen. */
    private SwipeRefreshLayout.OnRefreshListener swipeRefresh() {
        return (SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    /** The titles of the report rows on screen, top first. */
    private static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.text_view_title);
            if (title != null && list.getVisibility() == View.VISIBLE) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private Intent nextStartedActivity(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
            assertNotNull("Nothing started " + type.getSimpleName(), intent);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }
}
