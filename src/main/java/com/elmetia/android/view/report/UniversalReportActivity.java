/*
 * Loads one report of four kinds (person, email social, reverse phone or property) and shows it as
 * a scrolling table of contents, optionally backed by a tabbed section pager. onCreate copies the
 * intent extras into reportData and calls loadReport, which first fills placeholder rows and then
 * picks a path. A permalink is fetched by type and polled until the server reports status 200. A
 * person id is first turned into a permalink. Search criteria run a teaser search and then try to
 * create a full report, showing the teaser when creation answers 426. displayReport rebuilds the
 * rows and completeReportLoad refreshes adapters, stops the timer and sends analytics.
 */
package com.elmetia.android.view.report;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.elmetia.android.AppConstants;
import com.elmetia.android.BVApplication;
import com.elmetia.android.item.DataPointItem;
import com.elmetia.android.item.FloatValue;
import com.elmetia.android.item.FreeSubscriptionItem;
import com.elmetia.android.item.HeaderPlaceholderItem;
import com.elmetia.android.item.IntStringPair;
import com.elmetia.android.item.PersonRecord;
import com.elmetia.android.item.PhoneOverviewItem;
import com.elmetia.android.item.PlaceholderItem;
import com.elmetia.android.item.SectionBreakItem;
import com.elmetia.android.item.SectionHeaderItem;
import com.elmetia.android.item.SectionTocItem;
import com.elmetia.android.item.UpgradeOptionsFooterItem;
import com.elmetia.android.item.UpgradeOptionsTitleItem;
import com.elmetia.android.adapter.ReportAdapter;
import com.elmetia.android.adapter.ReportSectionPagerAdapter;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.util.ReportParser;
import com.elmetia.android.model.ReportData;
import com.elmetia.android.model.report.data.Address;
import com.elmetia.android.model.report.data.Image;
import com.elmetia.android.model.report.data.Name;
import com.elmetia.android.model.report.email.Social;
import com.elmetia.android.model.report.person.Associate;
import com.elmetia.android.model.report.person.Neighbor;
import com.elmetia.android.model.report.person.Person;
import com.elmetia.android.model.report.person.Relative;
import com.elmetia.android.model.report.phone.Phone;
import com.elmetia.android.model.report.property.Deed;
import com.elmetia.android.model.report.property.Property;
import com.elmetia.android.model.report.sexoffender.SexOffender;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.report.CreateReportResponse;
import com.elmetia.android.networking.response.report.ReportResponse;
import com.elmetia.android.networking.response.teaser.phone.PhoneSearch;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elmetia.android.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields such as reportData, teaser, permalink, pollHandler, upgradeOptions, monthlyReportLimit
 * and alertMeEnabled are not declared here and are inherited through ReportActivity2. The teaser
 * flag is shared by every path: the loaders, the preflight callbacks and displayReport read and
 * write it, and displayReport chooses its layout from it.
 */
public class UniversalReportActivity extends ReportActivity2 {

    private static final String TAG = UniversalReportActivity.class.getSimpleName();

    /**
     * Counts from the moment onCreate sets its base, not from start(). On the preflight and
     * person-id paths the measured time therefore also covers the lookup that runs before start()
     * is called. completeReportLoad stops it.
     */
    private Chronometer reportTimer;
    /**
     * Shows reportData's table of contents through reportAdapter: the header row, the section rows
     * and, for teasers without a pager, the upgrade rows.
     */
    private RecyclerView reportList;
    private ReportAdapter reportAdapter;
    /**
     * Wraps the report content. showProgress hides it and resetReportSections shows it again, so
     * those two calls switch between the progress view and the placeholder rows.
     */
    private LinearLayout contentLayout;

    /**
     * Groups thousands for the building area on the property overview, so 2150 becomes 2,150 in an
     * English locale. The pattern uses the default locale's grouping symbol.
     */
    protected DecimalFormat countFormat = new DecimalFormat("#,###,###");
    /**
     * Prints at most one fraction digit and drops a zero fraction, so 2.5 shows as 2.5 and 3.0 as
     * 3. It is used only for bedroom and bathroom counts other than 0 and 1.
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("#.#");

    /**
     * The pager, its adapter and the tabs are created only by setUpSectionPager, which runs only
     * when hasSectionLayout is true. Code that touches them checks that flag first.
     */
    private ReportSectionPagerAdapter sectionPagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * True when the inflated layout contains layout_report_sections. It chooses between the
     * in-page section pager and launching UniversalReportSectionsActivity. It also changes the
     * placeholder count and whether teaser upgrade rows are appended to the list.
     */
    private boolean hasSectionLayout;
    /**
     * Shared with the scroll listener, which reads the first visible position, and with
     * onSectionSelected, which scrolls non-person teasers to upgradeIndex.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Distance from a table-of-contents position to a section index. It starts at 1 because the
     * header row sits at position 0 and the first section row at 1. addSpamScoreSection moves it
     * past the spam score row: header 0, phone overview 1 and score 2 give 3, so position 3 maps
     * to section 0.
     */
    private int sectionOffset = 1;
    /**
     * Position of the upgrade options title row. Only addUpgradeSections writes it, and only when
     * there is no section layout. onSectionSelected scrolls there for non-person teasers.
     */
    private int upgradeIndex;


    /**
     * Order matters here. The extras fill the key fields before reportData is built, and the list
     * and pager exist before loadReport fills them. The upgrade options are requested before
     * loadReport so that a teaser layout can append them.
     */
    @Override
    protected void onCreate(Bundle state) {
        // Reports this activity's creation time to the Firebase Performance app-start trace.
        // onStart and onResume report their own times the same way.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.report.UniversalReportActivity");
        super.onCreate(state);
        setContentView(R.layout.activity_report_universal);

        // reloadReport calls this again, so the account state is refreshed on every reload as well
        // as here.
        loadAccountState();
        setUpToolbar(reportTitle);
        // Whether the account may view monitored reports is read from the stored account
        // preferences once per creation.
        alertMeSupported = AccountPrefs.canViewMonitoredReports(this);

        // A resource boolean decides the orientation lock, so each resource configuration can set
        // it differently.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // personId receives PARAM_PERSON_ID and searchCriteria receives PARAM_SEARCH_CRITERIA.
        // Missing extras leave the fields unchanged. If none of permalink, person id or criteria
        // is set, loadReport shows progress and logs an error.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            reportType = extras.getString("PARAM_REPORT_TYPE");
            permalink = extras.getString("PARAM_PERMALINK");
            personId = extras.getString("PARAM_PERSON_ID");
            searchCriteria = extras.getString("PARAM_SEARCH_CRITERIA");
        }

        // reportData is the single model shared by reportAdapter, by the section pager adapter
        // and, as a serialized copy, by the sections activity. The key fields are copied into it
        // so that it carries the same lookup values as the activity.
        reportData = new ReportData(reportType);
        reportData.setPermalink(permalink);
        reportData.setPersonId(personId);
        reportData.setSearchCriteria(searchCriteria);

        // Title and help text are chosen from the type before any data arrives. addReportHeader
        // later replaces reportTitle with a name, email, phone or address when the report provides
        // one.
        setReportTitle(reportType);
        setHelpText(reportType);

        // Probing for a view id lets one activity serve two layouts. The result stays fixed for
        // the activity's life.
        if (findViewById(R.id.layout_report_sections) != null) {
            hasSectionLayout = true;
        }

        // Target view for every network error snackbar shown by the loaders and the preflight
        // callbacks.
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The action bar reference is kept because the scroll listener changes its title while the
        // list scrolls.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The status bar view is passed to AppUtils, which may hide it depending on the device.
        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        // Set the timer
        reportTimer = findViewById(R.id.chronometer);
        // The base is set now, so elapsed time is measured from creation even though start() is
        // called later, when a full report fetch begins.
        reportTimer.setFormat(AppConstants.TIMER_FORMAT);
        reportTimer.setBase(SystemClock.elapsedRealtime());
        reportTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Chronometer ticks about once a second while running. elapsedTimeMillis holds the
                // elapsed milliseconds, and the log shows tenths of a second (2500 ms logs 25).
                long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
                elapsedTimeMillis = elapsedMillis;
                Log.d(TAG, "Report create elapsed time: " + elapsedMillis/100);
                // 120000 ms is two minutes. Past that point the timeout is reported through
                // AppUtils.trackEvent with the permalink, and to Answers as a custom event.
                if(elapsedMillis > 120000){
                    AppUtils.trackEvent(UniversalReportActivity.this,
                            getString(R.string.ga_category_report),
                            getString(R.string.ga_event_report_timeout),
                            permalink);
                    // The Answers event carries the type and the permalink, and the person id only
                    // when one was passed in.
                    CustomEvent reportTimeoutEvent = new CustomEvent(getString(R.string.ga_event_report_timeout));
                    reportTimeoutEvent.putCustomAttribute("type", reportType);
                    reportTimeoutEvent.putCustomAttribute("permalink", permalink);
                    if (personId != null) {
                        reportTimeoutEvent.putCustomAttribute("person_id", personId);
                    }
                    Answers.getInstance().logCustom(reportTimeoutEvent);
                }
            }
        });

        contentLayout = findViewById(R.id.layout_report_content);

        reportList = findViewById(R.id.recycler_view);
        // The empty view starts hidden. resetReportSections and completeReportLoad hide it again
        // on every load.
        emptyView = findViewById(android.R.id.empty);
        emptyView.setVisibility(View.GONE);
        progressView = findViewById(R.id.text_view_progress);

        // The adapter is built only once. Later code clears and refills the table-of-contents list
        // in place and only calls notifyDataSetChanged, so the adapter is expected to keep reading
        // that same list.
        reportAdapter = new ReportAdapter(reportData.getTableOfContents());
        reportList.setAdapter(reportAdapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reportList.setLayoutManager(layoutManager);
        // Fixed size tells RecyclerView that adapter changes do not resize the list view itself,
        // so refills do not relayout its parent.
        reportList.setHasFixedSize(true);
        reportList.setItemAnimator(new DefaultItemAnimator());
        // Keeps the toolbar title in step with scrolling. The activity title shows while the
        // header row is the first visible row, and reportTitle shows once that row scrolls away.
        reportList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Until the action bar and reportTitle are both available, scrolling leaves the
                // title alone.
                if (actionBar == null || reportTitle == null) {
                    return;
                }
                // The header row is the PersonRecord that addReportHeader appends at position 0.
                // While placeholders show, position 0 holds a HeaderPlaceholderItem, so
                // reportTitle is used.
                if (reportData.getTableOfContents().get(layoutManager.findFirstVisibleItemPosition()) instanceof PersonRecord) {
                    actionBar.setTitle(getTitle());
                } else {
                    actionBar.setTitle(reportTitle);
                }
            }
        });

        // The pager and the feedback button exist only in the section layout. Without that layout,
        // sections open in a separate activity and no feedback button is wired.
        if (hasSectionLayout) {
            setUpSectionPager();

            // The click reads the permalink and the data deck id at click time, so it sends
            // whatever the latest load stored, together with feedbackSectionName.
            feedbackButton = findViewById(R.id.fab_feedback);
            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openFeedback(
                            UniversalReportActivity.this,
                            reportData.getPermalink(),
                            reportData.getDataDeckId(),
                            feedbackSectionName);
                }
            });
            // Starts hidden; showProgress also hides it again whenever a load fails.
            feedbackButton.setVisibility(View.GONE);
            showFeedbackOnboarding();
        }

        // setUpSectionPager has already run above. That matters because loadReport calls
        // resetReportSections, which notifies sectionPagerAdapter when hasSectionLayout is true.
        // An upgrade option bought from the report reloads it.
        setResultAction(reloadAction);
        // Billing is bound and the upgrade options are requested before loadReport so teaser
        // layouts can append upgradeOptions. If the options have not arrived when displayReport
        // runs, addUpgradeSections adds only the title, the footer and the spacer.
        bindBillingService(this);
        loadUpgradeOptions();
        loadReport();
    }

    /**
     * Reloads the report when the subscription state stored in preferences no longer matches the
     * state this activity recorded.
     */
    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.report.UniversalReportActivity");
        super.onResume();

        // The comparison ignores case, so ACTIVE and active count as equal, and only a real
        // difference triggers reloadReport. When subscriptionState is null the check is skipped
        // entirely.
        if (subscriptionState != null) {
            accountState = AccountPrefs.loadAccount(this).getSubscriptionInfo().getSubscriptionState();
            Log.d(TAG, "Account state on resume: " + accountState);
            if (!accountState.equalsIgnoreCase(subscriptionState)) {
                Log.d(TAG, "Subscription state changed! Will reload report");
                reloadReport(false);
            } else {
                Log.d(TAG, "Subscription state unchanged");
            }
        }
    }

    @Override
    protected void onStart() {
        // Reports the start time to the same Firebase Performance trace used in onCreate.
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.report.UniversalReportActivity");
        super.onStart();
    }

    /**
     * Android calls this after onStart, so onCreate has already begun loading from the intent
     * extras and the restored values only affect later reloads. A key missing from the bundle
     * gives null and clears its field.
     */
    @Override
    protected void onRestoreInstanceState (Bundle inState) {
        super.onRestoreInstanceState(inState);
        if (inState != null) {
            reportType = inState.getString("PARAM_REPORT_TYPE");
            permalink = inState.getString("PARAM_PERMALINK");
            personId = inState.getString("PARAM_PERSON_ID");
            searchCriteria = inState.getString("PARAM_SEARCH_CRITERIA");
        }
    }

    /**
     * Saves the four lookup fields under the same keys that onCreate reads from the extras and
     * onRestoreInstanceState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("PARAM_REPORT_TYPE", reportType);
            outState.putString("PARAM_PERMALINK", permalink);
            outState.putString("PARAM_PERSON_ID", personId);
            outState.putString("PARAM_SEARCH_CRITERIA", searchCriteria);
        }
    }

    /**
     * Switches to the failure state: the base progress view shows, and the content and feedback
     * button disappear. Most failure paths in the loaders end here, and the screen stays that way
     * until a reload.
     */
    @Override
    protected void showProgress() {
        super.showProgress();
        contentLayout.setVisibility(View.GONE);
        // The feedback button exists only in the section layout, so it may be null.
        if (feedbackButton != null) {
            feedbackButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clears to placeholders and logs which lookup key will be used, then hands off to loadReport.
     * loadReport repeats the reset and the same priority of permalink, then person id, then search
     * criteria.
     */
    @Override
    public void reloadReport(boolean refreshAll) {
        // The account state is reloaded first so this load starts from the current account state.
        loadAccountState();
        resetReportSections();

        if (permalink != null) {
            Log.d(TAG, "Reloading report with permalink: " + permalink);
        } else {
            if (personId != null) {
                Log.d(TAG, "Reloading report with person id: " + personId);
            } else {
                if (searchCriteria != null) {
                    Log.d(TAG, "Reloading report with search criteria: " + searchCriteria);
                } else {
                    // With no key, the failure is logged and the progress view shown. loadReport
                    // then logs and shows progress a second time.
                    AppUtils.logError(TAG, "No permalink, person id or search criteria parameters to reload the report");
                    showProgress();
                }
            }
        }
        loadReport();
    }

    /**
     * Replaces the contents with a loading skeleton: one header placeholder at position 0 followed
     * by section placeholders. It then makes the list visible.
     */
    private void resetReportSections() {
        reportData.getTableOfContents().clear();
        reportData.getSectionTitles().clear();
        // The header placeholder takes position 0, where addReportHeader later puts the real
        // header.
        reportData.addToTableOfContents(new HeaderPlaceholderItem());

        // The loop runs from 0 to sections inclusive. That gives 7 placeholders after the header
        // without a pager and 13 with one, so 8 or 14 rows in all.
        int sections = 6;
        if (hasSectionLayout) {
            sections = 12;
            // The pager's page views are dropped so that old section pages do not stay on screen
            // while the adapter refreshes against the cleared titles.
            if (viewPager != null) {
                viewPager.removeAllViews();
            }
            if (tabLayout != null) {
                // The tab strip gets a placeholder background until completeReportLoad sets the
                // final one.
                tabLayout.setBackgroundResource(R.drawable.ic_report_header_background_placeholder);
            }
            sectionPagerAdapter.notifyDataSetChanged();
        }

        for (int i=0; i <= sections; i++) {
            reportData.addToTableOfContents(new PlaceholderItem());
        }

        // These visibility changes undo what showProgress set, so a reload after a failure shows
        // the skeleton again.
        reportAdapter.notifyDataSetChanged();
        reportList.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Stores the permalink in both the field and reportData, derives the report URL from it, and
     * starts the fetcher for reportType. Callers start reportTimer before calling this.
     */
    protected void loadReportByPermalink(String permalink) {
        this.permalink = permalink;
        reportData.setPermalink(permalink);
        // reportUrl is copied into reportData right after buildReportUrl and before any fetch
        // runs.
        buildReportUrl(this.permalink);
        reportData.setReportUrl(reportUrl);

        // Type names are matched ignoring case. A type outside these four starts no request, so
        // the placeholders stay on screen and the timer keeps running.
        if (reportType.equalsIgnoreCase("detailed_person_report")) {
            loadPersonReport();
        } else {
            if (reportType.equalsIgnoreCase("social_network_report")) {
                loadSocialReport();
            } else {
                if (reportType.equalsIgnoreCase("reverse_phone_report")) {
                    loadPhoneReport();
                } else {
                    if (reportType.equalsIgnoreCase("property_report")) {
                        loadPropertyReport();
                    }
                }
            }
        }
    }

    /**
     * Fetches the raw body rather than a typed response, because ReportParser reads the person and
     * the property from a JSONObject.
     */
    private void loadPersonReport() {

        RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().getRawReport(getReportUrl())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            String rawReportResponse = null;
                            try {
                                // A response body can be read only once. The string is therefore
                                // kept and used for both the JSONObject and the Gson pass.
                                rawReportResponse = response.body().string();
                                Log.d(TAG, "Raw person report response: " + rawReportResponse);

                                // A null or empty body shows progress and stops, without polling.
                                if (rawReportResponse != null && !rawReportResponse.equalsIgnoreCase("")) {
                                    JSONObject reportJson = new JSONObject(rawReportResponse);
                                    Gson gson = new GsonBuilder().create();
                                    // Gson reads only the envelope here: the meta status, the
                                    // polling rate and the report flags. The person and the
                                    // property come from the JSONObject through ReportParser.
                                    ReportResponse report = gson.fromJson(reportJson.toString(), ReportResponse.class);
                                    // Status 200 in meta means the report is ready. Any other
                                    // status, and also a null envelope or a null meta, goes to the
                                    // polling branch.
                                    if (report != null && report.getMeta() != null && report.getMeta().getStatus(TAG) == 200) {
                                        if (report.getReport() != null) {
                                            // Without a report object in the envelope, monitoring
                                            // is treated as off.
                                            alertMeEnabled = report.getReport().isReportMonitoringEnabled();
                                        } else {
                                            alertMeEnabled = false;
                                        }
                                        reportData.setReportMonitoringEnabled(alertMeEnabled);

                                        Person person = ReportParser.parsePerson(gson, reportJson);
                                        Property property = ReportParser.parseProperty(gson, reportJson);
                                        // The property is stored before the person is displayed.
                                        // addPropertySection counts it as one record, or as zero
                                        // when it is absent.
                                        if (property != null) {
                                            reportData.setProperty(property);
                                        }

                                        if (person != null) {

                                            // The criminal court section's status decides the
                                            // teaser state for person reports. Status 402 makes
                                            // the report a teaser and sets the property status to
                                            // 402 as well, so addPropertySection adds the property
                                            // row with the teaser flag and a count of 0. Any other
                                            // code gives a full report with property status 200.
                                            int criminalStatusCode = ReportParser.parseStatusCode(person.getCourt().getCriminal());
                                            if (criminalStatusCode == 402) {
                                                teaser = true;
                                                reportData.setPropertyStatusCode(402);
                                            } else {
                                                teaser = false;
                                                reportData.setPropertyStatusCode(200);
                                            }

                                            reportData.setTeaser(teaser);
                                            // Retrofit delivers enqueue callbacks on the Android
                                            // main thread, so displayReport can update views
                                            // directly from here.
                                            displayReport(person);

                                        } else {
                                            // A ready report without a person shows progress and
                                            // is not polled again.
                                            AppUtils.logError(TAG, "Person is null");
                                            showProgress();
                                        }

                                    } else {
                                        // The report is not ready yet; poll again
                                        try {
                                            // The default delay comes from Remote Config and is
                                            // used as milliseconds. A positive server rate is in
                                            // seconds and replaces it, so a rate of 3 gives 3000
                                            // ms. If the key has no value, getLong returns 0 and
                                            // the retry is posted at once.
                                            int pollRate = (int) FirebaseRemoteConfig.getInstance().getLong("default_report_polling_rate");
                                            if (report != null && report.getPolling() != null) {
                                                int rate = report.getPolling().getRate();
                                                if (rate > 0) {
                                                    pollRate = rate * 1000;
                                                }
                                            }

                                            // A new Handler is created on the callback thread for
                                            // each retry, and pollHandler keeps only the latest
                                            // one.
                                            pollHandler = new Handler();
                                            Runnable poll = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Each retry calls this method again and sends a
                                                    // fresh request to the same URL. The cycle ends on
                                                    // status 200, on an error or on a network failure.
                                                    loadPersonReport();
                                                }
                                            };
                                            pollHandler.postDelayed(poll, pollRate);
                                        } catch (Exception e) {
                                            AppUtils.logErrorWithException(TAG, "Error while polling to get report of type " + reportType + " from: " + getReportUrl(), e);
                                        }
                                    }
                                } else {
                                    showProgress();
                                }
                            } catch (Exception e) {
                                // Any exception while reading, parsing or displaying, including
                                // one thrown from displayReport, is logged and ends in the
                                // progress view.
                                AppUtils.logErrorWithException(TAG, "Error reading raw person report response", e);
                                showProgress();
                            }
                        } else {
                            AppUtils.logError(TAG, "Report response unsuccessful " + response.code());
                            showProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppUtils.logNetworkFailure(call.request(), t);
                        showProgress();
                        AppUtils.logErrorWithException(TAG, "Error getting report of type " + reportType + " from: " + getReportUrl(), t);
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                    }
                });
    }

    /**
     * Uses the typed response, because the social data sits directly on the report object and
     * needs no JSONObject parsing.
     */
    private void loadSocialReport() {

        RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().getReport(getReportUrl())
                .enqueue(new Callback<ReportResponse>() {
                    @Override
                    public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                        if (response.isSuccessful()) {
                            ReportResponse reportResponse = response.body();
                            // An empty body returns without showing progress, so the placeholders
                            // stay on screen.
                            if (reportResponse == null) {
                                return;
                            }

                            int status = reportResponse.getMeta().getStatus(TAG);
                            // Status 200 means the report is ready. Any other status is polled
                            // with the same delay rules as the person report.
                            if (status == 200) {
                                if (reportResponse.getReport() != null) {
                                    Social social = reportResponse.getReport().getSocial();
                                    if (social != null) {
                                        // Monitoring is set only when social data is present.
                                        alertMeEnabled = reportResponse.getReport() != null && reportResponse.getReport().isReportMonitoringEnabled();
                                        reportData.setReportMonitoringEnabled(alertMeEnabled);
                                        displayReport(social);

                                    } else {
                                        AppUtils.logError(TAG, "Social response is null");
                                        showProgress();
                                    }
                                } else {
                                    AppUtils.logError(TAG, "Report is null");
                                    showProgress();
                                }

                            } else {
                                try {
                                    // Same delay rule as loadPersonReport: a positive server rate
                                    // in seconds overrides the Remote Config value in
                                    // milliseconds.
                                    int pollRate = (int) FirebaseRemoteConfig.getInstance().getLong("default_report_polling_rate");
                                    if (reportResponse.getPolling() != null) {
                                        int rate = reportResponse.getPolling().getRate();
                                        if (rate > 0) {
                                            pollRate = rate * 1000;
                                        }
                                    }

                                    pollHandler = new Handler();
                                    Runnable poll = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The retry re-enters this method, not
                                            // loadReportByPermalink, so the URL stays the one
                                            // built earlier.
                                            loadSocialReport();
                                        }
                                    };
                                    pollHandler.postDelayed(poll, pollRate);
                                } catch (Exception e) {
                                    AppUtils.logErrorWithException(TAG, "Error while polling to get report of type " + reportType + " from: " + getReportUrl(), e);
                                }
                            }

                        } else {
                            AppUtils.logError(TAG, "Report response unsuccessful " + response.code());
                            showProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<ReportResponse> call, Throwable t) {
                        AppUtils.logNetworkFailure(call.request(), t);
                        showProgress();
                        AppUtils.logErrorWithException(TAG, "Error getting report of type " + reportType + " from: " + getReportUrl(), t);
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                    }
                });
    }

    /**
     * Same fetch, ready check and polling flow as loadSocialReport, but for phone data.
     */
    private void loadPhoneReport() {

        RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().getReport(getReportUrl())
                .enqueue(new Callback<ReportResponse>() {
                    @Override
                    public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                        if (response.isSuccessful()) {
                            ReportResponse reportResponse = response.body();
                            // An empty body returns silently and leaves the placeholders on
                            // screen.
                            if (reportResponse == null) {
                                return;
                            }

                            int status = reportResponse.getMeta().getStatus(TAG);
                            if (status == 200) {
                                if (reportResponse.getReport() != null) {
                                    Phone phone = reportResponse.getReport().getPhone();
                                    if (phone != null) {
                                        // A Phone object is passed, so displayReport takes its
                                        // full branch only if teaser is false. After a full report
                                        // is created by the preflight, the flag is false.
                                        displayReport(phone);

                                    } else {
                                        AppUtils.logError(TAG, "Phone is null");
                                        showProgress();
                                    }
                                } else {
                                    AppUtils.logError(TAG, "Report is null");
                                    showProgress();
                                }

                            } else {
                                try {
                                    int pollRate = (int) FirebaseRemoteConfig.getInstance().getLong("default_report_polling_rate");
                                    if (reportResponse.getPolling() != null) {
                                        int rate = reportResponse.getPolling().getRate();
                                        if (rate > 0) {
                                            pollRate = rate * 1000;
                                        }
                                    }

                                    pollHandler = new Handler();
                                    Runnable poll = new Runnable() {
                                        @Override
                                        public void run() {
                                            // Polls by re-entering this method with the same URL.
                                            loadPhoneReport();
                                        }
                                    };
                                    pollHandler.postDelayed(poll, pollRate);
                                } catch (Exception e) {
                                    AppUtils.logErrorWithException(TAG, "Error while polling to get report of type " + reportType + " from: " + getReportUrl(), e);
                                }
                            }

                        } else {
                            AppUtils.logError(TAG, "Report response unsuccessful " + response.code());
                            showProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<ReportResponse> call, Throwable t) {
                        AppUtils.logNetworkFailure(call.request(), t);
                        showProgress();
                        AppUtils.logErrorWithException(TAG, "Error getting report of type " + reportType + " from: " + getReportUrl(), t);
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                    }
                });
    }

    /**
     * Fetches the raw body so ReportParser can read the property from the JSONObject. Each parse
     * step has its own catch, so failures are logged with the permalink.
     */
    private void loadPropertyReport() {

        RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().getRawReport(getReportUrl())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            String rawReportResponse = null;
                            try {
                                // If reading fails, rawReportResponse stays null and the
                                // empty-body branch below runs as well.
                                rawReportResponse = response.body().string();
                                Log.d(TAG, "Raw Property Report Response :" + rawReportResponse);
                            } catch (Exception e) {
                                AppUtils.logErrorWithException(TAG, "Error parsing property raw report response (" + permalink + ")", e);
                                showProgress();
                            }

                            // TextUtils.isEmpty treats null and the empty string alike.
                            if (!TextUtils.isEmpty(rawReportResponse)) {
                                JSONObject reportJson = null;
                                try {
                                    reportJson = new JSONObject(rawReportResponse);
                                } catch (Exception e) {
                                    AppUtils.logErrorWithException(TAG, "Error converting property report response to JSON object (" + permalink + ")", e);
                                    showProgress();
                                    // Returns, since nothing can be parsed without the JSON
                                    // object.
                                    return;
                                }
                                Gson gson = new GsonBuilder().create();
                                ReportResponse report = gson.fromJson(reportJson.toString(), ReportResponse.class);
                                // Only a ready envelope is parsed here. Property teasers reach
                                // displayReport from the preflight instead.
                                if (report != null && report.getMeta() != null && report.getMeta().getStatus(TAG) == 200) {
                                    try {
                                        Property property = ReportParser.parseProperty(gson, reportJson);
                                        if (property != null) {
                                            // Monitoring follows the report flag and is off when
                                            // the envelope has no report.
                                            alertMeEnabled = report.getReport() != null && report.getReport().isReportMonitoringEnabled();
                                            reportData.setReportMonitoringEnabled(alertMeEnabled);
                                            displayReport(property);
                                        } else {
                                            AppUtils.logError(TAG, "Property response is null");
                                            showProgress();
                                        }
                                    } catch (Exception e) {
                                        AppUtils.logErrorWithException(TAG, "Error parsing property report response (" + permalink + ")", e);
                                        showProgress();
                                    }
                                } else {
                                    // The report is not ready yet; poll again
                                    try {
                                        // Not ready yet: the delay rule is the same as in the
                                        // other loaders, and a null envelope falls back to the
                                        // Remote Config delay.
                                        int pollRate = (int) FirebaseRemoteConfig.getInstance().getLong("default_report_polling_rate");
                                        if (report != null && report.getPolling() != null) {
                                            int rate = report.getPolling().getRate();
                                            if (rate > 0) {
                                                pollRate = rate * 1000;
                                            }
                                        }

                                        pollHandler = new Handler();
                                        Runnable poll = new Runnable() {
                                            @Override
                                            public void run() {
                                                loadPropertyReport();
                                            }
                                        };
                                        pollHandler.postDelayed(poll, pollRate);
                                    } catch (Exception e) {
                                        AppUtils.logErrorWithException(TAG, "Error while polling to get report of type " + reportType + " from: " + getReportUrl(), e);
                                    }
                                }

                            } else {
                                AppUtils.logError(TAG, "Report response is empty or null (" + permalink + ")");
                                showProgress();
                            }

                        } else {
                            AppUtils.logError(TAG, "Report response unsuccessful " + response.code());
                            showProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppUtils.logNetworkFailure(call.request(), t);
                        showProgress();
                        AppUtils.logErrorWithException(TAG, "Error getting report of type " + reportType + " from: " + getReportUrl(), t);
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                    }
                });
    }


    /**
     * Rebuilds the table of contents and the section titles for reportType from the object each
     * caller passes: Person, Social, Phone or PhoneSearch, or Property. Row order must match title
     * order, because a row's position minus sectionOffset is used as the pager page and page
     * positions index getSectionTitles. In a person report, for example, the relatives row sits at
     * position 4; 4 minus 1 gives page 3, and title 3 is relatives.
     */
    private void displayReport(Object report) {

        // One Gson instance serves all the ReportParser calls below that convert raw sections.
        Gson gson = new GsonBuilder().create();
        // Clearing drops the skeleton built by resetReportSections. Every branch then appends the
        // real header first.
        reportData.getTableOfContents().clear();
        reportData.getSectionTitles().clear();

        // Person branch: it sets each section's status code and parsed list on reportData, then
        // lays out the header and fourteen section rows, or fifteen with marriage records.
        if (reportType.equals("detailed_person_report")) {
            Person person = (Person) report;
            reportData.setPerson(person);
            // The report id becomes the data deck id that the feedback button sends.
            reportData.setDataDeckId(person.getReportInformation().getReportId());

            // Get the statuses of the sections.
            reportData.setImagesStatusCode(ReportParser.parseStatusCode(person.getImages()));
            // Each status code decides how its row is added. The section helpers treat 402 by
            // adding the row with the teaser flag and a count of 0, as the teaser layouts do.
            reportData.setCriminalStatusCode(ReportParser.parseStatusCode(person.getCourt().getCriminal()));
            reportData.setImpostersStatusCode(ReportParser.parseStatusCode(person.getImposters()));
            reportData.setEducationStatusCode(ReportParser.parseStatusCode(person.getEducation()));
            reportData.setBankruptcyStatusCode(ReportParser.parseStatusCode(person.getCourt().getBankruptcy()));
            reportData.setDateOfBirthStatusCode(ReportParser.parseStatusCode(person.getDateOfBirth()));
            reportData.setSocialNetworksStatusCode(ReportParser.parseStatusCode(person.getSocialNetworks()));
            reportData.setProfessionalExperienceStatusCode(ReportParser.parseStatusCode(person.getProfessionalExperience()));

            // These parsed lists go into reportData for the section pages. The same connections
            // are parsed again below and stored on the person itself.
            reportData.setRelatives(ReportParser.parseRelatives(person, this));
            reportData.setNeighbors(ReportParser.parseNeighbors(person, this));
            reportData.setAssociates(ReportParser.parseAssociates(person, this));
            reportData.setImages(ReportParser.parseImages(gson, person.getImages()));
            reportData.setCriminal(ReportParser.parseCriminalCourts(person.getCourt().getCriminal()));
            reportData.setImposters(ReportParser.parseImposters(person));
            reportData.setEducation(ReportParser.parseEducations(gson, person.getEducation()));
            reportData.setBankruptcies(ReportParser.parseBankruptcyCourts(person.getCourt().getBankruptcy()));
            reportData.setDateOfBirth(ReportParser.toStringList(person.getDateOfBirth()));
            reportData.setSocialNetworks(ReportParser.parseSocialNetworks(gson, person.getSocialNetworks()));
            reportData.setProfessionalExperience(ReportParser.parseProfessionalExperiences(gson, person.getProfessionalExperience()));

            // Set the marriage and divorce records
            reportData.setMarriages(person.getCourt().getFamily().getMarriages());
            reportData.setDivorces(person.getCourt().getFamily().getDivorces());
            // True when either list has at least one entry, so no marriages and one divorce is
            // enough, while both null or both empty is not. The same flag adds or omits the title,
            // the feedback name and the row, which keeps all three lists aligned.
            boolean marriageDivorceRecordsAvailable = (reportData.getMarriages() != null && reportData.getMarriages().size() > 0) || (reportData.getDivorces() != null && reportData.getDivorces().size() > 0);

            final List<Relative> relatives = ReportParser.parseRelatives(person, this);
            reportData.getPerson().getConnections().setRelatives(relatives);
            // Completeness rises by one per non-empty section, not per record. For example, 3
            // relatives, no associates and 2 neighbors add 2.
            if (relatives.size() > 0) {
                reportData.increaseReportCompleteness();
            }

            final List<Associate> associates = ReportParser.parseAssociates(person, this);
            reportData.getPerson().getConnections().setAssociates(associates);
            if (associates.size() > 0) {
                reportData.increaseReportCompleteness();
            }


            final List<Neighbor> neighbors = ReportParser.parseNeighbors(person, this);
            reportData.getPerson().getConnections().setNeighbors(neighbors);
            if (neighbors.size() > 0) {
                reportData.increaseReportCompleteness();
            }

            // Titles are appended in the same order as the rows below, and each pager page reads
            // its title from this list by index.
            reportData.addToSectionTitles(getString(R.string.report_title_overview_person));
            reportData.addToSectionTitles(getString(R.string.report_title_contact_information));
            reportData.addToSectionTitles(getString(R.string.report_title_address_history));
            reportData.addToSectionTitles(getString(R.string.report_title_relatives));
            reportData.addToSectionTitles(getString(R.string.report_title_associates));
            reportData.addToSectionTitles(getString(R.string.report_title_neighbors));
            if (marriageDivorceRecordsAvailable) {
                reportData.addToSectionTitles(getString(R.string.report_title_marriage_and_divorce));
            }
            reportData.addToSectionTitles(getString(R.string.report_title_criminal_and_traffic));
            reportData.addToSectionTitles(getString(R.string.report_title_bankruptcies));
            reportData.addToSectionTitles(getString(R.string.report_title_property));
            reportData.addToSectionTitles(getString(R.string.report_title_photos));
            reportData.addToSectionTitles(getString(R.string.report_title_imposters));
            reportData.addToSectionTitles(getString(R.string.report_title_professional));
            reportData.addToSectionTitles(getString(R.string.report_title_education));
            reportData.addToSectionTitles(getString(R.string.report_title_social_and_websites));

            // Feedback section names follow the title order one for one, so the name at a section
            // index describes the same section.
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_overview));
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_contact_information));
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_addresses));
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_relatives));
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_associates));
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_neighbors));
            if (marriageDivorceRecordsAvailable) {
                reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_marriage_and_divorce));
            }
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_criminal_and_traffic));
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_bankruptcies));
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_property));
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_photos));
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_imposters));
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_professional));
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_education));
            reportData.addFeedbackSectionName(getString(R.string.report_section_feedback_social));

            // The header goes in first so it takes position 0, which the default sectionOffset of
            // 1 assumes.
            addReportHeader();

            // The overview row passes -1 as its count, as the property overview and county rows
            // do, where the other rows pass a record count.
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_overview, getString(R.string.report_title_overview_person), true, -1));

            addContactSection();
            // The address, relatives, associates and neighbors rows are added inline with their
            // list sizes. Only relatives, associates and neighbors added completeness above.
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_address_history, getString(R.string.report_title_address_history), false, reportData.getPerson().getAddresses().size()));
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_relatives, getString(R.string.report_title_relatives), false, relatives.size()));
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_associates, getString(R.string.report_title_associates), false, associates.size()));
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_neighbors, getString(R.string.report_title_neighbors), false, neighbors.size()));

            // The following rows keep the title order: marriage, criminal, bankruptcy, property,
            // photos, imposters, professional, education and social.
            if (marriageDivorceRecordsAvailable) {
                addMarriageSection();
            }
            addCriminalSection();
            addBankruptcySection();
            addPropertySection();
            addPhotosSection();
            addImpostersSection();
            addProfessionalSection();
            addEducationSection();
            addSocialSection();

            // The free subscription row goes after every section row, so it does not shift any
            // section position.
            if (AccountPrefs.isFreeSubscription(this)) {
                reportData.addToTableOfContents(new FreeSubscriptionItem());
            }

        } else {
            // Social branch: an email report has no Person, so one is built from its names, ids,
            // addresses, phones and emails. That lets the shared header and section helpers read
            // reportData.getPerson().
            if (reportType.equalsIgnoreCase("social_network_report")) {
                Social social = (Social) report;
                reportData.setSocialNetworksStatusCode(ReportParser.parseStatusCode(social.getSocialNetworks()));
                reportData.setImagesStatusCode(ReportParser.parseStatusCode(social.getImages()));
                reportData.setEducationStatusCode(ReportParser.parseStatusCode(social.getEducation()));
                reportData.setProfessionalExperienceStatusCode(ReportParser.parseStatusCode(social.getProfessionalExperience()));

                Person person = new Person();
                person.setNames(social.getNames());
                person.setElmeTiaIds(social.getBvIds());
                person.setAddresses(social.getAddresses());
                person.setPhones(social.getPhones());
                person.setEmails(social.getEmails());
                if (social.getBvIds() != null && social.getBvIds().size() > 0) {
                    // The first id in the list becomes the person id. An empty or missing list
                    // leaves the id unset.
                    person.setId(social.getBvIds().get(0));
                }
                // Age display is turned off for this built person, and the phone branches do the
                // same.
                person.setHideAge(true);
                reportData.setPerson(person);

                reportData.setSocialNetworks(social.getSocialNetworks());
                reportData.setImages(social.getImages());
                reportData.setEducation(ReportParser.parseEducations(gson, social.getEducation()));
                reportData.setProfessionalExperience(ReportParser.parseProfessionalExperiences(gson, social.getProfessionalExperience()));

                addReportHeader();

                // Teaser layout: with a pager, the only section title is the upgrade options
                // title. The rows are a fixed list with the teaser flag and a count of 0, followed
                // by the upgrade rows when there is no pager.
                if (teaser) {
                    if (hasSectionLayout) {
                        reportData.addToSectionTitles(getString(R.string.report_title_upgrade_options));
                    }

                    addSocialOverview(social);
                    reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_overview, getString(R.string.report_title_possible_owner_info), true, 0));
                    reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_social, getString(R.string.report_title_social_and_websites), true, 0));
                    reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_photos, getString(R.string.report_title_photos), true, 0));
                    reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_contact_info, getString(R.string.report_title_contact_information), true, 0));
                    reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_address_history, getString(R.string.report_title_address_history), true, 0));
                    reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_education, getString(R.string.report_title_education), true, 0));
                    reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_professional, getString(R.string.report_title_professional), true, 0));
                    addUpgradeSections();

                } else {
                    // Full layout: the titles are in the same order as the rows added below, which
                    // start after the header at position 0.
                    reportData.addToSectionTitles(getString(R.string.report_title_possible_owner_info));
                    reportData.addToSectionTitles(getString(R.string.report_title_social_and_websites));
                    reportData.addToSectionTitles(getString(R.string.report_title_photos));
                    reportData.addToSectionTitles(getString(R.string.report_title_contact_information));
                    reportData.addToSectionTitles(getString(R.string.report_title_address_history));
                    reportData.addToSectionTitles(getString(R.string.report_title_education));
                    reportData.addToSectionTitles(getString(R.string.report_title_professional));

                    // The possible owner row counts 1 when any name or address exists and 0
                    // otherwise. No names and 2 addresses still give 1.
                    int bvProfileSize = 0;
                    if ((reportData.getPerson().getNames() != null && reportData.getPerson().getNames().size() > 0)
                            || (reportData.getPerson().getAddresses() != null && reportData.getPerson().getAddresses().size() > 0)) {
                        bvProfileSize++;
                    }
                    reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_overview, getString(R.string.report_title_possible_owner_info), false, bvProfileSize));

                    addSocialSection();
                    addPhotosSection();
                    addContactSection();
                    addAddressSection();
                    addEducationSection();
                    addProfessionalSection();
                }
            } else {
                if (reportType.equalsIgnoreCase("reverse_phone_report")) {
                    // For the phone type, report is a PhoneSearch only on the preflight 426 path
                    // and a Phone otherwise. The teaser branch reads only phoneSearch and the full
                    // branch only phone. So teaser must be true exactly when a PhoneSearch
                    // arrives, or the branch taken dereferences null.
                    Phone phone = null;
                    PhoneSearch phoneSearch = null;

                    if (report instanceof PhoneSearch) {
                        phoneSearch = (PhoneSearch) report;

                        // This Phone is the data class, not the report class imported above, so it
                        // is written with its full name. A one-number list from the search query
                        // gives the header title and the contact row a number to show.
                        com.elmetia.android.model.report.data.Phone phoneNumber = new com.elmetia.android.model.report.data.Phone();
                        phoneNumber.setNumber(phoneSearch.getQuery().getPhone());

                        List<com.elmetia.android.model.report.data.Phone> phoneNumbers = new ArrayList<>();
                        phoneNumbers.add(phoneNumber);

                        Person person = new Person();
                        person.setPhones(phoneNumbers);
                        person.setHideAge(true);
                        reportData.setPerson(person);
                    } else {
                        if (report instanceof Phone) {
                            phone = (Phone) report;
                            // Full phone: the person is built the same way as in the social
                            // branch, and the comments list is added for the comments row.
                            reportData.setSocialNetworksStatusCode(ReportParser.parseStatusCode(phone.getSocialNetworks()));
                            reportData.setImagesStatusCode(ReportParser.parseStatusCode(phone.getImages()));
                            reportData.setEducationStatusCode(ReportParser.parseStatusCode(phone.getEducation()));
                            reportData.setProfessionalExperienceStatusCode(ReportParser.parseStatusCode(phone.getProfessionalExperience()));

                            Person person = new Person();
                            person.setNames(phone.getNames());
                            person.setElmeTiaIds(phone.getBvIds());
                            person.setAddresses(phone.getAddresses());
                            person.setPhones(phone.getPhones());
                            person.setEmails(phone.getEmails());
                            if (phone.getBvIds() != null && phone.getBvIds().size() > 0) {
                                person.setId(phone.getBvIds().get(0));
                            }
                            person.setHideAge(true);
                            reportData.setPerson(person);

                            reportData.setSocialNetworks(phone.getSocialNetworks());
                            reportData.setImages(phone.getImages());
                            reportData.setEducation(ReportParser.parseEducations(gson, phone.getEducation()));
                            reportData.setProfessionalExperience(ReportParser.parseProfessionalExperiences(gson, phone.getProfessionalExperience()));
                            reportData.setComments(phone.getComments());
                        }
                    }

                    addReportHeader();

                    if (teaser) {
                        if (hasSectionLayout) {
                            reportData.addToSectionTitles(getString(R.string.report_title_upgrade_options));
                        }

                        // addPhoneOverview reads the PhoneSearch, so this teaser layout depends on
                        // the preflight result.
                        addPhoneOverview(phoneSearch);
                        // The teaser rows are fixed, each with count 0 and the teaser flag, and
                        // their order differs from the social teaser.
                        reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_overview, getString(R.string.report_title_possible_owner_info), true, 0));
                        reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_photos, getString(R.string.report_title_photos), true, 0));
                        reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_contact_info, getString(R.string.report_title_contact_information), true, 0));
                        reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_professional, getString(R.string.report_title_professional), true, 0));
                        reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_education, getString(R.string.report_title_education), true, 0));
                        reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_social, getString(R.string.report_title_social_and_websites), true, 0));
                        reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_comments, getString(R.string.report_title_comments), true, 0));
                        addUpgradeSections();

                    } else {
                        // The titles follow the order of the section rows that come after the spam
                        // score rows, which are not sections themselves.
                        reportData.addToSectionTitles(getString(R.string.report_title_possible_owner_info));
                        reportData.addToSectionTitles(getString(R.string.report_title_photos));
                        reportData.addToSectionTitles(getString(R.string.report_title_contact_information));
                        reportData.addToSectionTitles(getString(R.string.report_title_professional));
                        reportData.addToSectionTitles(getString(R.string.report_title_education));
                        reportData.addToSectionTitles(getString(R.string.report_title_social_and_websites));
                        reportData.addToSectionTitles(getString(R.string.report_title_comments));

                        // The spam score rows come right after the header and move sectionOffset
                        // past them, so the possible owner row maps to section 0.
                        addSpamScoreSection(phone.getSpamScore());

                        // Counts 1 when any name or address exists, as in the social branch.
                        int bvProfileSize = 0;
                        if ((reportData.getPerson().getNames() != null && reportData.getPerson().getNames().size() > 0)
                                || (reportData.getPerson().getAddresses() != null && reportData.getPerson().getAddresses().size() > 0)) {
                            bvProfileSize++;
                        }
                        reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_overview, getString(R.string.report_title_possible_owner_info), false, bvProfileSize));

                        addPhotosSection();
                        addContactSection();
                        addProfessionalSection();
                        addEducationSection();
                        addSocialSection();
                        addCommentsSection();
                        // The comment dialog is created after addReportHeader has stored the
                        // title, so it receives the title chosen there.
                        createAddCommentDialog(reportData.getTitle());
                    }

                } else {
                    if (reportType.equalsIgnoreCase("property_report")) {
                        Property property = (Property) report;
                        // The property is stored before addReportHeader, which reads its parcel
                        // address for the title.
                        reportData.setProperty(property);

                        addReportHeader();

                        if (teaser) {
                            if (hasSectionLayout) {
                                reportData.addToSectionTitles(getString(R.string.report_title_upgrade_options));
                            }

                            // Teaser: overview data points built from the preflight property, then
                            // three rows with the teaser flag.
                            addPropertyOverview();
                            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_county_assessor_records, getString(R.string.report_title_county_assessor_records), true, 0));
                            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_deeds, getString(R.string.report_title_deeds), true, 0));
                            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_sex_offender, getString(R.string.report_title_sex_offenders), true, 0));
                            addUpgradeSections();

                        } else {
                            reportData.addToSectionTitles(getString(R.string.report_title_overview_property));
                            reportData.addToSectionTitles(getString(R.string.report_title_county_assessor_records));
                            reportData.addToSectionTitles(getString(R.string.report_title_deeds));
                            reportData.addToSectionTitles(getString(R.string.report_title_sex_offenders));

                            // Full: the overview and county assessor rows pass -1 as their count,
                            // while the deeds and sex offenders rows carry their list sizes.
                            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_overview_property, getString(R.string.report_title_overview_property), false, -1));
                            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_county_assessor_records, getString(R.string.report_title_county_assessor_records), false, -1));
                            addDeedsSection();
                            addSexOffendersSection();
                        }
                    }
                }
            }
        }

        // Runs for every type, including a type that matched no branch, which ends with an empty
        // list.
        completeReportLoad();
    }

    /**
     * Finishes a display: refreshes both adapters, swaps the tab background, selects the first
     * feedback section, stops the timer and sends a screen view. It runs for teasers as well as
     * for full reports.
     */
    private void completeReportLoad() {
        reportAdapter.notifyDataSetChanged();
        if (hasSectionLayout) {
            tabLayout.setBackgroundResource(R.drawable.ic_report_header_background);
            sectionPagerAdapter.notifyDataSetChanged();
            // Feedback starts on section 0, the first page the pager shows.
            selectFeedbackSection(0);
        }

        // Stopping freezes elapsedTimeMillis at the value from the last tick, which comes about
        // once a second.
        reportTimer.stop();
        emptyView.setVisibility(View.GONE);
        // The options menu is rebuilt now that the report and its monitoring state are known.
        updateOptionsMenu();

        // The report count increases for teasers too.
        AppUtils.incrementReportCount(this);

        // The screen name is derived from the teaser flag and the type, and is sent as a Google
        // Analytics screen view.
        String screenName = getScreenName(teaser, reportType);
        BVApplication application = (BVApplication) getApplication();
        Tracker tracker = application.getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The content view event and the creation-time log are sent only for full reports, never
        // for teasers.
        if (!teaser) {
            ContentViewEvent event = new ContentViewEvent().putContentName(screenName);
            event.putContentId(permalink);
            Answers.getInstance().logContentView(event);
            logReportCreationTime();
        }
    }

    /**
     * Builds the header row by reusing PersonRecord fields. firstName holds the report type,
     * lastName the title, middleName the first address, suffix the age or deceased label and
     * nickname the first image URL; active is the inverse of the teaser flag. The method also sets
     * reportTitle and stores it in reportData.
     */
    private void addReportHeader() {
        PersonRecord report = new PersonRecord();
        report.setFirstName(reportData.getReportType());

        // Person header: the title is the first name, uppercased. Without names, reportTitle keeps
        // its earlier value.
        if (reportData.getReportType().equalsIgnoreCase("detailed_person_report")) {
            if (reportData.getPerson().getNames() != null && reportData.getPerson().getNames().size() > 0) {
                reportTitle = reportData.getPerson().getNames().get(0).getFullName().toUpperCase();
            }

            String address = null;
            List<Address> addresses = reportData.getPerson().getAddresses();
            if (addresses != null && addresses.size() > 0) {
                Address addressItem = addresses.get(0);
                if (addressItem != null) {
                    // Only the first address is used, and a null first entry leaves the address
                    // line empty.
                    address = addressItem.getFullAddress();
                }
            }
            if (!TextUtils.isEmpty(address)) {
                report.setMiddleName(address.toUpperCase());
            }

            // Dates are expected as yyyy-MM-dd, for example 1975-04-12. Locale.US keeps parsing
            // independent of the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date birthDate = null;
            Date deceasedDate = null;
            String age = null;
            boolean deceased = false;
            // The first listed age is the fallback when no birth date can be parsed.
            if (reportData.getPerson().getAges() != null && reportData.getPerson().getAges().size() > 0) {
                age = reportData.getPerson().getAges().get(0);
            }

            // Birth dates are read only when the date of birth section returned 200. The loop
            // keeps the last non-empty date. A parse error stops the loop but keeps what was
            // parsed before, so 1970-01-01 followed by an unparseable entry leaves 1970-01-01.
            if (reportData.getDateOfBirthStatusCode() == 200) {
                List<String> birthDates = reportData.getDateOfBirth();
                if (birthDates != null) {
                    try {
                        for (String dateOfBirth : birthDates) {
                            if (!TextUtils.isEmpty(dateOfBirth)) {
                                birthDate = sdf.parse(dateOfBirth);
                            }
                        }
                    } catch (ParseException e) {
                        Log.e(TAG, "Error parsing birth dates", e);
                    }
                }
            }

            // Any non-empty death date marks the person deceased, and the last one parsed is kept.
            List<String> deceasedDates = reportData.getPerson().getDateOfDecease();
            try {
                for (String dateOfDeceased : deceasedDates) {
                    if (!TextUtils.isEmpty(dateOfDeceased)) {
                        deceasedDate = sdf.parse(dateOfDeceased);
                        deceased = true;
                    }
                }
            } catch (ParseException e) {
                Log.e(TAG, "Error parsing deceased dates", e);
            }

            // With both dates, the age is the years from birth to death; with only a birth date,
            // the years up to today. With neither, the first listed age stays.
            if (birthDate != null && deceasedDate != null) {
                int ageValue = AppUtils.yearsBetween(birthDate, deceasedDate);
                age = String.valueOf(ageValue);

            } else {
                if (birthDate != null) {
                    int ageValue = AppUtils.yearsBetween(birthDate, new Date());
                    age = String.valueOf(ageValue);
                }
            }

            // When an age exists, a deceased person shows the deceased label instead of it.
            // Without any age, the suffix reads as an unavailable age, even for a deceased person.
            String suffix = null;
            if (!TextUtils.isEmpty(age)) {
                if (deceased) {
                    suffix = getString(R.string.label_deceased);
                } else {
                    suffix = getString(R.string.report_header_age, age);
                }
            } else {
                suffix = getString(R.string.report_header_age, getString(R.string.label_not_available));
            }

            report.setSuffix(suffix);
            // Teaser person headers are marked verified. The social branch does the same; the
            // phone and property branches do not.
            if (reportData.isTeaser()) {
                report.setVerified(true);
            }

        } else {
            if (reportData.getReportType().equalsIgnoreCase("social_network_report")) {

                if (reportData.getPerson().getEmails() != null && reportData.getPerson().getEmails().size() > 0) {
                    // The email title is lowercased, unlike the uppercased name and address
                    // titles.
                    reportTitle = reportData.getPerson().getEmails().get(0).getEmailAddress().toLowerCase();
                }

                if (reportData.isTeaser()) {
                    report.setVerified(true);
                }

            } else {
                if (reportData.getReportType().equalsIgnoreCase("reverse_phone_report")) {

                    if (reportData.getPerson().getPhones() != null && reportData.getPerson().getPhones().size() > 0) {
                        // The phone title is the first number passed through formatPhoneNumber.
                        reportTitle = formatPhoneNumber(reportData.getPerson().getPhones().get(0).getNumber());
                    }

                } else {
                    if (reportData.getReportType().equalsIgnoreCase("property_report")) {
                        if (reportData.getProperty().getParcelAddress() != null) {
                            reportTitle = reportData.getProperty().getParcelAddress().getFullAddress().toUpperCase();
                        }
                    }
                }
            }
        }

        // Whatever reportTitle holds now, set by this method or earlier, becomes the stored title
        // and the header's last name.
        reportData.setTitle(reportTitle);
        report.setLastName(reportTitle);

        // Any non-empty image list adds one completeness point. If the first image has a URL, that
        // URL goes into the nickname field.
        if (reportData.getImages() != null && reportData.getImages().size() > 0) {
            reportData.increaseReportCompleteness();
            Image image = reportData.getImages().get(0);
            if (image != null) {
                String imageUrl = image.getUrl();
                if (imageUrl != null) {
                    Log.d(TAG, "Report header image: " + imageUrl);
                    report.setNickname(imageUrl);
                }
            }
        }

        // The header is active only for full reports.
        if (reportData.isTeaser()) {
            report.setActive(false);
        } else {
            report.setActive(true);
        }

        reportData.addToTableOfContents(report);

    }

    /**
     * Teaser overview for email reports: a header, the first name as possible owner, the other
     * names as aliases, and a section break.
     */
    private void addSocialOverview(Social social) {
        SectionHeaderItem overviewTitle = new SectionHeaderItem(getString(R.string.report_title_overview_email), 0, false);
        reportData.addToTableOfContents(overviewTitle);

        String searched = getString(R.string.label_searched);
        // Each data point falls back to the searched label when the report has no value for it.
        String value = searched;

        if (social.getNames() != null && social.getNames().size() > 0) {
            Name name = social.getNames().get(0);
            if (name != null) {
                value = name.getFullName();
            }
        }
        DataPointItem dataPoint = new DataPointItem(getString(R.string.report_data_point_possible_owner), value);
        reportData.addToTableOfContents(dataPoint);

        value = searched;
        // Aliases are every name after the first, joined with a comma and a space, so the names A,
        // B and C give B, C. With one name or none, the searched label stays.
        if (social.getNames() != null && social.getNames().size() > 1) {
            StringBuilder stringBuilder = new StringBuilder();
            int dataSize = social.getNames().size();

            for (int i=1; i < dataSize; i++) {
                Name name = social.getNames().get(i);
                if (name != null) {
                    stringBuilder.append(name.getFullName());
                    // The separator is skipped after the last index so the text does not end with
                    // a comma.
                    if (i+1 != dataSize) {
                        stringBuilder.append(",").append(" ");
                    }
                }
            }
            value = stringBuilder.toString();
        }
        DataPointItem aliases = new DataPointItem(getString(R.string.report_data_point_aliases), value);
        reportData.addToTableOfContents(aliases);

        SectionBreakItem reportBreak = new SectionBreakItem();
        reportData.addToTableOfContents(reportBreak);
    }

    /**
     * Teaser overview for phone reports, built from the preflight search: location, carrier and
     * line type, then a section break.
     */
    private void addPhoneOverview(PhoneSearch phoneSearch) {
        SectionHeaderItem overviewTitle = new SectionHeaderItem(getString(R.string.report_title_overview_phone), 0, false);
        reportData.addToTableOfContents(overviewTitle);

        String value = getString(R.string.label_searched);
        StringBuilder stringBuilder = new StringBuilder();

        // The location joins city and state and is then uppercased, so Springfield and il give
        // SPRINGFIELD, IL. With neither value, the searched label stays.
        if (phoneSearch.getResults() != null) {
            if (!TextUtils.isEmpty(phoneSearch.getResults().getCity())) {
                stringBuilder.append(phoneSearch.getResults().getCity());
            }
            if (!TextUtils.isEmpty(phoneSearch.getResults().getState())) {
                stringBuilder.append(",").append(" ").append(phoneSearch.getResults().getState());
            }
        }
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            value = stringBuilder.toString().toUpperCase();
        }

        DataPointItem locale = new DataPointItem(getString(R.string.report_data_point_locale), value);
        reportData.addToTableOfContents(locale);

        // ReportParser turns the raw carrier and line type values into display labels.
        locale = new DataPointItem(getString(R.string.report_data_point_carrier), ReportParser.getCarrierCompanyLabel(this, phoneSearch.getResults().getCompany()));
        reportData.addToTableOfContents(locale);

        locale = new DataPointItem(getString(R.string.report_data_point_line_type), ReportParser.getPhoneLineTypeLabel(this, phoneSearch.getResults().getNxxUseType()));
        reportData.addToTableOfContents(locale);

        SectionBreakItem reportBreak = new SectionBreakItem();
        reportData.addToTableOfContents(reportBreak);
    }

    /**
     * Teaser overview for property reports, built from the stored property: building area,
     * bedrooms and bathrooms. Each falls back to the searched label when its value is zero.
     */
    private void addPropertyOverview() {
        SectionHeaderItem overviewTitle = new SectionHeaderItem(getString(R.string.report_title_overview_property), 0, false);
        reportData.addToTableOfContents(overviewTitle);

        Property property = reportData.getProperty();
        String searched = getString(R.string.label_searched);
        String value;

        // An area above 0 is grouped by countFormat, so 2150 becomes 2,150, and placed in the area
        // string resource. An area of 0 or below shows the searched label.
        if (property.getBuildingArea() > 0) {
            String buildingArea = countFormat.format(property.getBuildingArea());
            value = getString(R.string.report_data_property_building_area, buildingArea);
            DataPointItem buildingSize = new DataPointItem(getString(R.string.report_data_point_building_area), value);
            reportData.addToTableOfContents(buildingSize);
        } else {
            DataPointItem buildingSize = new DataPointItem(getString(R.string.report_data_point_building_area), searched);
            reportData.addToTableOfContents(buildingSize);
        }

        // 0 shows the searched label, exactly 1 the singular string, and any other value the
        // plural string through decimalFormat: 2.5 as 2.5, 3 as 3.
        if (property.getBedRooms() == 0) {
            DataPointItem bedroom = new DataPointItem(getString(R.string.report_data_point_bedrooms), searched);
            reportData.addToTableOfContents(bedroom);
        } else {
            if (property.getBedRooms() == 1) {
                value = getString(R.string.report_data_property_bedroom);
                DataPointItem bedroom = new DataPointItem(getString(R.string.report_data_point_bedrooms), value);
                reportData.addToTableOfContents(bedroom);
            } else {
                value = getString(R.string.report_data_property_bedrooms, decimalFormat.format(property.getBedRooms()));
                DataPointItem bedroom = new DataPointItem(getString(R.string.report_data_point_bedrooms), value);
                reportData.addToTableOfContents(bedroom);
            }
        }

        // Bathrooms use the same three cases as bedrooms.
        if (property.getBathRooms() == 0) {
            DataPointItem bathroom = new DataPointItem(getString(R.string.report_data_point_bathrooms), searched);
            reportData.addToTableOfContents(bathroom);
        } else {
            if (property.getBathRooms() == 1) {
                value = getString(R.string.report_data_property_bathroom);
                DataPointItem bathroom = new DataPointItem(getString(R.string.report_data_point_bathrooms), value);
                reportData.addToTableOfContents(bathroom);
            } else {
                value = getString(R.string.report_data_property_bathrooms, decimalFormat.format(property.getBathRooms()));
                DataPointItem bathroom = new DataPointItem(getString(R.string.report_data_point_bathrooms), value);
                reportData.addToTableOfContents(bathroom);
            }
        }

        SectionBreakItem reportBreak = new SectionBreakItem();
        reportData.addToTableOfContents(reportBreak);
    }

    /**
     * Deeds row with the deed count. Any deeds add one completeness point.
     */
    private void addDeedsSection() {
        List<Deed> deeds = reportData.getProperty().getDeeds();
        int section = 0;
        if (deeds != null && deeds.size() > 0) {
            section = deeds.size();
            reportData.increaseReportCompleteness();
        }
        reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_deeds, getString(R.string.report_title_deeds), false, section));
    }

    /**
     * Sex offenders row with the list size. A non-empty list adds one completeness point.
     */
    private void addSexOffendersSection() {
        List<SexOffender> sexOffenders = reportData.getProperty().getSexOffenders();
        int section = 0;
        if (sexOffenders != null && sexOffenders.size() > 0) {
            section = sexOffenders.size();
            reportData.increaseReportCompleteness();
        }
        reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_sex_offender, getString(R.string.report_title_sex_offenders), false, section));
    }

    /**
     * Adds the phone overview title and the spam score row. It then sets sectionOffset to the
     * position after the score, so section indexes start at the next row.
     */
    private void addSpamScoreSection(int spamScore) {
        PhoneOverviewItem title = new PhoneOverviewItem(getString(R.string.report_title_overview_phone), getString(R.string.report_title_help_phone_overview));
        reportData.addToTableOfContents(title);

        // Score bands: 0 or less means no complaints, 1 to 50 questionable, and above 50 unwanted
        // caller. So 50 is questionable and 51 unwanted.
        String description = getString(R.string.spam_score_no_complaints);
        if (spamScore > 0 && spamScore <= 50) {
            description = getString(R.string.spam_score_questionable);
        } else {
            if (spamScore > 50) {
                description = getString(R.string.spam_score_unwanted_caller);
            }
        }
        IntStringPair spamScoreItem = new IntStringPair(spamScore, description);
        reportData.addToTableOfContents(spamScoreItem);
        // With the header at 0 and the overview title at 1, the score sits at 2 and the offset
        // becomes 3.
        sectionOffset = reportData.getTableOfContents().indexOf(spamScoreItem) + 1;
        Log.d(TAG, "Report section offset: " + sectionOffset);
    }

    /**
     * The marriage row count is marriages plus divorces, and a null list counts as 0. So 2
     * marriages and 1 divorce give 3.
     */
    private void addMarriageSection() {
        SectionTocItem marriage = null;
        if (reportData.getMarriages() == null && reportData.getDivorces() == null) {
            marriage = new SectionTocItem(R.drawable.ic_section_marriage, getString(R.string.toc_title_marriage_and_divorce), false, 0);
        } else {
            int marriages = reportData.getMarriages() != null ? reportData.getMarriages().size() : 0;
            int divorces = reportData.getDivorces() != null ? reportData.getDivorces().size() : 0;
            int records = marriages + divorces;
            if (records > 0) {
                reportData.increaseReportCompleteness();
            }
            marriage = new SectionTocItem(R.drawable.ic_section_marriage, getString(R.string.toc_title_marriage_and_divorce), false, records);
        }
        reportData.addToTableOfContents(marriage);
    }

    /**
     * Status 402 adds the row with the teaser flag and count 0 and skips counting. Otherwise the
     * count is the image list size, with one completeness point when the list is non-empty.
     */
    private void addPhotosSection() {
        if (reportData.getImagesStatusCode() == 402) {
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_photos, getString(R.string.report_title_photos), true, 0));
        } else {
            int section = 0;
            if (reportData.getImages() != null && reportData.getImages().size() > 0) {
                section = reportData.getImages().size();
                reportData.increaseReportCompleteness();
            }
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_photos, getString(R.string.report_title_photos), false, section));
        }
    }

    /**
     * Same pattern for criminal records, counting the parsed criminal list.
     */
    private void addCriminalSection() {
        if (reportData.getCriminalStatusCode() == 402) {
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_criminal, getString(R.string.toc_title_criminal_and_traffic), true, 0));
        } else {
            int section = reportData.getCriminal() != null ? reportData.getCriminal().size() : 0;
            if (section > 0) {
                reportData.increaseReportCompleteness();
            }
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_criminal, getString(R.string.toc_title_criminal_and_traffic), false, section));
        }
    }

    /**
     * Same pattern for bankruptcies, counting the parsed bankruptcy list.
     */
    private void addBankruptcySection() {
        if (reportData.getBankruptcyStatusCode() == 402) {
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_bankruptcy, getString(R.string.report_title_bankruptcies), true, 0));
        } else {
            int section = reportData.getBankruptcies() != null ? reportData.getBankruptcies().size() : 0;
            if (section > 0) {
                reportData.increaseReportCompleteness();
            }
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_bankruptcy, getString(R.string.report_title_bankruptcies), false, section));
        }
    }

    /**
     * In this class, only loadPersonReport sets the property status, and it derives it from the
     * criminal status. 402 adds the row with the teaser flag. Otherwise the count is 1 when a
     * property was parsed and 0 when not, and no completeness point is added.
     */
    private void addPropertySection() {

        if (reportData.getPropertyStatusCode() == 402) {
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_property, getString(R.string.report_title_property), true, 0));
        } else {
            int section = reportData.getProperty() == null ? 0 : 1;
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_property, getString(R.string.report_title_property), false, section));
        }
    }

    /**
     * Imposters: 402 gives the teaser-flag row. Otherwise the count is the list size, with one
     * completeness point when it is positive.
     */
    private void addImpostersSection() {
        if (reportData.getImpostersStatusCode() == 402) {
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_imposters, getString(R.string.report_title_imposters), true, 0));
        } else {
            int section = 0;
            if (reportData.getImposters() != null) {
                section = reportData.getImposters().size();
            }
            if (section > 0) {
                reportData.increaseReportCompleteness();
            }
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_imposters, getString(R.string.report_title_imposters), false, section));
        }
    }

    /**
     * The contact count is phones plus emails, and each non-empty list adds one completeness
     * point. So 2 phones and 1 email give a count of 3 and 2 points.
     */
    private void addContactSection() {

        int contactSection = 0;
        int phoneSection = 0;
        int emailSection = 0;
        if (reportData.getPerson().getPhones() != null) {
            phoneSection = reportData.getPerson().getPhones().size();
            if (phoneSection > 0) {
                reportData.increaseReportCompleteness();
            }
        }

        if (reportData.getPerson().getEmails() != null) {
            emailSection = reportData.getPerson().getEmails().size();
            if (emailSection > 0) {
                reportData.increaseReportCompleteness();
            }
        }

        contactSection = phoneSection + emailSection;

        if (contactSection > 0) {
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_contact_info, getString(R.string.report_title_contact_information), false, contactSection));
        } else {
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_contact_info, getString(R.string.report_title_contact_information), false, 0));
        }
    }

    /**
     * Address row with the address count, used by the full social layout. The person layout adds
     * its own address row inline.
     */
    private void addAddressSection() {
        SectionTocItem addressHistory = null;
        if (reportData.getPerson().getAddresses() != null && reportData.getPerson().getAddresses().size() > 0) {
            reportData.increaseReportCompleteness();
            addressHistory = new SectionTocItem(R.drawable.ic_section_address_history, getString(R.string.report_title_address_history), false, reportData.getPerson().getAddresses().size());
        } else {
            addressHistory = new SectionTocItem(R.drawable.ic_section_address_history, getString(R.string.report_title_address_history), false, 0);
        }
        reportData.addToTableOfContents(addressHistory);
    }

    /**
     * Education: 402 gives the teaser-flag row. Otherwise the count is the parsed list size, with
     * one completeness point when the list is non-empty.
     */
    private void addEducationSection() {
        if (reportData.getEducationStatusCode() == 402) {
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_education, getString(R.string.report_title_education), true, 0));
        } else {
            int section = 0;
            if (reportData.getEducation() != null && reportData.getEducation().size() > 0) {
                section = reportData.getEducation().size();
                reportData.increaseReportCompleteness();
            }
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_education, getString(R.string.report_title_education), false, section));
        }
    }

    /**
     * Social networks follow the same 402 and count rule as education.
     */
    private void addSocialSection() {
        if (reportData.getSocialNetworksStatusCode() == 402) {
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_social, getString(R.string.report_title_social_and_websites), true, 0));
        } else {
            int section = 0;
            if (reportData.getSocialNetworks() != null && reportData.getSocialNetworks().size() > 0) {
                section = reportData.getSocialNetworks().size();
                reportData.increaseReportCompleteness();
            }
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_social, getString(R.string.report_title_social_and_websites), false, section));
        }
    }

    /**
     * Professional experience follows the same 402 and count rule as education.
     */
    private void addProfessionalSection() {
        if (reportData.getProfessionalExperienceStatusCode() == 402) {
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_professional, getString(R.string.report_title_professional), true, 0));
        } else {
            int section = 0;
            if (reportData.getProfessionalExperience() != null && reportData.getProfessionalExperience().size() > 0) {
                section = reportData.getProfessionalExperience().size();
                reportData.increaseReportCompleteness();
            }
            reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_professional, getString(R.string.report_title_professional), false, section));
        }
    }

    /**
     * Comments row, used only by the full phone layout. A non-empty list adds one completeness
     * point.
     */
    private void addCommentsSection() {
        int commentSection = 0;
        if (reportData.getComments() != null && reportData.getComments().size() > 0) {
            commentSection = reportData.getComments().size();
            reportData.increaseReportCompleteness();
        }
        reportData.addToTableOfContents(new SectionTocItem(R.drawable.ic_section_comments, getString(R.string.report_title_comments), false, commentSection));
    }

    /**
     * Without a pager, appends the upgrade title, every loaded upgrade option, a footer and a
     * spacer row whose value is the spacer height in pixels. With a pager nothing is added here;
     * the upgrade title in the section titles covers that case.
     */
    private void addUpgradeSections() {
        if (!hasSectionLayout) {
            UpgradeOptionsTitleItem upgradeOptionsTitle = new UpgradeOptionsTitleItem();
            reportData.addToTableOfContents(upgradeOptionsTitle);
            // The title's position is saved for onSectionSelected to scroll to.
            upgradeIndex = reportData.getTableOfContents().indexOf(upgradeOptionsTitle);

            if (upgradeOptions != null && upgradeOptions.size() > 0) {
                // The options go straight after the title, in the order the list holds them.
                reportData.getTableOfContents().addAll(upgradeOptions);
            }
            reportData.addToTableOfContents(new UpgradeOptionsFooterItem());
            reportData.addToTableOfContents(new FloatValue(getResources().getDimension(R.dimen.view_report_spacer_height)));
        }
    }

    /**
     * Runs the teaser search for the three types that have one. Person reports and unknown types
     * start nothing here.
     */
    private void preflightReport(String criteria) {
        Log.d(TAG, "Will preflight report of type " + reportType + " for search criteria:" + criteria);
        if (reportType.equalsIgnoreCase("social_network_report")) {
            preflightSocialReport(criteria);
        } else {
            if (reportType.equalsIgnoreCase("reverse_phone_report")) {
                preflightPhoneReport(criteria);
            } else {
                if (reportType.equalsIgnoreCase("property_report")) {
                    preflightPropertyReport(criteria);
                }
            }
        }
    }

    /**
     * Email preflight: a teaser search, then an attempt to create the full report. Success starts
     * the full load by permalink. A 426 shows the teaser built from the search result instead,
     * unless the monthly check fails.
     */
    private void preflightSocialReport(final String searchCriteria) {

        Map<String, String> requestData = new HashMap<>();
        requestData.put("exporttype", "json");
        requestData.put("email", searchCriteria);

        // This string is only the query logged to Answers as a search event.
        String parameters = "email=" + searchCriteria;

        SearchEvent logPreflightSearch = new SearchEvent().putQuery(parameters);
        Answers.getInstance().logSearch(logPreflightSearch);

        RetroFitSingleton
                .getInstance(this)
                .getJsonWebService()
                .teaserEmailSearch("https://www.site.example/hk/dd/teaser/email", requestData)
                .enqueue(new Callback<Social>() {

                    @Override
                    public void onResponse(Call<Social> call, Response<Social> response) {
                        if (response.isSuccessful()) {
                            // Kept final so the nested create callback can display it if creation
                            // answers 426.
                            final Social socialPreflightResponse = response.body();

                            Map<String,String> requestData = new HashMap<>();
                            // The create request names the type and passes the email as
                            // meta[email].
                            requestData.put("report_type", "social_network_report");
                            requestData.put("meta[email]", searchCriteria);

                            String parameters = "meta[email]=" + searchCriteria;
                            Log.d(TAG, "Will attempt to create a full report of type " + reportType + " with search criteria: " + parameters);

                            RetroFitSingleton
                                    .getInstance(UniversalReportActivity.this)
                                    .getJsonWebService()
                                    .createReport(requestData)
                                    .enqueue(new Callback<CreateReportResponse>() {
                                        @Override
                                        public void onResponse(Call<CreateReportResponse> call, Response<CreateReportResponse> response) {
                                            if (response.isSuccessful()) {
                                                CreateReportResponse createReportResponse = response.body();
                                                // A missing body or report in the create
                                                // response ends the flow with nothing displayed.
                                                // An error list is only logged.
                                                if(createReportResponse != null && createReportResponse.getReport() != null) {
                                                    if(createReportResponse.getReport().getErrors() == null) {
                                                        String permalink = createReportResponse.getReport().getPermalink();

                                                        if(permalink != null) {
                                                            UniversalReportActivity.this.permalink = permalink;
                                                            reportData.setPermalink(UniversalReportActivity.this.permalink);
                                                            // A created report is a full one, so the teaser flag
                                                            // is cleared before loading, and the timer starts
                                                            // only at this point.
                                                            teaser = false;
                                                            reportData.setTeaser(teaser);
                                                            reportTimer.start();
                                                            loadReportByPermalink(UniversalReportActivity.this.permalink);
                                                        } else {
                                                            AppUtils.logError(TAG, "Error creating full report of type" + reportType + ". Permalink is null");
                                                        }
                                                    } else {
                                                        for(String error : createReportResponse.getReport().getErrors()) {
                                                            AppUtils.logError(TAG, "Error: " + error);
                                                        }
                                                    }
                                                }
                                            } else {
                                                AppUtils.logError(TAG, "Error creating full report of type " + reportType);

                                                switch (response.code()) {
                                                    case 426:
                                                        // The teaser is shown when monthlyReportLimit is 0
                                                        // or monthlyReportsRemaining is not 0. Otherwise the
                                                        // limit screen opens and this activity closes. For
                                                        // example, a limit of 10 with 3 remaining shows the
                                                        // teaser, and a limit of 10 with 0 remaining closes.
                                                        if (monthlyReportLimit == 0 || monthlyReportsRemaining != 0) {
                                                            teaser = true;
                                                            reportData.setTeaser(teaser);
                                                            displayReport(socialPreflightResponse);
                                                        } else {
                                                            AppUtils.launchReportLimit(UniversalReportActivity.this);
                                                            finish();
                                                        }
                                                        break;
                                                    case 429:
                                                        // 429 shows the verification dialog and leaves the
                                                        // placeholders. Other codes are only logged above.
                                                        AppUtils.showVerifyRobotDialog(UniversalReportActivity.this);
                                                        break;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<CreateReportResponse> call, Throwable t) {
                                            AppUtils.logNetworkFailure(call.request(), t);
                                            AppUtils.logErrorWithException(TAG, "Error creating full report of type " + reportType, t);
                                            // A failed create call shows a snackbar but no
                                            // progress view, so the placeholders stay on screen.
                                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                                        }
                                    });
                        } else {
                            AppUtils.logError(TAG, "Error getting teaser report of type " + reportType);
                            // A failed teaser search also leaves the placeholders; only 429 adds
                            // the verification dialog.
                            if (response.code() == 429) {
                                AppUtils.showVerifyRobotDialog(UniversalReportActivity.this);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<Social> call, Throwable t) {
                        AppUtils.logNetworkFailure(call.request(), t);
                        AppUtils.logErrorWithException(TAG, "Error getting teaser report of type " + reportType, t);
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                    }
                });
    }

    /**
     * Phone preflight: the same search, create and fallback sequence as the email one, plus a
     * default branch that logs any other create status code.
     */
    private void preflightPhoneReport(String phoneNumber) {
        Map<String,String> requestData = new HashMap<>();
        requestData.put("exporttype", "json");
        requestData.put("phone", phoneNumber);

        String parameters = "phone=" + phoneNumber;
        SearchEvent logPreflightSearch = new SearchEvent().putQuery(parameters);
        Answers.getInstance().logSearch(logPreflightSearch);

        RetroFitSingleton
                .getInstance(this)
                .getJsonWebService()
                .teaserPhoneSearch("https://www.site.example/hk/dd/free/phoneinfo", requestData).enqueue(new Callback<PhoneSearch>() {

            @Override
            public void onResponse(Call<PhoneSearch> call, Response<PhoneSearch> response) {
                if (response.isSuccessful()) {
                    final PhoneSearch phoneSearch = response.body();
                    // The full report uses the number as the search response returns it, not the
                    // raw criteria passed in.
                    String searchCriteria = phoneSearch.getQuery().getPhone();
                    Map<String,String> requestData = new HashMap<>();
                    requestData.put("report_type", "reverse_phone_report");
                    requestData.put("meta[phone_number]", searchCriteria);

                    String parameters = "meta[phone_number]=" + searchCriteria;
                    Log.d(TAG, "Will attempt to create a full report of type " + reportType + "with search criteria: " + parameters);
                    RetroFitSingleton
                            .getInstance(UniversalReportActivity.this)
                            .getJsonWebService()
                            .createReport(requestData).enqueue(new Callback<CreateReportResponse>() {

                        @Override
                        public void onResponse(Call<CreateReportResponse> call, Response<CreateReportResponse> response) {
                            if (response.isSuccessful()) {
                                CreateReportResponse createReportResponse = response.body();
                                // A successful create response with no report ends the flow with
                                // nothing displayed, as in the social flow.
                                if (createReportResponse == null || createReportResponse.getReport() == null) {
                                    AppUtils.logError(TAG, "Error creating full report of type" + reportType + ". Report is null");
                                } else if(createReportResponse.getReport().getErrors() == null) {
                                    // The field is assigned directly, and loadReportByPermalink
                                    // also copies it into reportData.
                                    permalink = createReportResponse.getReport().getPermalink();
                                    if(permalink != null) {
                                        teaser = false;
                                        reportData.setTeaser(teaser);
                                        reportTimer.start();
                                        loadReportByPermalink(permalink);
                                    } else {
                                        AppUtils.logError(TAG, "Error creating full report of type" + reportType + ". Permalink is null");
                                    }
                                } else {
                                    for(String error : createReportResponse.getReport().getErrors()) {
                                        AppUtils.logError(TAG, "Error: " + error);
                                    }
                                }
                            } else {
                                switch (response.code()) {
                                    case 426:
                                        // Same monthly check as the email preflight: the teaser is
                                        // shown when monthlyReportLimit is 0 or
                                        // monthlyReportsRemaining is not 0.
                                        if (monthlyReportLimit == 0 || monthlyReportsRemaining != 0) {
                                            teaser = true;
                                            reportData.setTeaser(teaser);
                                            displayReport(phoneSearch);
                                        } else {
                                            AppUtils.launchReportLimit(UniversalReportActivity.this);
                                            finish();
                                        }
                                        break;
                                    case 429:
                                        AppUtils.showVerifyRobotDialog(UniversalReportActivity.this);
                                        break;
                                    default:
                                        AppUtils.logError(TAG, "Error creating full report of type " + reportType + " HTTP status code: " + response.code());
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CreateReportResponse> call, Throwable t) {
                            AppUtils.logNetworkFailure(call.request(), t);
                            AppUtils.logErrorWithException(TAG, "Error creating full report of type " + reportType, t);
                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                        }
                    });
                } else {
                    AppUtils.logError(TAG, "Error getting teaser report of type " + reportType);
                    if (response.code() == 429) {
                        AppUtils.showVerifyRobotDialog(UniversalReportActivity.this);
                    }
                }

            }

            @Override
            public void onFailure(Call<PhoneSearch> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                AppUtils.logErrorWithException(TAG, "Error searching teaser phone report", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Property preflight: Gson maps the teaser search's raw JSON to a Property. Its parcel address
     * parts become the create request, and a 426 shows that same Property as a teaser. A null
     * address only logs a warning.
     */
    private void preflightPropertyReport(String address) {
        if (address != null) {
            Map<String, String> requestData = new HashMap<>();
            requestData.put("exporttype", "json");
            requestData.put("address", address);

            String parameters = "address=" + address;
            SearchEvent logPreflightSearch = new SearchEvent().putQuery(parameters);
            Answers.getInstance().logSearch(logPreflightSearch);

            RetroFitSingleton
                    .getInstance(this)
                    .getJsonWebService()
                    .teaserPropertySearch("https://www.site.example/hk/dd/teaser/property", requestData).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String rawPropertyTeaserResponse = response.body().string();
                            Log.d(TAG, "Raw teaser property search: " + rawPropertyTeaserResponse);

                            JSONObject preflightReportJson = new JSONObject(rawPropertyTeaserResponse);
                            Gson gson = new GsonBuilder().create();
                            final Property property = gson.fromJson(preflightReportJson.toString(), Property.class);

                            // Street, city, state and zip come from the parsed parcel address. If
                            // any step of that path is missing, the exception is caught below and
                            // nothing is shown.
                            String streetAddress = property.getParcelAddress().getStreetAddress();
                            String city = property.getParcelAddress().getParts().getCity();
                            String state = property.getParcelAddress().getParts().getState();
                            String zipCode = property.getParcelAddress().getParts().getZipCode();
                            Map<String, String> requestData = new HashMap<>();
                            requestData.put("report_type", "property_report");
                            requestData.put("meta[address]", streetAddress);
                            requestData.put("meta[city]", city);
                            requestData.put("meta[state]", state);
                            requestData.put("meta[zip_code]", zipCode);

                            // This string is used only in the log line below.
                            String parameters = "meta[address]=" + streetAddress
                                    + "&meta[city]=" + city
                                    + "&meta[state]=" + state
                                    + "&meta[zip_code]=" + zipCode;
                            Log.d(TAG, "Will attempt to create a full report of type " + reportType + " with parameters: " + parameters);

                            RetroFitSingleton
                                    .getInstance(UniversalReportActivity.this)
                                    .getJsonWebService()
                                    .createReport(requestData).enqueue(new Callback<CreateReportResponse>() {

                                @Override
                                public void onResponse(Call<CreateReportResponse> call, Response<CreateReportResponse> response) {
                                    if (response.isSuccessful()) {
                                        // A missing body or report gives a null permalink, which
                                        // is logged and ends the flow.
                                        String reportPermalink = response.body() != null && response.body().getReport() != null
                                                ? response.body().getReport().getPermalink() : null;

                                        if (reportPermalink != null) {
                                            permalink = reportPermalink;
                                            reportData.setPermalink(permalink);
                                            teaser = false;
                                            reportData.setTeaser(teaser);
                                            reportTimer.start();
                                            loadReportByPermalink(permalink);
                                        } else {
                                            AppUtils.logError(TAG, "Error creating full report of type" + reportType + ". Permalink is null");
                                        }
                                    } else {
                                        AppUtils.logError(TAG, "Error creating full property report");
                                        switch (response.code()) {
                                            case 426:
                                                // Same monthly check as the other preflights; the
                                                // teaser shows the Property parsed from the search.
                                                if (monthlyReportLimit == 0 || monthlyReportsRemaining != 0) {
                                                    teaser = true;
                                                    reportData.setTeaser(teaser);
                                                    displayReport(property);
                                                } else {
                                                    AppUtils.launchReportLimit(UniversalReportActivity.this);
                                                    finish();
                                                }
                                                break;
                                            case 429:
                                                AppUtils.showVerifyRobotDialog(UniversalReportActivity.this);
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<CreateReportResponse> call, Throwable t) {
                                    AppUtils.logNetworkFailure(call.request(), t);
                                    AppUtils.logErrorWithException(TAG, "Error creating full report of type " + reportType, t);
                                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                                }
                            });
                        } catch (Exception e) {
                            // Any exception while reading or mapping the teaser is logged, and the
                            // placeholders remain.
                            AppUtils.logErrorWithException(TAG, "Error parsing raw teaser property response", e);
                        }
                    } else {
                        AppUtils.logError(TAG, "Error getting teaser report of type " + reportType);
                        if (response.code() == 429) {
                            AppUtils.showVerifyRobotDialog(UniversalReportActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppUtils.logNetworkFailure(call.request(), t);
                    AppUtils.logErrorWithException(TAG, "Error getting teaser report of type " + reportType, t);
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                }
            });
        } else {
            AppUtils.logWarning(TAG, "Address is null");
        }
    }

    /**
     * Creates or looks up a person report by id, then loads it by permalink. loadReportByPermalink
     * assigns the permalink field. A missing body, report or permalink stops the flow silently.
     */
    public void fetchPermalinkByPersonId(String personId) {
        Log.d(TAG, "Will attempt to get report permalink with person id: " + personId);
        final Map<String,String> requestData = new HashMap<>();
        requestData.put("report_type", "detailed_person_report");
        requestData.put("meta[person_id]", personId);

        RetroFitSingleton
                .getInstance(UniversalReportActivity.this)
                .getJsonWebService()
                .createReport(requestData).enqueue(new Callback<CreateReportResponse>() {

            @Override
            public void onResponse(Call<CreateReportResponse> call, Response<CreateReportResponse> response) {
                if (response.isSuccessful()) {
                    String permalink = response.body() != null && response.body().getReport() != null
                            ? response.body().getReport().getPermalink() : null;

                    // The timer starts only here, so the elapsed time it reports also includes the
                    // create request.
                    if (permalink != null) {
                        reportTimer.start();
                        loadReportByPermalink(permalink);
                    }
                } else {
                    AppUtils.logError(TAG, "Error getting permalink by person id");
                    switch (response.code()) {
                        // Person reports have no teaser fallback. A 426 opens the upgrade screen
                        // when monthlyReportLimit is 0 or reports remain, and the limit screen
                        // otherwise; this activity closes in both cases.
                        case 426:
                            if (monthlyReportLimit == 0 || monthlyReportsRemaining != 0) {
                                AppUtils.launchUpgradeAccount(UniversalReportActivity.this, null, true);
                            } else {
                                AppUtils.launchReportLimit(UniversalReportActivity.this);
                            }
                            finish();
                            break;
                        case 429:
                            // 429 shows the verification dialog and keeps the activity open.
                            AppUtils.showVerifyRobotDialog(UniversalReportActivity.this);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<CreateReportResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                AppUtils.logErrorWithException(TAG, "Error getting permalink by person id", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Treats sectionIndex as a table-of-contents position and subtracts sectionOffset to get a
     * section page, so position 4 in a person report maps to page 3. With a pager, person reports
     * always switch pages and other types switch only when not teasers. Without a pager,
     * non-person teasers scroll to the upgrade title and everything else opens the sections
     * activity.
     */
    public void onSectionSelected(int sectionIndex) {

        if (hasSectionLayout) {
            if (reportData.getReportType().equalsIgnoreCase("detailed_person_report")) {
                showSection(sectionIndex - sectionOffset);
            } else {
                if (!reportData.isTeaser()) {
                    showSection(sectionIndex - sectionOffset);
                }
            }

        } else {

            // A person teaser takes the else branch and opens sections like a full report.
            if (reportData.isTeaser() && !reportData.getReportType().equalsIgnoreCase("detailed_person_report")) {
                layoutManager.scrollToPositionWithOffset(upgradeIndex, 0);
            } else {
                openSectionsActivity(sectionIndex - sectionOffset);
            }
        }
    }

    /**
     * selectedSection holds the selected section index. The pager and the feedback section move
     * together.
     */
    private void showSection(int sectionIndex) {
        selectedSection = sectionIndex;
        viewPager.setCurrentItem(selectedSection);
        selectFeedbackSection(selectedSection);
    }

    /**
     * Starts the sections activity with the section index and reportData as a Serializable extra,
     * so that activity receives a serialized copy rather than this instance. Any exception is
     * logged and nothing opens.
     */
    public void openSectionsActivity(int sectionIndex) {
        try {
            Intent sectionsActivityIntent = new Intent(this, UniversalReportSectionsActivity.class);

            Bundle args = new Bundle();
            args.putInt("PARAM_SELECTED_SECTION", sectionIndex);
            args.putSerializable("PARAM_REPORT_DATA", reportData);
            sectionsActivityIntent.putExtras(args);

            startActivity(sectionsActivityIntent);
        } catch (Exception e) {
            Log.e(TAG, "Error launching sections activity", e);
            e.printStackTrace();
        }
    }

    /**
     * Placeholders are shown first, then the first available key is used: permalink, else person
     * id, else search criteria. Only the permalink path starts reportTimer here; the person-id and
     * preflight paths start it once a full report is created.
     */
    private void loadReport() {
        // Shows the skeleton before any request so the list has rows while loading.
        resetReportSections();
        if (permalink != null) {
            Log.d(TAG, "Permalink: " + permalink);
            reportTimer.start();
            loadReportByPermalink(permalink);

        } else {
            if (personId != null) {
                Log.d(TAG, "Person id: " + personId);
                // The person id path first creates a report to obtain a permalink.
                fetchPermalinkByPersonId(personId);

            } else {
                if (searchCriteria != null) {
                    Log.d(TAG, "Search criteria: " + searchCriteria);
                    // The search criteria path tries the teaser search first.
                    preflightReport(searchCriteria);

                } else {
                    AppUtils.logError(TAG, "No permalink, person id or search criteria parameters to run the report");
                    showProgress();
                }
            }
        }
    }

    /**
     * Creates the pager over reportData and links the tabs to it. Each selected page is reported
     * to Google Analytics and Answers, with the section title as a custom attribute.
     */
    private void setUpSectionPager() {
        // The adapter is handed reportData itself. resetReportSections and completeReportLoad only
        // notify it after changing that data.
        sectionPagerAdapter = new ReportSectionPagerAdapter(getSupportFragmentManager(), reportData);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                String screenName = getScreenName(teaser, reportType);
                // The page position indexes the section titles, which is why displayReport keeps
                // the titles in row order. The title is appended to the screen name after a dash.
                String screenTitle = screenName + " - " + reportData.getSectionTitles().get(position);
                Log.v(TAG, "Selected section: " + screenTitle);

                BVApplication application = (BVApplication) getApplication();
                Tracker tracker = application.getTracker();
                tracker.setScreenName(screenName);
                HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
                // The permalink is attached only when one is known.
                if (permalink != null) {
                    screenViewBuilder.set("permalink", permalink);
                }
                screenViewBuilder.set(getString(R.string.ga_custom_attribute_report_section_name), screenTitle);
                tracker.send(screenViewBuilder.build());

                ContentViewEvent event = new ContentViewEvent();
                event.putContentName(screenName);
                event.putCustomAttribute(getString(R.string.ga_custom_attribute_report_section_name), screenTitle);
                if (permalink != null) {
                    event.putContentId(permalink);
                }
                Answers.getInstance().logContentView(event);
            }
        });

        tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager builds the tabs from the pager adapter's pages, so the tab list
        // follows the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
