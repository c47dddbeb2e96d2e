/*
 * Shows one report as tabbed sections in a ViewPager, built from a ReportData taken from the
 * intent extras, and opens on the requested section. Each section shown, the first from onCreate
 * and then each page change, sends a screen view to the analytics tracker and a content view
 * event, named as screen name, " - ", section title. A floating button opens feedback for the
 * current section. When onResume finds that the subscription state has changed, the report is
 * relaunched from MainActivity.
 */
package com.elmetia.android.view.report;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.elmetia.android.BVApplication;
import com.elmetia.android.MainActivity;
import com.elmetia.android.adapter.ReportSectionPagerAdapter;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.model.ReportData;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

/**
 * The OnClickListener handles only the feedback button, whose id is the one case in onClick.
 */
public class UniversalReportSectionsActivity extends ReportActivity2 implements View.OnClickListener {
    private static final String TAG = UniversalReportSectionsActivity.class.getSimpleName();

    /**
     * Hidden by showProgress together with the feedback button.
     */
    private LinearLayout reportContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(UniversalReportSectionsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_universal_sections);
        // The portrait lock depends on a boolean resource, so device configurations can turn it on
        // or off.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        loadAccountState();
        loadUpgradeOptions();

        alertMeSupported = AccountPrefs.canViewMonitoredReports(this);
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        // Set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Hide the status bar view on older devices
        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        // Extract data from bundle
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            reportData = (ReportData) extras.getSerializable("PARAM_REPORT_DATA");

            // The teaser flag is kept in teaser and the search criteria in searchCriteria. These
            // fields drive the comment dialog, analytics and reloads.
            reportType = reportData.getReportType();
            permalink = reportData.getPermalink();
            teaser = reportData.isTeaser();
            searchCriteria = reportData.getSearchCriteria();

            // getInt returns 0 when the extra is missing, so the first tab opens.
            selectedSection = extras.getInt("PARAM_SELECTED_SECTION");
            alertMeEnabled = reportData.isReportMonitoringEnabled();
        }
        setReportTitle(reportType);
        setHelpText(reportType);

        if (!TextUtils.isEmpty(reportData.getTitle())) {
            setTitle(reportData.getTitle());
        }

        // Setup view pager with tabs
        reportContentLayout = findViewById(R.id.layout_report_content);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);

        emptyView = findViewById(android.R.id.empty);

        selectFeedbackSection(selectedSection);
        feedbackButton = findViewById(R.id.fab_feedback);
        feedbackButton.setOnClickListener(this);
        feedbackButton.setVisibility(View.GONE);

        showFeedbackOnboarding();

        // For non-teaser reverse phone reports, show the add comment dialog
        if (reportType.equalsIgnoreCase("reverse_phone_report") && !teaser) {
            createAddCommentDialog(reportData.getTitle());
        }

        ReportSectionPagerAdapter adapter = new ReportSectionPagerAdapter(getSupportFragmentManager(), reportData);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The current item is set before the page change listener is added, so this initial
        // selection fires no onPageSelected. That is why the first section is tracked by hand at
        // the end of onCreate.
        viewPager.setCurrentItem(selectedSection);

        // Analytics code
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Show the + sign for feedback for a section only if it is available
                selectFeedbackSection(position);

                String screenName = getScreenName(teaser, reportType);
                // The page position indexes getSectionTitles, so that list needs an entry for each
                // position the adapter can show.
                String sectionTitle = reportData.getSectionTitles().get(position);
                String sectionName = screenName + " - " + sectionTitle;
                trackSection(screenName, sectionName);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "Page scroll state: " + state);
            }
        });

        // Track first section (Need to call this at least once on create)
        String screenName = getScreenName(teaser, reportType);
        // The first section tracked is the one selected, which the pager shows.
        String title = reportData.getSectionTitles().get(selectedSection);
        title = screenName + " - " + title;
        trackSection(screenName, title);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(UniversalReportSectionsActivity.class.getName());
        super.onResume();
        // The check is skipped while subscriptionState is null. Otherwise the latest state from
        // AccountPrefs is compared with it, ignoring case, and any difference relaunches the
        // report and finishes this screen.
        if (subscriptionState != null) {
            accountState = AccountPrefs.loadAccount(this).getSubscriptionInfo().getSubscriptionState();
            Log.d(TAG, "Account state on resume: " + accountState);
            if (!accountState.equalsIgnoreCase(subscriptionState)) {
                Log.d(TAG, "Subscription state changed! Will reload report");
                reloadReport(true);
            } else {
                Log.d(TAG, "Subscription state unchanged");
            }
        }
    }

    @Override
    protected void showProgress() {
        super.showProgress();
        // Hides the section content and the feedback button while progress is shown.
        reportContentLayout.setVisibility(View.GONE);
        feedbackButton.setVisibility(View.GONE);
    }

    @Override
    public void reloadReport(boolean shouldFinish) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AppUtils.launchUniversalReport(this, reportType, permalink, personId, searchCriteria);
        if (shouldFinish) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_feedback:
                // feedbackSectionName comes from the section last passed to selectFeedbackSection,
                // so feedback is tied to the page being viewed.
                AppUtils.openFeedback(this, reportData.getPermalink(), reportData.getDataDeckId(), feedbackSectionName);
                break;
        }
    }

    private void trackSection(String screenName, String sectionName) {
        Log.v(TAG, "Selected section: " + sectionName);

        // Set analytics
        Tracker t = ((BVApplication) getApplication()).getTracker();
        t.setScreenName(screenName);
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        // The permalink is attached only when it is non-null, here and in the event below.
        if (permalink != null) {
            builder.set("permalink", permalink);
        }

        // The attribute key comes from a string resource and is shared by the analytics hit and
        // the Answers event.
        builder.set(getString(R.string.ga_custom_attribute_report_section_name), sectionName);
        t.send(builder.build());

        ContentViewEvent customEvent = new ContentViewEvent();
        customEvent.putContentName(screenName);
        customEvent.putCustomAttribute(getString(R.string.ga_custom_attribute_report_section_name), sectionName);
        if (permalink != null) {
            customEvent.putContentId(permalink);
        }
        Answers.getInstance().logContentView(customEvent);
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(UniversalReportSectionsActivity.class.getName());
        super.onStart();
    }
}
