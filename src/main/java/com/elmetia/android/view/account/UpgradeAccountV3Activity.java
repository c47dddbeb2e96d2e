/*
 * Fetches subscription upgrade options from the web service and shows one inflated, clickable card
 * per option in a LinearLayout; tapping a card starts a purchase of that option. onCreate sets up
 * the toolbar, locks phones to portrait and finds the views, then calls loadSubscriptionOptions,
 * which shows the loading state and enqueues the request. The callback passes a valid option list
 * to showUpgradeOptions or falls back to showError. Card widths are derived from the display
 * width, with a separate formula on tablets. showLoading, showError and showUpgradeOptions each
 * set the visibility of the progress bar, message view and options layout together.
 */
package com.elmetia.android.view.account;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmetia.android.BVApplication;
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

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpgradeAccountV3Activity extends InAppPurchaseActivity {

    private static final String logTag = UpgradeAccountV3Activity.class.getSimpleName();

    private TextView messageView;
    private ProgressBar progressBar;

    /**
     * Read once in onCreate from resources; showUpgradeOptions uses it to pick the card width
     * formula.
     */
    private boolean isTablet;

    /**
     * Container that receives the inflated option cards; hidden while loading or on error.
     */
    private LinearLayout optionsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.account.UpgradeAccountV3Activity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_account_v3);
        setResultAction(finishAction);

        coordinatorLayout = findViewById(R.id.coordinator_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Phones are held in portrait, so the width measured later in showUpgradeOptions is the
        // portrait width; tablets may rotate.
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        progressBar = findViewById(R.id.progress_bar);
        messageView = findViewById(android.R.id.empty);

        setHelpMessage(getString(R.string.help_account_upgrade));

        optionsLayout = findViewById(R.id.layout_upgrade_options);

        // Called after optionsLayout, progressBar and messageView are found, because showLoading
        // touches all three.
        loadSubscriptionOptions();

        // Send view to Google Analytics
        String screenName = getString(R.string.ga_screen_name_upgrade);
        Tracker tracker = ((BVApplication) getApplication()).getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));
        bindBillingService(this);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the given text in place of the cards; used both for a rejected response and for a
     * network failure.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        optionsLayout.setVisibility(View.GONE);
    }

    private void showUpgradeOptions(List<UpgradeOption> options) {
        try {
            // Get the display width
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            // Assume the phone form factor.
            int cardWidth = (width / 2) - 20;

            if (isTablet) {
                // Tablet cards are half the width minus a sixth, using integer division, e.g. 1600
                // px gives 800 - 266 = 534.
                cardWidth = (width / 2) - (width / 6);
            }

            // Inflate a view for each option
            int index = 0;
            // A null option list throws here and lands in the catch below, which shows the unknown
            // error text.
            for (final UpgradeOption option : options) {
                // Inflating with a null parent drops the root layout params from the XML, which is
                // why explicit LayoutParams are set before the card is added.
                LinearLayout child = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_upgrade_account_v3_option, null);

                TextView term = child.findViewById(R.id.text_view_term);
                TextView price = child.findViewById(R.id.text_view_price);
                TextView priceBreakdown = child.findViewById(R.id.text_view_price_breakdown);
                ImageView ribbon = child.findViewById(R.id.image_view_ribbon);

                int amount = option.getAmount();
                // renewalPeriod is parsed as an integer; a non-numeric value throws
                // NumberFormatException, and a zero on any card after the first makes the division
                // below throw. Both are caught at the end of this method.
                int monthCount = Integer.valueOf(option.getRenewalPeriod());
                String months = String.valueOf(monthCount);

                price.setText(getString(R.string.dollar_amount, AppUtils.toFraction(amount)));

                // Each card gets cardWidth and weight 1, so cards also share any leftover space.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // The first card gets the singular term, the odd backgrounds, no ribbon and a
                // right margin of 10. Later cards get a left margin of 10, so the gap between the
                // first and second cards is 20 px.
                if (index == 0) {
                    // The first option uses the singular term and the one month breakdown
                    term.setText(getString(R.string.upgrade_v3_term_singular, months));
                    child.setBackgroundResource(R.drawable.shape_background_upgrade_v3_option_odd);
                    term.setBackgroundResource(R.drawable.shape_background_upgrade_v3_option_odd_term);
                    ribbon.setVisibility(View.GONE);
                    priceBreakdown.setText(getString(R.string.upgrade_v3_price_breakdown_one_month));
                    layoutParams.setMargins(0, 0, 10, 0);
                } else {
                    // Show all the other options
                    term.setText(getString(R.string.upgrade_v3_term_plural, months));
                    ribbon.setVisibility(View.VISIBLE);
                    // Per-month price: integer division of amount by months, then division by
                    // 100.0. For example, 5999 over 6 months gives 999, then 9.99, so any
                    // remainder is dropped before scaling.
                    priceBreakdown.setText(getString(R.string.upgrade_v3_price_breakdown, (amount / monthCount / 100.0d)));
                    layoutParams.setMargins(10, 0, 0, 0);
                }

                child.setLayoutParams(layoutParams);

                // Set the click listener
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackUpgradeClick(option, UpgradeAccountV3Activity.this);
                        startPurchase(option, "");
                    }
                });

                // Cards are appended in the order the server returned them; the layout is not
                // cleared first.
                optionsLayout.addView(child, child.getLayoutParams());
                index++;
            }

            optionsLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);

        } catch (Exception e) {
            Log.e(logTag, "Error showing upgrade options", e);
            optionsLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            messageView.setText(getString(R.string.error_unknown));
            messageView.setVisibility(View.VISIBLE);
        }
    }

    private void loadSubscriptionOptions() {
        showLoading();

        Map<String, String> deviceParams = AppUtils.buildDeviceParams(this);
        deviceParams.put("device_type", "google");

        RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().getSubscriptionOptions(deviceParams).enqueue(new Callback<SubscriptionOptionResponse>() {
            @Override
            public void onResponse(Call<SubscriptionOptionResponse> call, Response<SubscriptionOptionResponse> response) {

                // The flag starts true, so every path that does not reach showUpgradeOptions ends
                // in showError below.
                boolean error = true;

                if (response.isSuccessful()) {
                    SubscriptionOptionResponse sResponse = response.body();
                    // Acceptance needs a successful HTTP call, a non-null body and meta, status
                    // 200 and a non-null subscription.
                    if (sResponse != null && sResponse.getMeta() != null && sResponse.getMeta().getStatus(logTag) == 200
                            && sResponse.getSubscription() != null) {

                        Subscription subscription = sResponse.getSubscription();
                        showUpgradeOptions(subscription.getUpgradeOptions());
                        error = false;
                    }

                } else {
                    AppUtils.logError(logTag, "Error getting subscription options");
                }

                if (error) {
                    showError("Error getting subscription options");
                }
            }

            @Override
            public void onFailure(Call<SubscriptionOptionResponse> call, Throwable t) {
                // When the request could not complete, the error state is shown first. Then the
                // failure is logged and a network error snackbar appears on coordinatorLayout,
                // which onCreate assigns before the request starts.
                showError("Error getting subscription options");
                AppUtils.logNetworkFailure(call.request(), t);
                AppUtils.logErrorWithException(logTag, "Error getting subscription options", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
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

        // Both handled cases log a menu click event with a distinct label before acting; other ids
        // go to the superclass.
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
        // Sets RESULT_CANCELED before finishing, so the caller can tell the user backed out.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.account.UpgradeAccountV3Activity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.account.UpgradeAccountV3Activity");
        super.onStart();
    }
}
