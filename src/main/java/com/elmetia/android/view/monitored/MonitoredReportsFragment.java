/*
 * Lists the user's monitored reports fetched from the web service, with pull-to-refresh and a
 * per-item action that turns monitoring off. onViewCreated wires the views, hands the shared
 * reports list to the adapter and calls loadReports, and onRefresh calls it again. The request
 * callback rewrites that list in place, notifies the adapter, and then lets updateEmptyState
 * choose between the list and a single text view that serves as both loading and empty message. An
 * adapter callback reaches disableAlertMe, which sends its own request and reports only through a
 * snackbar, leaving the list as it is until the next load.
 */
package com.elmetia.android.view.monitored;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.android.BVApplication;
import com.elmetia.android.MainActivity;
import com.elmetia.android.adapter.MonitoredReportsAdapter;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.model.report.MonitoredReport;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.report.MonitorReportResponse;
import com.elmetia.android.networking.response.report.MonitoredReportsResponse;
import com.elmetia.android.view.BaseActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elmetia.android.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both the refresh listener and the adapter's item listener, so the fragment itself is
 * registered with the swipe layout and with the adapter.
 */
public class MonitoredReportsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MonitoredReportsAdapter.OnItemClickListener {

    /**
     * Used as the log tag and also passed to getStatus when checking response metadata.
     */
    private static final String TAG = MonitoredReportsFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MonitoredReportsAdapter adapter;
    /**
     * The one list the adapter is built over; the callbacks clear and refill it in place before
     * notifying, and updateEmptyState reads its size to pick what to show.
     */
    private List<MonitoredReport> reports = new ArrayList<>();

    /**
     * Set in onViewCreated; loadReports dereferences it for the network check, so loading must not
     * start before the view has been created.
     */
    private MainActivity mainActivity;

    /**
     * Attaches an empty arguments Bundle; the fragment reads no arguments.
     */
    public static MonitoredReportsFragment newInstance() {
        MonitoredReportsFragment fragment = new MonitoredReportsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MonitoredReportsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The instance survives configuration changes, so the reports field keeps its contents.
        // onViewCreated still runs again, building a new adapter over the same list and starting a
        // fresh load.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitored_reports, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) getActivity();

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(android.R.id.empty);

        // Apply theme colors to the "endless spinner" swipe refresh indicator
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.swipe_refresh_layout));

        // Set up the swipe refresh listener
        swipeRefreshLayout.setOnRefreshListener(this);

        //initialize the list
        recyclerView.setVisibility(View.GONE);
        // Both views start hidden, and loadReports decides which one to reveal.
        emptyView.setVisibility(View.GONE);

        RecyclerView.LayoutManager layoutManager;
        // Tablets get a two-column grid and other devices a single column; both scroll vertically.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
            ((GridLayoutManager)layoutManager).setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
            ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        // Item changes are not expected to alter the RecyclerView's own size, which lets it skip
        // relayout on adapter updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new MonitoredReportsAdapter(reports);
        // Disable requests from list items are routed back to onReportMonitoringDisabledListener.
        adapter.setOnReportMonitoringDisabledListener(this);
        recyclerView.setAdapter(adapter);
        // Runs on every view creation, including after a rotation of the retained fragment.
        loadReports();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Track a screen view
        BVApplication application = (BVApplication) getActivity().getApplication();
        // A null tracker skips the Analytics screen view, but the Answers event below is logged
        // regardless.
        Tracker tracker = application.getTracker();
        if (tracker != null) {
            tracker.setScreenName(getString(R.string.ga_screen_name_report_monitors));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getString(R.string.ga_screen_name_report_monitors)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu so that only this fragment's entries appear.
        menu.clear();
        inflater.inflate(R.menu.report_monitors, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_alert_me_settings:
                AppUtils.trackEvent(getActivity(), getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click), getString(R.string.ga_label_alert_me_settings));
                openAlertMeSettings();
                return true;
            case R.id.action_help:
                AppUtils.trackEvent(getActivity(), getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click), getString(R.string.ga_label_help));
                ((MainActivity) getActivity()).showHelpDialog();
                return true;
        }
        // Any other item id is left to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the monitored reports
     */
    @Override
    public void onRefresh() {
        // The swipe gesture has already switched the spinner on, so showRefreshing inside
        // showLoadingState finds nothing to change.
        loadReports();
    }

    /**
     * Opens the settings screen as a separate activity; nothing here waits for a result from it.
     */
    private void openAlertMeSettings() {
        Intent alertMeSettings = new Intent(getActivity(), MonitoringSettingsActivity.class);
        startActivity(alertMeSettings);
    }

    /**
     * API call to the service to get reports being monitored
     */
    private void loadReports() {
        // When the network check fails, no request is sent and updateEmptyState stops any spinner
        // from a swipe and shows whatever the list already holds.
        if (AppUtils.isNetworkAvailable(mainActivity, mainActivity.getCoordinatorLayout())) {
            // Hides the list and shows the loading text even when items are already loaded; the
            // callbacks restore it through updateEmptyState.
            showLoadingState();
            RetroFitSingleton.getInstance(getActivity().getApplicationContext()).getJsonWebService().getReportMonitors()
                    .enqueue(new Callback<MonitoredReportsResponse>() {
                        @Override
                        public void onResponse(Call<MonitoredReportsResponse> call, Response<MonitoredReportsResponse> response) {
                            if (response.isSuccessful()) {
                                MonitoredReportsResponse result = response.body();
                                // HTTP success is not enough: the body and its meta must be
                                // present and meta must report status 200.
                                if (result != null && result.getMeta() != null && result.getMeta().getStatus(TAG) == 200) {
                                    // A non-empty result replaces the list contents, while a null
                                    // or empty one empties it, so a report removed on the server
                                    // disappears on refresh.
                                    if (result.getReportMonitors() != null && result.getReportMonitors().size() > 0) {
                                        reports.clear();
                                        reports.addAll(result.getReportMonitors());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        //No monitored reports found
                                        reports.clear();
                                        adapter.notifyDataSetChanged();
                                        updateEmptyState();
                                    }
                                } else {
                                    // On this path and the HTTP-error path the list is left
                                    // untouched. For example, if three reports were shown and a
                                    // refresh returns a bad status, the snackbar appears and the
                                    // same three reports are shown again.
                                    if (mainActivity != null) {
                                        AppUtils.showErrorSnackbar(mainActivity.getCoordinatorLayout(), mainActivity.getString(R.string.error_unknown));
                                    }
                                    AppUtils.logError(TAG, "Error getting monitored reports, response or meta is null");
                                }
                            } else {
                                if (mainActivity != null) {
                                    AppUtils.showErrorSnackbar(mainActivity.getCoordinatorLayout(), mainActivity.getString(R.string.error_unknown));
                                }
                                AppUtils.logError(TAG, "Error getting monitored reports, response unsuccessful");
                            }
                            // Runs after every outcome of onResponse, stopping the spinner and
                            // choosing between the list and the empty text.
                            updateEmptyState();
                        }

                        @Override
                        public void onFailure(Call<MonitoredReportsResponse> call, Throwable t) {
                            // A transport failure also keeps the previous list and shows the
                            // network error instead of the generic one.
                            AppUtils.logNetworkFailure(call.request(), t);
                            updateEmptyState();
                            if (mainActivity != null) {
                                AppUtils.showErrorSnackbar(mainActivity.getCoordinatorLayout(), mainActivity.getString(R.string.error_network));
                            }
                            AppUtils.logErrorWithException(TAG, "Error getting monitored reports", t);
                        }
                    });
        } else {
            updateEmptyState();
        }
    }

    /**
     * Convenience method to show the refreshing state
     */
    private void showRefreshing() {
        // Only changes the spinner when it is not already running, so repeated calls are harmless.
        if (!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Convenience method to hide the refreshing state
     */
    private void hideRefreshing() {
        // Counterpart of showRefreshing, and equally harmless to call when the spinner is already
        // stopped.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Update the UI to show a loading state
     */
    private void showLoadingState() {
        showRefreshing();
        // getString needs the fragment to be attached; if it is detached, the text stays as it was
        // but the visibility is still set.
        if (isAdded())
            emptyView.setText(getString(R.string.loading_monitored_reports));
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Update the UI to show an appropriate empty state
     */
    private void updateEmptyState() {
        hideRefreshing();
        // With a size of zero, the empty text takes the place of the list; any other size shows
        // the list.
        if (reports.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            //Display empty state
            if (isAdded())
                emptyView.setText(getString(R.string.empty_monitored_reports));
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter callback for a single item, identified only by its report id.
     */
    @Override
    public void onReportMonitoringDisabledListener(String reportId) {
        disableAlertMe(reportId);
    }

    /**
     * Shows a progress dialog, sends a request that sets monitoring to false for the given id, and
     * reports the outcome in a snackbar. The host activity and its coordinator layout are captured
     * once as finals, so the callbacks need no further lookup through the fragment.
     */
    public void disableAlertMe(String reportId) {

        // getContext is cast to BaseActivity, which supplies the progress dialog and the
        // coordinator layout.
        final BaseActivity activity = ((BaseActivity) getContext());
        final CoordinatorLayout coordinatorLayout = activity.getCoordinatorLayout();
        activity.showProgressDialog(getString(R.string.please_wait), getString(R.string.disabling_alert_me));

        //construct report url from the Id
        String url = "https://www.reports.example/api/v4/report_monitors/" + reportId + ".json";
        // The same URL is also the first argument of the request below.
        Log.d(TAG, "Will attempt to disable report monitoring with URL: " + url);

        // Disable monitoring for the report
        RetroFitSingleton.getInstance(getContext()).getJsonWebService()
                .enableAlertMe(url, reportId, false).enqueue(new Callback<MonitorReportResponse>() {

            @Override
            public void onResponse(Call<MonitorReportResponse> call, Response<MonitorReportResponse> response) {
                // The dialog is hidden before any branch, so it closes on every response.
                activity.hideProgressDialog();
                // Three outcomes: status 200 shows the disabled message, any other body or meta
                // shows the disable error, and an HTTP error shows the limit message.
                if (response.isSuccessful()) {
                    MonitorReportResponse result = response.body();
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus(TAG) == 200) {
                        AppUtils.showSnackbar(coordinatorLayout, activity.getString(R.string.message_alert_me_disabled));
                    } else {
                        AppUtils.showErrorSnackbar(coordinatorLayout, activity.getString(R.string.error_alert_me_disable));
                    }
                } else {
                    AppUtils.showErrorSnackbar(coordinatorLayout, activity.getString(R.string.error_alert_me_limit));
                }
            }

            @Override
            public void onFailure(Call<MonitorReportResponse> call, Throwable t) {
                // The dialog is also hidden on transport failure, followed by the network error
                // snackbar.
                AppUtils.logNetworkFailure(call.request(), t);
                activity.hideProgressDialog();
                AppUtils.logErrorWithException(TAG, "Error enabling/disabling AlertMe", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, activity.getString(R.string.error_network));
            }
        });

    }

}
