package com.elmetia.android.view.reports;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetia.android.BVApplication;
import com.elmetia.android.MainActivity;
import com.elmetia.android.callbacks.Refreshable;
import com.elmetia.android.item.LoadingItem;
import com.elmetia.android.item.PlaceholderItem;
import com.elmetia.android.adapter.RecentReportsAdapter;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.report.RecentReportsResponse;
import com.elmetia.android.util.AppUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elmetia.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecentReportsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = RecentReportsFragment.class.getSimpleName();

    private RecentReportsAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private MainActivity mainActivity;

    private AppCompatSpinner reportTypeSpinner;
    /**
     * The spinner position of the report type from the arguments. -1, for a type the spinner does
     * not list, matches no position, so the first selection callback counts as a change.
     */
    private int selectedPosition = -1; // Start with an undefined position
    /**
     * An empty type requests all report types. It corresponds to spinner position 0.
     */
    private String reportType = ""; // Report type parameter for JSON web service call

    private List<Object> items = new ArrayList<>();

    private int totalReportCount;
    private int visibleItemCount, totalItemCount;
    private int firstVisibleItemPosition;
    private boolean hasMore = true;
    private int page = 1;
    private int loadedCount = 0;
    private boolean isTablet;

    public static RecentReportsFragment newInstance(String reportType) {
        RecentReportsFragment fragment = new RecentReportsFragment();
        Bundle args = new Bundle();
        args.putString("ARG_REPORT_TYPE", reportType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is required for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);

        // Without arguments the report type stays empty, which means all reports.
        if (getArguments() != null) {
            // Setup report type
            reportType = getArguments().getString("ARG_REPORT_TYPE");
            setReportType(reportType);
            selectedPosition = Arrays.asList("", "detailed_person_report", "social_network_report",
                    "reverse_phone_report", "property_report").indexOf(reportType);
        }

        // Set the instance to be retained
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_reports, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainActivity = (MainActivity) getActivity();

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(android.R.id.empty);
        emptyView.setVisibility(View.GONE);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.swipe_refresh_layout));
        swipeRefreshLayout.setOnRefreshListener(this);

        // The adapter is given the same list instance, so every change to items must be followed
        // by a notify call.
        adapter = new RecentReportsAdapter(items, recyclerView);
        recyclerView.setAdapter(adapter);

        // Create report type dropdown navigation (action bar)
        Context context = ((MainActivity) getActivity()).getToolbarContext();
        reportTypeSpinner = new AppCompatSpinner(context);

        // Create the adapter using the string array and the dropdown item layout
        ArrayAdapter<CharSequence> adapterSpin = ArrayAdapter.createFromResource(context,
                R.array.report_types, R.layout.spinner_dropdown_item);

        // Apply the adapter to the spinner
        reportTypeSpinner.setAdapter(adapterSpin);

        // Preset the spinner selection
        setSpinnerSelection(selectedPosition, false);

        // Set the flag only if there is a user touch event
        reportTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the spinner still process the touch and open its dropdown.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    reportTypeTouched = true;
                }
                return false;
            }
        });
        // Set the spinner item click listener
        reportTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "Selected report type position: " + position);
                switch (position) {
                    case 0:
                        setReportType("");
                        break;
                    case 1:
                        setReportType("detailed_person_report");
                        break;
                    case 2:
                        setReportType("social_network_report");
                        break;
                    case 3:
                        setReportType("reverse_phone_report");
                        break;
                    case 4:
                        setReportType("property_report");
                        break;
                    // Positions outside 0 to 4 keep the previously set report type.
                    default:
                        break;
                }
                // Check for duplicate selection
                if (position != selectedPosition) {
                    selectedPosition = position;
                    // If manual selection, refresh
                    if (reportTypeTouched) {
                        onRefresh();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "Nothing selected");
            }
        });

        // The layout manager chosen here is the same one the scroll listener reads positions from.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        if (isTablet) {
            // Use a grid layout on tablets
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    ArrayList<Integer> singleSpanViewTypes = new ArrayList<>();
                    singleSpanViewTypes.add(RecentReportsAdapter.VIEW_TYPE_ITEM);
                    singleSpanViewTypes.add(RecentReportsAdapter.VIEW_TYPE_ITEM_PLACEHOLDER);
                    // Items with view type 0 or 1000 take one of the two columns. Every other type
                    // spans both columns, so one such item fills a full row.
                    if (singleSpanViewTypes.contains(adapter.getItemViewType(position))) {
                        return 1;
                    }
                    return 2;
                }
            });
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            // Use a linear layout on smaller screen devices
            linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Scroll listener for load-more functionality
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling can trigger the next page.
                if (dy > 0) {
                    if (isTablet) {
                        visibleItemCount = gridLayoutManager.getChildCount();
                        totalItemCount = gridLayoutManager.getItemCount();
                        firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    } else {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    }
                    // hasMore is cleared before the request so further scroll events cannot start
                    // a second load for the same page. It is set again only after a successful
                    // response that contains reports.
                    if (hasMore && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        hasMore = false;
                        Log.d(TAG, "Last recent report reached!");
                        loadRecentReports(reportType, page);
                    }
                }
            }
        });
        // Set the on load more callback handler
        adapter.setOnLoadMoreListener(new Refreshable() {
            @Override
            public void refresh() {
                // A loading row is added only while more reports remain. Posting it delays the
                // insertion until after the current callback returns.
                if (loadedCount < totalReportCount) {
                    // Add a loading placeholder item
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // When loadedCount is 0 the first page is still loading, and the
                            // placeholders already cover that state.
                            if (loadedCount > 0) {
                                items.add(new LoadingItem());
                                if (items.size() > 0)
                                    adapter.notifyItemInserted(items.size() - 1);
                            }
                        }
                    });
                }
            }
        });

        // Start with loading placeholders
        showLoadingPlaceholders();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads from page 1, so returning to the screen replaces the list.
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Track the Screen View hit on Google Analytics
        Tracker t = ((BVApplication) getActivity().getApplication()).getTracker();
        if (t != null) {
            t.setScreenName(getString(R.string.ga_screen_name_recent_reports));
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
        // Track the Screen View hit on Crashlytics
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getString(R.string.ga_screen_name_recent_reports)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already in the menu, so only this fragment's menu shows.
        menu.clear();
        // Update screen Menu
        inflater.inflate(R.menu.recent_reports, menu);
        try {
            // Setup the report type dropdown menu
            MenuItem item = menu.findItem(R.id.action_change_report_type);
            // The spinner is built in onViewCreated. If it is missing or the item is not found,
            // the failure is logged instead of crashing.
            MenuItemCompat.setActionView(item, reportTypeSpinner);
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "An error has occurred creating report type dropdown menu", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_change_report_type:
                AppUtils.trackEvent(getActivity(),
                        getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_change_report_type));
                break;

            case R.id.action_help:
                AppUtils.trackEvent(getActivity(),
                        getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_help));
                ((MainActivity) getActivity()).showHelp();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
        // The change-report-type click is only tracked and not consumed, so other handlers still
        // receive it.
        return false;
    }

    @Override
    public void onRefresh() {
        // Load the first page
        resetPagination();
        loadRecentReports(reportType, page);
    }

    /**
     * Load the recent reports from the JSON web service
     */
    private void loadRecentReports(final String reportType, final int page) {
        // Without a network no call is made. Because onRefresh has just zeroed totalReportCount,
        // the empty view is shown.
        if (!AppUtils.isNetworkAvailable(mainActivity, mainActivity.getSnackbarView())) {
            updateEmptyState();
            return;
        }

        Call<RecentReportsResponse> call = RetroFitSingleton.getInstance(getActivity().getApplicationContext())
                .getJsonWebService()
                .getRecentReports(reportType, page);
        call.enqueue(new Callback<RecentReportsResponse>() {
            @Override
            public void onResponse(Call<RecentReportsResponse> call, Response<RecentReportsResponse> response) {
                if (response.isSuccessful()) {
                    RecentReportsResponse recentReportsResponse = response.body();
                    // Check for a valid response
                    if (recentReportsResponse != null && recentReportsResponse.getMeta() != null &&
                            recentReportsResponse.getMeta().getStatus(TAG) == 200) {
                        // Set the total report count
                        if (reportType.equalsIgnoreCase("detailed_person_report")) {
                            totalReportCount = recentReportsResponse.getMeta().getReportQuantities().getPersonReportCount();
                        } else if (reportType.equalsIgnoreCase("reverse_phone_report")) {
                            totalReportCount = recentReportsResponse.getMeta().getReportQuantities().getPhoneReportCount();
                        } else if (reportType.equalsIgnoreCase("social_network_report")) {
                            totalReportCount = recentReportsResponse.getMeta().getReportQuantities().getEmailReportCount();
                        } else if (reportType.equalsIgnoreCase("property_report")) {
                            totalReportCount = recentReportsResponse.getMeta().getReportQuantities().getPropertyReportCount();
                        } else {
                            totalReportCount = recentReportsResponse.getMeta().getReportQuantities().getTotalReportCount();
                        }
                        // Check for empty list of reports returned
                        if (totalReportCount > 0 && recentReportsResponse.getReports() != null && recentReportsResponse.getReports().size() > 0) {
                            // The requested page decides, not the field, which an overlapping
                            // first-page load may have moved on. Page 1 clears the list and its
                            // count, which also drops the placeholders or the previous report
                            // type's rows.
                            if (page <= 1) {
                                // Start fresh
                                items.clear();
                                loadedCount = 0;
                            }
                            // Remove "the loading progress item" before adding the loaded reports
                            if (loadedCount > 0 && items.size() > 0) {
                                int itemIndex = items.size() - 1;
                                items.remove(itemIndex);
                                adapter.notifyItemRemoved(items.size());
                            }
                            // Keep track of all loaded reports
                            loadedCount += recentReportsResponse.getReports().size();
                            // Add loaded items to the dataset
                            items.addAll(recentReportsResponse.getReports());

                            // A full change notification follows the addAll, because an item may
                            // have been removed just before.
                            adapter.notifyDataSetChanged();
                            adapter.setLoaded();

                            // The page advances only after a non-empty successful page, so a
                            // failed or empty load asks for the same page again. The field is
                            // qualified because the method parameter named page shadows it.
                            RecentReportsFragment.this.page = page + 1;

                            // Show how many reports were loaded
                            showToast("Showing " + loadedCount + " of " + totalReportCount + " reports");

                            // Check for further items to load
                            hasMore = loadedCount < totalReportCount;
                        } else if (page > 1) {
                            // A later page without reports only ends the paging: the loaded
                            // reports stay and the loading row goes.
                            if (items.size() > 0 && items.get(items.size() - 1) instanceof LoadingItem) {
                                items.remove(items.size() - 1);
                                adapter.notifyItemRemoved(items.size());
                            }
                        } else {
                            // Reset the counter of the total loaded reports
                            loadedCount = 0;
                            // Clear the list
                            items.clear();
                            adapter.notifyDataSetChanged();

                            updateEmptyState();
                        }
                    } else {
                        // The activity reference is set in onViewCreated, so it is checked before
                        // the snackbar is shown; it still holds when the fragment was replaced.
                        if (mainActivity != null) {
                            AppUtils.showErrorSnackbar(mainActivity.getSnackbarView(), mainActivity.getString(R.string.error_unknown));
                        }
                        AppUtils.logError(TAG, "Error getting recent reports, response or meta is null");
                    }
                } else {
                    if (mainActivity != null) {
                        AppUtils.showErrorSnackbar(mainActivity.getSnackbarView(), mainActivity.getString(R.string.error_unknown));
                    }
                    AppUtils.logError(TAG, "Error getting recent reports, response unsuccessful");
                }
                // This runs after every response, including errors, so the pull-to-refresh
                // indicator always stops.
                updateEmptyState();
            }

            @Override
            public void onFailure(Call<RecentReportsResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                // Show the empty state
                updateEmptyState();
                // Show error message on failure
                AppUtils.showErrorMessage(mainActivity.getSnackbarView(), t);

                // Log the exception
                AppUtils.logErrorWithException(TAG, "Error getting recent reports", t);
            }
        });
    }

    private void hideRefreshIndicator() {
        // Stop the refreshing indicator
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Update the empty list of reports view and hide the loading indicator
     */
    private void updateEmptyState() {
        hideRefreshIndicator();

        // Check for blank state of the list of report items
        if (totalReportCount == 0) {
            if (isAdded()) {
                // Show the empty view
                emptyView.setText(getString(R.string.empty_recent_reports));
                emptyView.setVisibility(View.VISIBLE);
                // Hide the recycler view
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (isAdded()) {
                // Hide the empty view and restore the recycler view
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This is set on the first finger-down on the spinner and cleared only by setSpinnerSelection.
     */
    boolean reportTypeTouched = false;

    /**
     * Change the report type of the list of recent reports to load
     *
     * @param type The report type to set
     */
    private void setReportType(String type) {
        Log.d(TAG, "Report type set: " + type);
        this.reportType = type;
    }

    private void resetPagination() {
        page = 1;
        loadedCount = 0;
        totalReportCount = 0;
    }

    /**
     * getActivity() returns null once the fragment is detached, so no toast is shown then.
     */
    private void showToast(String message) {
        Context c = getActivity();
        if (c != null) {
            Toast.makeText(c.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Show loading placeholders while the reports load
     */
    private void showLoadingPlaceholders() {
        int numPlaceholders;
        if (isTablet) {
            numPlaceholders = 12;
        } else {
            numPlaceholders = 6;
        }
        items.clear();
        // The bound is inclusive, so 13 placeholders are added on tablets and 7 otherwise.
        for (int i = 0; i <= numPlaceholders; i++) {
            items.add(new PlaceholderItem());
        }
        adapter.notifyDataSetChanged();
        // Hide the empty view and show the recycler view
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The touch flag is cleared first so that the onItemSelected triggered by this call does not
     * refresh the list.
     */
    private void setSpinnerSelection(int position, boolean animate) {
        // Reset the flag
        reportTypeTouched = false;
        // Custom selection without touch
        reportTypeSpinner.setSelection(position, animate);
    }
}
