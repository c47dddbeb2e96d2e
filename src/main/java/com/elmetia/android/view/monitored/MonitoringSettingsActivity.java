/*
 * Shows and edits the user's instant and daily-digest alert settings on a screen with two switches
 * and a line about the next digest. onCreate sets up the views and analytics and then calls
 * loadSettings, whose callback passes the server's settings to showSettings. The submit button
 * reads both switches and sends them through submitSettings; on success, the values the server
 * returns are shown again and a confirmation dialog opens. The progress dialog methods and the
 * coordinatorLayout field used for snackbars come from BaseActivity.
 */
package com.elmetia.android.view.monitored;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elmetia.android.BVApplication;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.model.account.ReportMonitoringSettingsResult;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.account.AlertMeSettingsResponse;
import com.elmetia.android.view.BaseActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elmetia.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The toolbar's up button and the back key both close the screen with finish.
 */
public class MonitoringSettingsActivity extends BaseActivity {

    private static final String TAG = MonitoringSettingsActivity.class.getSimpleName();

    /**
     * Instant and digest switches are filled from the server and read back on submit.
     */
    private SwitchCompat switchAlertMeInstant;
    private SwitchCompat switchAlertMeDigest;
    /**
     * Shows either the formatted next digest date or the digest-off message.
     */
    private TextView nextDigestText;

    /**
     * Both formats use the default locale; a year-month-day string from the server is parsed with
     * isoDateFormat and reformatted here as an abbreviated month name, day and year.
     */
    protected SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy");
    protected SimpleDateFormat isoDateFormat = new SimpleDateFormat ("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitoring_settings);

        // Assigns the inherited field that all snackbars on this screen use; it must be set before
        // loadSettings can fail and report an error.
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        switchAlertMeInstant = findViewById(R.id.switch_alert_me_instant);
        switchAlertMeDigest = findViewById(R.id.switch_alert_me_digest);
        nextDigestText = findViewById(R.id.text_view_alert_me_next_digest);
        // Kept hidden until showSettings has decided what text, if any, belongs there.
        nextDigestText.setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        View statusBar = findViewById(R.id.status_bar);
        // Passes the status bar view to AppUtils.hideOnLegacyDevices.
        AppUtils.hideOnLegacyDevices(statusBar);

        Button submitButton = findViewById(R.id.button_submit);
        // Each press logs an analytics event and then submits the current switch states.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackEvent(MonitoringSettingsActivity.this, getString(R.string.ga_category_button),
                        getString(R.string.ga_action_click), getString(R.string.ga_label_save_settings));
                saveSettings();
            }
        });

        // Track a screen view
        BVApplication application = (BVApplication) getApplication();
        // Records an Analytics screen view and an Answers content view on every creation of the
        // activity.
        Tracker tracker = application.getTracker();
        tracker.setScreenName(getString(R.string.ga_screen_name_alert_me_settings));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getString(R.string.ga_screen_name_alert_me_settings)));

        // Populate the settings
        loadSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button sends a back-navigation event before finishing; the back key in
        // onBackPressed finishes without sending one.
        switch (item.getItemId()) {
            case android.R.id.home:
                BVApplication application = (BVApplication) getApplication();
                Tracker tracker = application.getTracker();
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_back_to_account_details))
                        .build());

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Save the user preference
     */
    private void saveSettings() {
        // Hide the soft keyboard if it's visible
        hideKeyboard();

        // Reads the switches at the moment of submission, so the values sent are whatever is on
        // screen, including any the user has not changed.
        boolean enableDigest = switchAlertMeDigest.isChecked();
        boolean enableInstant = switchAlertMeInstant.isChecked();
        submitSettings(enableDigest, enableInstant);

    }

    /**
     * Loads the Report Monitoring settings for the current user
     */
    private void loadSettings() {
        // Show loading progress
        showProgressDialog(getString(R.string.please_wait), getString(R.string.loading));

        // Get the report monitoring settings
        RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService()
                .getAlertMeSettings().enqueue(new Callback<AlertMeSettingsResponse>() {
            @Override
            public void onResponse(Call<AlertMeSettingsResponse> call, Response<AlertMeSettingsResponse> response) {
                // The API call is complete, hide any loading progress
                hideProgressDialog();

                // A null result and an HTTP error are only logged, with no snackbar; the switches
                // then keep the states given by the layout.
                if (response.isSuccessful()) {
                    AlertMeSettingsResponse result = response.body();
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus(TAG) == 200) {
                        if (result.getResult() != null) {
                            // We got a result, show the user the settings
                            showSettings(result.getResult());
                        } else {
                            AppUtils.logError(TAG, "Error getting Report Monitoring settings, result is null");
                        }
                    } else {
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_getting_alert_me_settings));
                    }
                } else {
                    AppUtils.logError(TAG, "Error getting Report Monitoring settings");
                }
            }

            @Override
            public void onFailure(Call<AlertMeSettingsResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                // The call is done, hide any loading progress
                hideProgressDialog();
                AppUtils.logErrorWithException(TAG, "Error getting Report Monitoring settings", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Displays the settings for the current user
     */
    private void showSettings(ReportMonitoringSettingsResult settings) {
        // Set the toggle switches
        switchAlertMeInstant.setChecked(settings.isEnableInstant());
        // The next lines need the digest state as well as the date.
        switchAlertMeDigest.setChecked(settings.isEnableDigest());

        // Display the date of the next daily digest
        try {
            // A date that cannot be parsed falls to the catch below, which logs it and hides the
            // line; a null date also hides it.
            if (settings.getNextDigestDate() != null) {
                Date nextDigestDate = isoDateFormat.parse(settings.getNextDigestDate());
                String friendlyDate = displayDateFormat.format(nextDigestDate);
                nextDigestText.setText(getString(R.string.label_alert_me_next_digest_date, friendlyDate));
                nextDigestText.setVisibility(View.VISIBLE);
            } else {
                nextDigestText.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            AppUtils.logErrorWithException(TAG, "Error parsing Report Monitoring next digest date", e);
            // Hide the text
            nextDigestText.setVisibility(View.GONE);
        }

        // Update the static text about the daily digest if it's been turned off
        if (!settings.isEnableDigest()) {
            // Runs after the date handling, so when the digest is off this message replaces any
            // date just shown. For example, if the digest is off and a date is present, the line
            // becomes the off message and stays visible.
            nextDigestText.setText(getString(R.string.label_alert_me_next_digest_off));
            nextDigestText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends both flags together and redraws from the server's reply rather than from the switch
     * states that were sent.
     */
    private void submitSettings(boolean enableDigest, boolean enableInstant) {
        // Show loading progress
        showProgressDialog(getString(R.string.please_wait), getString(R.string.updating_settings));

        // Update the persistent settings on the server
        RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService()
                .setAlertMeSettings(enableDigest, enableInstant).enqueue(new Callback<AlertMeSettingsResponse>() {
            @Override
            public void onResponse(Call<AlertMeSettingsResponse> call, Response<AlertMeSettingsResponse> response) {
                // The API call is complete, hide any loading progress
                hideProgressDialog();
                if (response.isSuccessful()) {
                    AlertMeSettingsResponse result = response.body();
                    // On a bad status or a null result, an update error snackbar is shown, and the
                    // switches keep what the user set.
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus(TAG) == 200) {
                        if (result.getResult() != null) {
                            // We got a result, show the user the new settings
                            showSettings(result.getResult());

                            // Show a confirmation dialog
                            AlertDialog.Builder builder = new AlertDialog.Builder(MonitoringSettingsActivity.this, R.style.AppTheme_DialogOverlay)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setTitle(R.string.dialog_title_information)
                                    .setMessage(R.string.dialog_message_settings_update_confirmation)
                                    .setCancelable(true)
                                    .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // User clicked OK button
                                            dialog.dismiss();
                                        }
                                    });
                            // The dialog is cancelable, and its only button just dismisses it.
                            builder.show();
                        } else {
                            AppUtils.logError(TAG, "Error getting Report Monitoring settings, result is null");
                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_updating_settings));
                        }
                    } else {
                        AppUtils.logError(TAG, "Error getting Report Monitoring settings, response or meta is null");
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_updating_settings));
                    }
                } else {
                    // An HTTP error here is only logged; the progress dialog has already been
                    // hidden, and nothing is shown to the user.
                    AppUtils.logError(TAG, "Error updating Report Monitoring settings");
                }
            }

            @Override
            public void onFailure(Call<AlertMeSettingsResponse> call, Throwable t) {
                // A transport failure hides the dialog and shows the network error; the switches
                // keep the user's unsaved choices.
                AppUtils.logNetworkFailure(call.request(), t);
                // The call is done, hide any loading progress
                hideProgressDialog();
                AppUtils.logErrorWithException(TAG, "Error updating Report Monitoring settings", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });


    }
}
