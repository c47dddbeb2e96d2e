package com.elmetia.android.view.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmetia.android.BVApplication;
import com.elmetia.android.item.FloatValue;
import com.elmetia.android.item.UpgradeBottomMarker;
import com.elmetia.android.item.UpgradeTopMarker;
import com.elmetia.android.item.EmptyMarker;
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

/**
 * This activity is responsible for showing the user's current upgrade options
 * that are presented when the user selects to upgrade their account.
 */

public class UpgradeAccountActivity extends InAppPurchaseActivity {

    private static final String logTag = UpgradeAccountActivity.class.getSimpleName();
    private List<Object> items = new ArrayList<>();
    private UpgradeAccountAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.account.UpgradeAccountActivity");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upgrade_account);
        setResultAction(finishAction);

        // Find the coordinator layout... Used for Snackbar
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        // Set up the toolbar as the support action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        // Configure recycler view and list item adapter...
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter holds this same list. showUpgradeOptions mutates it in place and then
        // notifies, so the field must never be reassigned.
        adapter = new UpgradeAccountAdapter(items, false);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // The item count changes with each response, so the list is not declared fixed-size.
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Handles when we're busy loading
        progressBar = findViewById(android.R.id.progress);
        AppUtils.tintProgressBar(this, progressBar);

        // Empty view, also used for the loading message
        emptyView = findViewById(android.R.id.empty);

        setHelpMessage(getString(R.string.help_account_upgrade));
        // Switches to the loading view first, then requests asynchronously; the list is filled
        // from the callback.
        fetchSubscriptionOptions();

        // Send screen view to Google Analytics...
        String screenName = getString(R.string.ga_screen_name_upgrade);
        Tracker tracker = ((BVApplication) getApplication()).getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));

        // Start the service so we're ready to support in-app purchases...
        bindBillingService(this);
    }

    /**
     * Defines the options menu for the Activity
     *
     * @param menu To which items can be added
     * @return true so that the menu is shown
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.account_upgrade, menu);
        return true;
    }

    /**
     * Defines the options menu actions for the Activity. Currently this
     * includes the home (back) and help actions.
     *
     * @param item The menu item that was selected
     * @return Returns whether we handled item selection or delegated the event to superclass
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get the global tracker...
        Tracker tracker = ((BVApplication) getApplication()).getTracker();

        switch (item.getItemId()) {
            case android.R.id.home:
                // Track consumer back operation... Pressing the action bar back is slightly different from
                // physical back. Physical back action is handled by overridden onBackPressed method
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_back_to_home))
                        .build()
                );
                // Finishes without an explicit result, unlike the physical back path, which sets
                // RESULT_CANCELED.
                finish();
                return true;
            case R.id.action_help:
                // Track help
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_help))
                        .build()
                );
                // Show help
                showHelpDialog();
                return true;
            default:
                // If we got here, the user's action was not recognized...
                // Invoke the superclass to handle it
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets a cancelled result and closes the activity.
     */
    @Override
    public void onBackPressed() {
        // A cancelled result tells the caller that no upgrade was made.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Resets the items and then shows the upgrade options
     *
     * @param upgradeOptions Each item that we will drive the creation of our card views
     */
    private void showUpgradeOptions(List<UpgradeOption> upgradeOptions) {
        // Clear all items before adding items
        items.clear();

        // The first marker will be a top upgrade marker...
        items.add(new UpgradeTopMarker());

        // The items between the markers will be card views, one per item...
        if (upgradeOptions != null && upgradeOptions.size() > 0) {
            items.addAll(upgradeOptions);
        } else {
            // No upgrade options available
            items.add(new EmptyMarker());
        }

        // The last marker will be a bottom upgrade marker...
        items.add(new UpgradeBottomMarker());

        // This is a spacer...
        float spacerHeight = getResources().getDimension(R.dimen.view_report_spacer_height);
        // getDimension returns pixels as a float, which the spacer item carries as its height.
        items.add(new FloatValue(spacerHeight));

        // A full refresh is used because every position may have changed.
        adapter.notifyDataSetChanged();

        // Set-up the view for content
        showContent();
    }

    private void showContent() {
        // Content and loading states toggle the same three views; each state sets all three so
        // none is left from the other.
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setText(getString(R.string.loading));
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the upgrade options that which the user can choose from to upgrade their account.
     */
    private void fetchSubscriptionOptions() {
        showLoading();
        Map<String, String> params = AppUtils.buildDeviceParams(this);
        // Added to the returned device parameter map, which must therefore be mutable.
        params.put("device_type", "google");

        Call<SubscriptionOptionResponse> call = RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().getSubscriptionOptions(params);
        call.enqueue(new Callback<SubscriptionOptionResponse>() {
            @Override
            public void onResponse(Call<SubscriptionOptionResponse> call, Response<SubscriptionOptionResponse> response) {
                if (response.isSuccessful()) {
                    SubscriptionOptionResponse subscriptionOptionResponse = response.body();

                    // Options are shown only when the body, its meta, a 200 status and the
                    // subscription are all present.
                    if (subscriptionOptionResponse != null && subscriptionOptionResponse.getMeta() != null &&
                            subscriptionOptionResponse.getMeta().getStatus(logTag) == 200 &&
                            subscriptionOptionResponse.getSubscription() != null) {
                        Subscription subscription = subscriptionOptionResponse.getSubscription();
                        UpgradeAccountActivity.this.showUpgradeOptions(subscription.getUpgradeOptions());
                    }
                } else {
                    // There was an error...
                    AppUtils.logError(logTag, "Error getting subscription options");
                }
            }

            @Override
            public void onFailure(Call<SubscriptionOptionResponse> call, Throwable throwable) {
                AppUtils.logNetworkFailure(call.request(), throwable);
                AppUtils.logErrorWithException(logTag, "Error getting subscription options", throwable);
                // Network failures are reported with a snackbar; unsuccessful replies are only
                // logged.
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    @Override
    protected void onResume() {
        // Recorded before super.onResume so the timestamp marks the start of the resume.
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.account.UpgradeAccountActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Recorded before super.onStart so the timestamp marks the start of this activity's start.
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.account.UpgradeAccountActivity");
        super.onStart();
    }
}
