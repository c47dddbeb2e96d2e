/*
 * Upsell screen offering a PDF purchase. It is built on the in-app purchase base activity and
 * binds the billing service once its views are set up. Phones are locked to portrait, while
 * tablets may rotate. The dismiss text and the back key both end in onBackPressed, which returns
 * RESULT_CANCELED to the caller. The Up button finishes without setting a result, which leaves the
 * activity's default RESULT_CANCELED.
 */
package com.elmetia.android.view.account;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.android.BVApplication;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.InAppPurchaseActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

public class PdfUpsellActivity extends InAppPurchaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.account.PdfUpsellActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_upsell);
        setResultAction(finishAction);

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Hide status bar on legacy devices
        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        // coordinatorLayout comes from the base class and is where snackbars are anchored.
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        // Lock phones to portrait; tablets may rotate
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        LinearLayout buyLayout = findViewById(R.id.layout_buy);
        TextView dismissTextView = findViewById(R.id.text_view_dismiss);
        // Both clickable views route to this activity's onClick, which tells them apart by view
        // id.
        buyLayout.setOnClickListener(this);
        dismissTextView.setOnClickListener(this);

        // Log to analytics
        String screenName = getString(R.string.ga_screen_name_pdf_upsell);
        Tracker tracker = ((BVApplication) getApplication()).getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Log to Crashlytics as well
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));

        // Billing is bound last, after the layout, listeners and analytics calls are in place.
        bindBillingService(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Tracker tracker = ((BVApplication) getApplication()).getTracker();
        int id = item.getItemId();
        switch (id) {
            // Up logs a back-to-report event and finishes without calling setResult.
            case android.R.id.home:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_back_to_report))
                        .build());
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_buy:
                break;
            case R.id.text_view_dismiss:
                // Dismiss goes through onBackPressed so it sets the same cancelled result as the
                // back key.
                onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before finish for the calling activity to receive it.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        // Timing marker set before super.onResume, matching the order in onCreate.
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.account.PdfUpsellActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.account.PdfUpsellActivity");
        super.onStart();
    }
}
