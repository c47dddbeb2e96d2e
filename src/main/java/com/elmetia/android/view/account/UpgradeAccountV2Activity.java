/*
 * Loads subscription upgrade options from the web service and shows them in a RecyclerView,
 * followed by a fixed comparison of two feature plans and a set of footer feature rows. onCreate
 * sets up the toolbar, list and views, then calls loadSubscriptionOptions, which shows the loading
 * state and enqueues the request. A valid response goes to populateItems, which rebuilds the
 * shared items list, notifies the adapter and switches to the content state. The items list is
 * handed to the adapter once at construction and afterwards only refilled in place. Billing is
 * bound at the end of onCreate, and Analytics and Answers each log one screen view per creation.
 */
package com.elmetia.android.view.account;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmetia.android.BVApplication;
import com.elmetia.android.item.FooterFeatureItem;
import com.elmetia.android.item.PlanSectionStartMarker;
import com.elmetia.android.item.FooterMarker;
import com.elmetia.android.item.PlanSectionEndMarker;
import com.elmetia.android.item.HeaderMarker;
import com.elmetia.android.item.AppOnlyPlanMarker;
import com.elmetia.android.item.AppPlusWebPlanEndMarker;
import com.elmetia.android.item.AppPlusWebPlanMarker;
import com.elmetia.android.item.FlagRecord;
import com.elmetia.android.item.PriorityLabel;
import com.elmetia.android.adapter.UpgradeAccountAdapter;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.model.subscription.Subscription;
import com.elmetia.android.model.subscription.UpgradeOption;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.subscription.SubscriptionOptionResponse;
import com.elmetia.android.view.InAppPurchaseActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpgradeAccountV2Activity extends InAppPurchaseActivity {

    private static final String logTag = UpgradeAccountActivity.class.getSimpleName();

    private TextView messageView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private UpgradeAccountAdapter adapter;

    /**
     * Mixed-type row list given to the adapter in onCreate; populateItems clears and refills this
     * same instance rather than replacing it, then calls notifyDataSetChanged.
     */
    private List<Object> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this activity's onCreate time for the Firebase Performance app start trace
        // before super.onCreate runs; onStart and onResume record their matching times the same
        // way.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.account.UpgradeAccountV2Activity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_account);
        setResultAction(finishAction);

        // coordinatorLayout is assigned here, before loadSubscriptionOptions runs, because the
        // network failure callback shows its snackbar on it.
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.upgrade_v2_background));
        adapter = new UpgradeAccountAdapter(items, true);
        LinearLayoutManager layoutManager;
        // Tablets get a two-column grid so option rows can sit side by side, while phones get a
        // single vertical list.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 311 takes a single span; every other item spans both columns.
                    List<Integer> singleSpanViewTypes = new ArrayList<>();
                    singleSpanViewTypes.add(UpgradeAccountAdapter.VIEW_TYPE_UPGRADE_V2_OPTION);
                    // Returns 1 for an option row, so two consecutive options share one grid row,
                    // and 2 for every other row, which then takes the full width; the lookup list
                    // is rebuilt on every call.
                    return singleSpanViewTypes.contains(adapter.getItemViewType(position)) ? 1 : 2;
                }
            });
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager = gridLayoutManager;
        } else {
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        recyclerView.setLayoutManager(layoutManager);
        // Not fixed size, since the item count changes whenever populateItems refills the list.
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        progressBar = findViewById(android.R.id.progress);
        AppUtils.tintProgressBar(this, progressBar);
        // The android.R.id.empty view doubles as the status line: showLoading puts the loading
        // text in it and showContent hides it.
        messageView = findViewById(android.R.id.empty);

        setHelpMessage(getString(R.string.help_account_upgrade));

        // Loading starts only after the list, progress bar and message view are found, since
        // showLoading touches them.
        loadSubscriptionOptions();

        // Send view to Google Analytics
        String screenName = getString(R.string.ga_screen_name_upgrade_v2);
        Tracker tracker = ((BVApplication) getApplication()).getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));

        bindBillingService(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.account_upgrade, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Tracker tracker = ((BVApplication) getApplication()).getTracker();

        // Both handled cases log a menu click event with a distinct label before acting; any other
        // id falls through to the superclass.
        switch (id) {
            case android.R.id.home:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_back_to_home))
                        .build());
                finish();
                return true;

            case R.id.action_help:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_help))
                        .build());
                showHelpDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before finishing, so the caller receives RESULT_CANCELED
        // when the user backs out.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Rebuilds every row in display order: a header, the server options, a plan section bracketed
     * by start and end markers holding the app-only plan and then the app plus web plan, then
     * three footer feature items and a footer marker. With 3 options the list holds 1 + 3 + 1 + 18
     * + 19 + 1 + 3 + 1 = 47 rows.
     */
    private void populateItems(List<UpgradeOption> responseOptions) {
        // Clearing first keeps a repeated call from appending a second copy of every row.
        items.clear();

        List<FlagRecord> freeFeatureList = new ArrayList<>();
        // The free list holds one record and the premium list ten. Both lists are added to both
        // plans, so the same record objects appear twice in items.
        freeFeatureList.add(new FlagRecord(false, getString(R.string.upgrade_v2_feature_criminal_and_traffic), R.drawable.ic_tick));

        List<FlagRecord> premiumFeatureList = new ArrayList<>();
        premiumFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_photos), R.drawable.ic_tick));
        premiumFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_social), R.drawable.ic_tick));
        premiumFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_relatives), R.drawable.ic_tick));
        premiumFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_imposters), R.drawable.ic_tick));
        premiumFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_bankruptcies), R.drawable.ic_tick));
        premiumFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_career_and_education), R.drawable.ic_tick));
        premiumFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_phone), R.drawable.ic_tick));
        premiumFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_property), R.drawable.ic_tick));
        premiumFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_email), R.drawable.ic_tick));
        premiumFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_sex_offenders), R.drawable.ic_tick));

        List<FlagRecord> premiumPlusFeatureList = new ArrayList<>();
        // In the app-only plan the five premium plus features carry the cross icon, while the app
        // plus web plan below adds new records for the same five strings with the tick icon.
        premiumPlusFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_report_monitoring), R.drawable.ic_cross));
        premiumPlusFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_cloud_syncing), R.drawable.ic_cross));
        premiumPlusFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_court_runner_service), R.drawable.ic_cross));
        premiumPlusFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_judgements_and_liens), R.drawable.ic_cross));
        premiumPlusFeatureList.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_licenses_and_permits), R.drawable.ic_cross));

        // Mark the heading
        items.add(new HeaderMarker());

        // Add upgrade options
        if (responseOptions != null && responseOptions.size() > 0) {
            // A null or empty option list is skipped, leaving the header followed directly by the
            // plan section.
            items.addAll(responseOptions);
        }

        // Mark the start of the feature plan section
        items.add(new PlanSectionStartMarker());

        // Mark the start of the app-only plan
        items.add(new AppOnlyPlanMarker());

        // Add the plan label
        items.add(new PriorityLabel(R.drawable.ic_upgrade_v2_app_only, getString(R.string.upgrade_v2_plan_app_only)));

        // Add the free features
        items.addAll(freeFeatureList);

        // Add the premium features
        items.addAll(premiumFeatureList);

        // Add the premium plus features, marked with a cross
        items.addAll(premiumPlusFeatureList);

        // Mark the start of the app plus web plan
        items.add(new AppPlusWebPlanMarker());

        // Add the plan label
        items.add(new PriorityLabel(R.drawable.ic_upgrade_v2_app_plus_web, getString(R.string.upgrade_v2_plan_app_plus_web)));

        // Add the free features
        items.addAll(freeFeatureList);

        // Add the premium features
        items.addAll(premiumFeatureList);

        // Add the premium plus features
        items.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_report_monitoring), R.drawable.ic_tick));
        items.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_cloud_syncing), R.drawable.ic_tick));
        items.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_court_runner_service), R.drawable.ic_tick));
        items.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_judgements_and_liens), R.drawable.ic_tick));
        items.add(new FlagRecord(true, getString(R.string.upgrade_v2_feature_licenses_and_permits), R.drawable.ic_tick));

        // Mark the end of the app plus web plan
        items.add(new AppPlusWebPlanEndMarker());

        // Mark the end of the feature plan section
        items.add(new PlanSectionEndMarker());

        items.add(new FooterFeatureItem(R.drawable.ic_upgrade_feature_report_monitoring,
                getString(R.string.upgrade_v2_footer_feature_title_report_monitoring),
                getString(R.string.upgrade_v2_footer_feature_subtitle_report_monitoring)));
        items.add(new FooterFeatureItem(R.drawable.ic_upgrade_feature_cloud_syncing,
                getString(R.string.upgrade_v2_footer_feature_title_cloud_syncing),
                getString(R.string.upgrade_v2_footer_feature_subtitle_cloud_syncing)));
        items.add(new FooterFeatureItem(R.drawable.ic_upgrade_feature_court_runner,
                getString(R.string.upgrade_v2_footer_feature_title_court_runner),
                getString(R.string.upgrade_v2_footer_feature_subtitle_court_runner)));

        items.add(new FooterMarker());

        // Signals that the whole list changed, since rows were cleared and re-added rather than
        // inserted one by one.
        adapter.notifyDataSetChanged();
        showContent();
    }

    /**
     * Content state: only the list is visible.
     */
    private void showContent() {
        messageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Loading state: hides the list and shows the progress bar with the loading text in the
     * message view.
     */
    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        messageView.setText(getString(R.string.loading));
        messageView.setVisibility(View.VISIBLE);
    }

    private void loadSubscriptionOptions() {
        showLoading();

        Map<String, String> deviceParams = AppUtils.buildDeviceParams(this);
        // Adds device_type to the parameters built by AppUtils; Map.put replaces any value already
        // stored under that key.
        deviceParams.put("device_type", "google");

        // The callback runs asynchronously after onCreate returns; Retrofit on Android delivers it
        // on the main thread, so it can update views directly.
        RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().getSubscriptionOptions(deviceParams).enqueue(new Callback<SubscriptionOptionResponse>() {
            @Override
            public void onResponse(Call<SubscriptionOptionResponse> call, Response<SubscriptionOptionResponse> response) {

                if (response.isSuccessful()) {
                    SubscriptionOptionResponse sResponse = response.body();
                    // Options are shown only when the HTTP call succeeded and the body, its meta
                    // reporting status 200, and its subscription are all present.
                    if (sResponse != null && sResponse.getMeta() != null && sResponse.getMeta().getStatus(logTag) == 200
                            && sResponse.getSubscription() != null) {

                        Subscription subscription = sResponse.getSubscription();
                        populateItems(subscription.getUpgradeOptions());
                        return;
                    }

                } else {
                    // Logged only for a non-successful HTTP status code.
                    AppUtils.logError(logTag, "Error getting subscription options");
                }
            }

            @Override
            public void onFailure(Call<SubscriptionOptionResponse> call, Throwable t) {
                // Called when the request could not complete, for example with no connectivity;
                // logs the request and exception, then shows a network error snackbar on
                // coordinatorLayout.
                AppUtils.logNetworkFailure(call.request(), t);
                AppUtils.logErrorWithException(logTag, "Error getting subscription options", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.account.UpgradeAccountV2Activity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.account.UpgradeAccountV2Activity");
        super.onStart();
    }
}
