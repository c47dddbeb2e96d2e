/*
 * Builds a sex offender list for one address by chaining three network calls. A teaser property
 * search turns the address into street, city, state and zip. Those fields create a property
 * report, and its permalink is then fetched again after a delay until the response's meta status
 * is 200. The loaded property's offenders go into the inherited items list after a section header
 * and a MarkerD, and the inherited adapter shows them. The address and permalink are saved with
 * instance state, so a recreated screen fetches the report it already created instead of creating
 * another.
 */
package com.elmetia.android.view.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elmetia.android.BVApplication;
import com.elmetia.android.item.MarkerD;
import com.elmetia.android.item.SectionHeaderItem2;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.util.ReportParser;
import com.elmetia.android.model.report.property.Property;
import com.elmetia.android.model.report.sexoffender.SexOffender;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.report.CreateReportResponse;
import com.elmetia.android.networking.response.report.ReportResponse;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elmetia.android.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads and writes fields inherited from ReportActivity (permalink, items, adapter, chronometer,
 * fab, pollHandler, destroyed, title), so those fields are shared state between this class and its
 * parent.
 */
public class SexOffenderReportActivity extends ReportActivity {
    private static final String TAG = SexOffenderReportActivity.class.getSimpleName();
    /**
     * Comes from the intent extra PARAM_FULL_ADDRESS or from restored state. It is the only input
     * to preflightAddress, and reloadReport uses it too.
     */
    private String fullAddress;
    /**
     * Set only when a fetch returns meta status 200. onReportLoaded reads it, so the report must
     * have loaded before that method runs.
     */
    private Property property;
    /**
     * Made visible only when report creation answers 426. onReportLoaded hides it again.
     */
    private LinearLayout upsellLayout;
    private Button unlockButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(SexOffenderReportActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        reportType = "sex_offender_report";
        alertAvailable = false;
        initViews();

        upsellLayout = findViewById(R.id.layout_sex_offender_upsell);
        unlockButton = findViewById(R.id.button_unlock_access);

        fab.setEnabled(false);
        fab.setVisibility(View.GONE);

        // Extract data from bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fullAddress = bundle.getString("PARAM_FULL_ADDRESS");
        }
        // A recreated screen goes on with the report it had created. Otherwise a null address
        // only logs a warning: no progress is shown and no request is made.
        permalink = savedInstanceState != null ? savedInstanceState.getString("PARAM_PERMALINK") : null;
        // This path calls showProgress itself because the fetch path does not call it. The
        // chronometer is restarted here because onReportLoaded stops it.
        if (permalink != null) {
            showProgress(getString(R.string.creating_report));
            chronometer.start();
            fetchFullReport(permalink);
        } else {
            preflightAddress(fullAddress);
        }


        // Set analytics
        Tracker t = ((BVApplication) getApplication()).getTracker();
        // A screen view is sent on every onCreate, so each recreation of the screen counts again.
        if (t != null) {
            t.setScreenName(getString(R.string.ga_screen_name_report_sex_offender));
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate and onStart, so onCreate has already used the saved permalink or
        // the intent's address. The values restored here apply to later reloads and fetches.
        super.onRestoreInstanceState(savedInstanceState);
        // Get report data to restore state
        if (savedInstanceState != null) {
            fullAddress = savedInstanceState.getString("PARAM_FULL_ADDRESS");
            permalink = savedInstanceState.getString("PARAM_PERMALINK");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are stored even when null. A null permalink makes the next onCreate run a
        // fresh preflight.
        outState.putString("PARAM_FULL_ADDRESS", fullAddress);
        outState.putString("PARAM_PERMALINK", permalink);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Tracker t = ((BVApplication) getApplication()).getTracker();
        // Each handled menu action sends a click event before it acts. Ids not listed fall through
        // to the parent class.
        switch (item.getItemId()) {
            case R.id.action_help:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_help))
                        .build());
                showHelpDialog();
                return true;
            case android.R.id.home:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_back_to_home))
                        .build());
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void fetchFullReport(final String permalink) {
        super.fetchFullReport(permalink);
        String url = "https://www.service.example/api/v4/reports/" + permalink + ".json";
        SharedPreferences sharedPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        boolean debugUseAltUrl = sharedPrefs.getBoolean("preference_debug_use_alt_url", false);
        String debugAltUrl = sharedPrefs.getString("preference_debug_alt_url", "https://debug.example/api/v4/");
        // When the debug preference is on, the stored base replaces the default one, and the URL
        // becomes that base followed by "reports/", the permalink and ".json".
        if (debugUseAltUrl) {
            url = debugAltUrl + "reports/" + permalink + ".json";
        }

        Log.d(TAG, "Will attempt to get sex offenders report with URL: " + url);
        // The absolute URL is passed straight to getRawReport, so the service's base URL does not
        // apply. Retrofit delivers enqueue callbacks on the main thread on Android, which lets
        // them touch views.
        RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().getRawReport(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        final Gson gson = new GsonBuilder().create();
                        String rawResponse = response.body().string();
                        Log.d(TAG, "Raw Sex Offender Report Response :" + rawResponse);
                        // An empty body shows the error state and schedules no further poll.
                        if (rawResponse == null || rawResponse.equalsIgnoreCase("")) {
                            showErrorState();
                            return;
                        }

                        JSONObject jsonObj = new JSONObject(rawResponse);
                        ReportResponse reportResponse = gson.fromJson(jsonObj.toString(), ReportResponse.class);
                        // Only status 200 counts as ready. A missing meta, or any other status,
                        // falls to the polling branch, even when the report never becomes ready.
                        if (reportResponse != null && reportResponse.getMeta() != null && reportResponse.getMeta().getStatus(TAG) == 200) {
                            property = ReportParser.parseProperty(gson, jsonObj);
                            if (property != null) {
                                onReportLoaded();
                            } else {
                                showErrorState();
                            }
                        } else {
                            try {
                                // The remote config default is used as milliseconds. A server rate
                                // is in seconds: for example, a rate of 5 gives 5 * 1000 = 5000
                                // ms. A rate of 0 or less keeps the default.
                                int pollingRate = (int) FirebaseRemoteConfig.getInstance().getLong("default_report_polling_rate");
                                if (reportResponse != null && reportResponse.getPolling() != null) {
                                    int rate = reportResponse.getPolling().getRate();
                                    if (rate > 0) {
                                        pollingRate = rate * 1000;
                                    }
                                }

                                // A new Handler bound to the current thread's looper replaces
                                // pollHandler on each poll, so the field holds only the latest
                                // one.
                                pollHandler = new Handler();
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchFullReport(permalink);
                                    }
                                };
                                // Checked so that a destroyed screen posts no further fetch. A
                                // runnable that is already posted still runs.
                                if (!destroyed) {
                                    pollHandler.postDelayed(runnable, pollingRate);
                                }
                            } catch (Exception e) {
                                AppUtils.logErrorWithException(TAG, "Error while polling to get sex offender report (" + permalink + ")", e);
                            }
                        }
                    } catch (Exception e) {
                        // JSON and parsing failures land here and show the error state.
                        AppUtils.logErrorWithException(TAG, "Error reading sex offender report response (" + permalink + ")", e);
                        showErrorState();
                    }
                } else {
                    showErrorState();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure shows the error state and a snackbar, and nothing is retried.
                AppUtils.logNetworkFailure(call.request(), t);
                showErrorState();
                AppUtils.logErrorWithException(TAG, "Error getting Sex Offender Report (" + permalink + ")", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }


    @Override
    protected void onReportLoaded() {
        super.onReportLoaded();
        // The chronometer is stopped before logReportCreateTime is called, in this order.
        chronometer.stop();
        logReportCreateTime();

        Tracker tracker = ((BVApplication) getApplication()).getTracker();
        tracker.setScreenName(getString(R.string.ga_screen_name_report_sex_offender));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getString(R.string.ga_screen_name_report_sex_offender))
                .putContentId(permalink));

        // Reads the parcel address of the property set by fetchFullReport. The address is
        // upper-cased into the header description.
        title = property.getParcelAddress().getFullAddress();

        String headerTitle = getString(R.string.report_title_sex_offenders);
        String headerDesc = getString(R.string.report_sex_offender_description, title.toUpperCase());
        // The list is cleared first, so a reload replaces the old rows instead of appending to
        // them. A null or empty offender list leaves only the header and the marker.
        items.clear();
        items.add(new SectionHeaderItem2(headerTitle, headerDesc, R.drawable.ic_section_sex_offender));
        items.add(new MarkerD());
        if (property.getSexOffenders() != null && property.getSexOffenders().size() > 0) {
            for (SexOffender sexOffender : property.getSexOffenders()) {
                items.add(sexOffender);
            }
        }
        adapter.notifyDataSetChanged();
        showList();
        hideUpsell();

        // Increment their report counter
        AppUtils.incrementReportCount(this);
    }

    @Override
    public void launchUpgradeAccount() {
        AppUtils.trackEvent(this, getString(R.string.ga_category_button),
                getString(R.string.ga_action_click), getString(R.string.ga_label_unlock_access));
        AppUtils.launchUpgradeAccount(this, getCoordinatorLayout(), true);
    }

    /**
     * Clears the help message, shows the upsell panel and sets the help text. Its button calls
     * launchUpgradeAccount, which tracks the click before starting the upgrade flow.
     */
    private void showUpsell() {
        hideMessage();
        upsellLayout.setVisibility(View.VISIBLE);
        setHelpMessage(getString(R.string.help_search_sex_offender));
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchUpgradeAccount();
            }
        });
    }

    private void hideUpsell() {
        upsellLayout.setVisibility(View.GONE);
        hideMessage();
    }

    /**
     * Starts the create-then-fetch chain for an address. The teaser search response supplies the
     * address fields that report creation needs, and a returned permalink is passed to
     * fetchFullReport.
     */
    public void preflightAddress(String address) {
        if (address != null) {
            showProgress(getString(R.string.creating_report));
            Map<String, String> params = new HashMap<>();
            params.put("exporttype", "json");
            params.put("address", address);

            Log.d(TAG, "Will preflight sex offenders (property) report for address: " + address);
            String log = "address=" + address;
            // The search event is logged before the request goes out, so failed searches are
            // counted too.
            Answers.getInstance().logSearch(new SearchEvent().putQuery(log));

            RetroFitSingleton.getInstance(this).getJsonWebService().teaserPropertySearch(
                    "https://www.service.example/hk/dd/teaser/property", params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String rawResponse = response.body().string();
                            Log.d(TAG, "Raw teaser property search response for sex offenders: " + rawResponse);
                            JSONObject jsonObj = new JSONObject(rawResponse);

                            // Extract address data from teaser response
                            Gson gson = new GsonBuilder().create();
                            // The teaser JSON is mapped straight onto Property, the same model the
                            // full report uses.
                            Property tmpProperty = gson.fromJson(jsonObj.toString(), Property.class);
                            // A missing parcel address or parts object throws inside this try and
                            // shows the error state in the catch below.
                            final String streetAddress = tmpProperty.getParcelAddress().getStreetAddress();
                            String city = tmpProperty.getParcelAddress().getParts().getCity();
                            String state = tmpProperty.getParcelAddress().getParts().getState();
                            String zipCode = tmpProperty.getParcelAddress().getParts().getZipCode();

                            // Prepare the params for creating the full sex offender report
                            Map<String, String> params = new HashMap<>();
                            // The bracketed meta[...] keys carry the address parts that report
                            // creation takes as parameters.
                            params.put("report_type", "property_report");
                            params.put("meta[address]", streetAddress);
                            params.put("meta[city]", city);
                            params.put("meta[state]", state);
                            params.put("meta[zip_code]", zipCode);
                            String log = "meta[address]=" + streetAddress + "&meta[city]=" + city + "&meta[state]=" + state + "&meta[zip_code]=" + zipCode;
                            Log.d(TAG, "Will attempt to create the list of sex offenders out of property report data with parameters: " + log);
                            // SexOffenderReportActivity.this is needed for the context because
                            // this code runs inside an anonymous Callback.
                            RetroFitSingleton.getInstance(SexOffenderReportActivity.this).getJsonWebService().createReport(params).enqueue(new Callback<CreateReportResponse>() {
                                @Override
                                public void onResponse(Call<CreateReportResponse> call, Response<CreateReportResponse> response) {
                                    if (response.isSuccessful()) {
                                        CreateReportResponse resp = response.body();
                                        // Assigning the field here lets onSaveInstanceState keep
                                        // the permalink. A null body or report gives null, which
                                        // shows the error state.
                                        permalink = resp != null && resp.getReport() != null ? resp.getReport().getPermalink() : null;
                                        if (permalink != null) {
                                            // Timing starts just before the first fetch, and
                                            // onReportLoaded stops it.
                                            chronometer.start();
                                            fetchFullReport(permalink);
                                        } else {
                                            AppUtils.logError(TAG, "Error creating full sex offenders report. Permalink is null");
                                            showErrorState();
                                        }
                                    } else {
                                        // A 426 response shows the upsell instead of the report,
                                        // and a 429 response asks the user to verify they are
                                        // human. Other failures show the error state.
                                        if (response.code() == 426) {
                                            showUpsell();
                                        } else if (response.code() == 429) {
                                            AppUtils.showVerifyRobotDialog(SexOffenderReportActivity.this);
                                        } else {
                                            AppUtils.logError(TAG, "Error creating sex offenders report");
                                            showErrorState();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<CreateReportResponse> call, Throwable t) {
                                    AppUtils.logNetworkFailure(call.request(), t);
                                    AppUtils.logErrorWithException(TAG, "Error creating sex offenders report", t);
                                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                                }
                            });
                        } catch (Exception e) {
                            AppUtils.logErrorWithException(TAG, "Error parsing raw teaser property search response for sex offenders", e);
                            showErrorState();
                        }
                    } else {
                        AppUtils.logError(TAG, "Error while performing sex offender report preflight");
                        showErrorState();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppUtils.logNetworkFailure(call.request(), t);
                    AppUtils.logErrorWithException(TAG, "Error searching teaser property report for ", t);
                    AppUtils.logErrorWithException(TAG, "Error while performing sex offenders report preflight", t);
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                }
            });
        } else {
            AppUtils.logWarning(TAG, "Address is null");
        }
    }

    @Override
    protected void reloadReport(boolean shouldFinish) {
        preflightAddress(fullAddress);
        if (shouldFinish) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // The resume time is recorded before the parent's onResume runs.
        AppStartTrace.setLauncherActivityOnResumeTime(SexOffenderReportActivity.class.getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        // The start time is recorded before the parent's onStart runs.
        AppStartTrace.setLauncherActivityOnStartTime(SexOffenderReportActivity.class.getName());
        super.onStart();
    }
}
