/*
 * Shows a static report-limit layout under a toolbar. Its up arrow logs a menu click to analytics
 * and closes the screen. No screen view is sent on creation, so the up-arrow click is the only
 * analytics hit.
 */
package com.elmetia.android.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.elmetia.android.BVApplication;
import com.elmetia.android.util.AppUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

public class ReportLimitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Each lifecycle method here reports its time to the performance trace before calling
        // super.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.ReportLimitActivity");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_limit);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The tracker is fetched for every selected item, though only the home case uses it.
        final BVApplication application = (BVApplication) getApplication();
        final Tracker tracker = application.getTracker();

        switch (item.getItemId()) {
            case android.R.id.home:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_back_to_report))
                        .build());

                // finish returns to the previous activity instead of navigating up to a parent.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.ReportLimitActivity");

        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.ReportLimitActivity");

        super.onStart();
    }
}
