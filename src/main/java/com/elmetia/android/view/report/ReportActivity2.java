/*
 * Base activity for report screens that turns shared per-report state into an options menu and
 * into server requests. Subclasses fill in permalink, reportType, teaser and the alert flags,
 * which drive both the menu and the calls. Alert Me, PDF viewing and PDF email each make a
 * Retrofit call whose callback updates the menu or shows a snackbar. PDF viewing runs a fixed
 * chain: permission check, then the PDF URL request, which repeats on a delay until the server is
 * ready, then a background download to external storage and an external viewer.
 * onPrepareOptionsMenu and other callers use reportType without null checks, so it must be set
 * before the menu is first prepared.
 */
package com.elmetia.android.view.report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elmetia.android.BVApplication;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.util.FileDownloader;
import com.elmetia.android.model.ReportData;
import com.elmetia.android.model.account.Account;
import com.elmetia.android.model.account.SubscriptionInfo;
import com.elmetia.android.model.subscription.Subscription;
import com.elmetia.android.model.subscription.UpgradeOption;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.report.MonitorReportResponse;
import com.elmetia.android.networking.response.report.PDFResponse;
import com.elmetia.android.networking.response.subscription.SubscriptionOptionResponse;
import com.elmetia.android.view.InAppPurchaseActivity;
import com.elmetia.android.view.dialog.CommentDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.NumberParseException;
import com.elmetia.android.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Holds the state of the shown report. The menu, the alert toggle and the PDF requests all read
 * permalink and reportType from these fields, so a subclass must fill them before any of those
 * run.
 */
public abstract class ReportActivity2 extends InAppPurchaseActivity {
    private static final String TAG = ReportActivity2.class.getSimpleName();
    protected String reportTitle;
    protected ActionBar actionBar;
    protected TextView progressView;
    protected TextView emptyView;
    protected boolean alertMeSupported;
    protected boolean alertMeEnabled;
    /**
     * The one permission asked for by both request paths in requestStoragePermission, always with
     * request code 1002, which onRequestPermissionsResult matches.
     */
    private static String[] STORAGE_PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    protected String permalink;
    protected String reportType;
    protected int selectedSection;
    protected String accountState;
    /**
     * Stays null until createAddCommentDialog runs; until then the comment menu item does nothing.
     */
    private CommentDialog commentDialog;
    protected boolean teaser;
    /**
     * Read by logReportCreationTime as a duration in milliseconds.
     */
    protected long elapsedTimeMillis;
    /**
     * Replaced by a new Handler on every polling round of showPdfReport and sendPdfViaEmail, so it
     * holds only the latest round's handler.
     */
    protected Handler pollHandler;
    protected String personId;
    protected String searchCriteria;
    /**
     * These two fields are written only by loadAccountState and keep their Java default of 0 until
     * it finds subscription info.
     */
    protected int monthlyReportLimit;
    protected int monthlyReportsRemaining;
    protected String subscriptionState;
    /**
     * Null means not yet loaded: loadUpgradeOptions sends its request only while this is null, and
     * a successful response replaces it.
     */
    protected List<UpgradeOption> upgradeOptions;
    /**
     * Null until buildReportUrl runs; getReportUrl returns it as is.
     */
    protected String reportUrl;
    protected ReportData reportData;
    protected FloatingActionButton feedbackButton;
    /**
     * Written by selectFeedbackSection from reportData's feedback section names.
     */
    protected String feedbackSectionName;

    /**
     * Builds the dialog once, with the formatted number in its title and the current permalink. A
     * null or empty phone number gives the "not available" label in the title, so permalink must
     * be set before this call.
     */
    protected void createAddCommentDialog(String phoneNumber) {
        String formattedPhoneNumber = formatPhoneNumber(phoneNumber);
        String title = getString(R.string.add_comment_title, formattedPhoneNumber);
        commentDialog = CommentDialog.newInstance(title, permalink);
    }

    /**
     * A no-op while createAddCommentDialog has not run.
     */
    protected void showAddCommentDialog() {
        if (commentDialog != null) {
            commentDialog.show(getSupportFragmentManager(), "ADD_COMMENT");
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on every prepare, so its items always reflect the
        // current alertMeEnabled, teaser and reportType. The ids 1–5 added here must match the
        // cases in onOptionsItemSelected. Id 6 is handled there but not added here.
        menu.clear();

        // Alert Me is never offered on reverse phone reports and needs alertMeSupported. Both
        // branches use id 1; only the title and icon show whether the next tap will turn
        // monitoring on or off.
        if (!reportType.equalsIgnoreCase("reverse_phone_report")) {
            if (alertMeSupported) {
                if (alertMeEnabled) {
                    //Deactivate Alert Me
                    menu.add(Menu.NONE, 1, Menu.NONE, R.string.action_disable_alert_me)
                            .setIcon(R.drawable.ic_action_monitoring_active)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                } else {
                    //Activate Alert Me
                    menu.add(Menu.NONE, 1, Menu.NONE, R.string.action_enable_alert_me)
                            .setIcon(R.drawable.ic_action_monitoring_inactive)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
        }

        // The comment item is shown only while teaser is false.
        if (reportType.equalsIgnoreCase("reverse_phone_report") && !teaser) {
            // Id 3 leads to showAddCommentDialog, which does nothing if the dialog was never
            // created.
            menu.add(Menu.NONE, 3, Menu.NONE, R.string.action_add_comment)
                    .setIcon(R.drawable.ic_comment)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // The two PDF items exist only for detailed person reports and always sit in the overflow
        // menu.
        if (reportType.equalsIgnoreCase("detailed_person_report")) {
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.action_send_pdf)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            menu.add(Menu.NONE, 4, Menu.NONE, R.string.action_view_pdf)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // Help is added for every report type.
        menu.add(Menu.NONE, 5, Menu.NONE, R.string.action_help)
                .setIcon(R.drawable.ic_help_outline_white)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id from 1 to 5 and home sends a Google Analytics click event before acting. The
        // Alert Me event uses the enable label whether it is turning monitoring on or off.
        BVApplication application = (BVApplication) getApplication();
        Tracker tracker = application.getTracker();

        switch (item.getItemId()) {
            case 1:{
                // Alert Me
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_enable_alert_me))
                        .build());
                // Asks for the opposite of the current state. alertMeEnabled itself changes only
                // once the server call in toggleAlertMe finishes.
                toggleAlertMe(permalink, !alertMeEnabled);
                return true;
            }
            case 2:{
                // Send PDF via email
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_send_pdf))
                        .build());
                // Users without PDF access get the access dialog instead of the email request.
                boolean canViewPdfReport = AccountPrefs.canViewPdfReports(this);
                if (canViewPdfReport) {
                    sendPdfViaEmail(permalink);
                } else {
                    AppUtils.showPdfAccessDialog(this);
                }
                return true;
            }
            case 3:{
                // Add comment
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_add_comment))
                        .build());
                showAddCommentDialog();
                return true;
            }
            case 4:{
                // View PDF
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_view_pdf))
                        .build());
                boolean canViewPdfReport = AccountPrefs.canViewPdfReports(this);
                if (canViewPdfReport) {
                    // The activity passes itself as the context for any permission rationale
                    // dialog.
                    viewPdf(this);
                } else {
                    AppUtils.showPdfAccessDialog(this);
                }
                return true;
            }
            case 5:{
                // Help
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_help))
                        .build());
                showHelpDialog();
                return true;
            }
            case 6:{
                // Refresh
                reloadReport(true);
                return true;
            }
            case android.R.id.home:
                //Track "Back to Home" menu option
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_back_to_home))
                        .build());
                // The up button closes this activity instead of going to a parent activity.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity straight away and bypasses the superclass's back handling.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
        switch (requestCode) {
            // Request code of the subscription upgrade flow. Only RESULT_OK reloads, and it passes
            // false, so the reload skips the cache and can return the full report.
            case 40001:{
                // Returning from the subscription upgrade flow
                Log.d(TAG, "Result code: " + resultCode);
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "Will try to reload as a full report");
                    reloadReport(false);
                } else {
                    Log.d(TAG, "User did not upgraded to a paid subscription, will not reload report");
                }
                break;
            }
        }
        // Runs for every request code, including 40001, so the superclass still sees each result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult - requestCode: " + requestCode + " permissions:" + permissions + " grantResults: " + grantResults);
        switch (requestCode) {
            // Matches the request code used in requestStoragePermission. When granted, the PDF
            // fetch starts and the snackbar appears while that request is still running.
            case 1002:{
                // Received permission result for storage permission.
                Log.d(TAG, "Received response for read/write external storage permissions request");
                // Check if the only required permission has been granted
                if (AccountPrefs.allZero(grantResults)) {
                    // Storage permissions have been granted, show PDF report
                    showPdfReport();
                    AppUtils.showSnackbar(coordinatorLayout, getString(R.string.permission_available_storage));
                } else {
                    Log.d(TAG, "Storage permissions were NOT granted");
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.permissions_not_granted));
                }
                break;
            }
            default: {
                // Codes other than 1002 go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    protected void logReportCreationTime() {
        // Divides by 1000d so the fraction survives; for example, 2500 ms gives 2.5 seconds, where
        // integer division would give 2.
        double seconds = elapsedTimeMillis / 1000d;
        // Log creation time to Crashlytics Answers
        String eventName = getString(R.string.ga_event_report_create_time);
        CustomEvent event = new CustomEvent(eventName);

        event.putCustomAttribute("permalink", permalink);
        event.putCustomAttribute("type", reportType);
        event.putCustomAttribute("time", seconds);
        Answers.getInstance().logCustom(event);

        Log.d(TAG, "It took " + seconds + " seconds to create report with permalink " + permalink + " of type " + reportType);
    }

    protected void showProgress() {
        // Only shows the progress view; nothing in this class hides it again.
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the options menu to be prepared again, so its items follow alertMeEnabled and
     * teaser.
     */
    protected void updateOptionsMenu() {
        supportInvalidateOptionsMenu();
    }

    /**
     * Makes the layout's toolbar the action bar, with the home button shown as up. A non-null
     * title replaces the screen title on it.
     */
    protected void setUpToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (title != null) {
                actionBar.setTitle(title);
            }
        }
    }

    /**
     * Shows a blocking progress dialog and sends the monitor request. Every outcome hides the
     * dialog and calls updateOptionsMenu, so the Alert Me item follows alertMeEnabled. The flag
     * ends up true only when activation succeeds with status 200; every error path sets it to
     * false.
     */
    public void toggleAlertMe(String permalink, boolean activate) {
        String title;
        String message;
        if (activate) {
            title = getString(R.string.please_wait);
            message = getString(R.string.enabling_alert_me);
        } else {
            title = getString(R.string.please_wait);
            message = getString(R.string.disabling_alert_me);
        }
        showProgressDialog(title, message);

        // The permalink goes both into the path and into the call's own parameters.
        String url = "https://www.search.example/api/v4/report_monitors/" + permalink + ".json";
        Log.d(TAG, "Will attempt to enable/disable report monitoring with URL: " + url);
        // Prepare the Retrofit call
        Call<MonitorReportResponse> call = RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService()
                .enableAlertMe(url, permalink, activate);

        // Asynchronously execute HTTP request
        call.enqueue(new Callback<MonitorReportResponse>() {
            @Override
            public void onResponse(Call<MonitorReportResponse> call, Response<MonitorReportResponse> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    MonitorReportResponse monitorReportResponse = response.body();

                    // An HTTP success is not enough: the body, its meta and a meta status of 200
                    // are all required, or the error branch runs.
                    if (monitorReportResponse != null && monitorReportResponse.getMeta() != null && monitorReportResponse.getMeta().getStatus(TAG) == 200) {
                        // All good, show message that alert me activation was successful
                        if (!activate) {
                            AppUtils.showSnackbar(coordinatorLayout, getString(R.string.message_alert_me_disabled));
                            alertMeEnabled = false;
                        } else {
                            AppUtils.showSnackbar(coordinatorLayout, getString(R.string.message_alert_me_enabled));
                            alertMeEnabled = true;
                        }
                    } else {
                        if (!activate) {
                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_alert_me_disable));
                            alertMeEnabled = false;
                        } else {
                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_alert_me_enable));
                            alertMeEnabled = false;
                        }
                    }
                } else {
                    // Unsuccessful response is treated as the alert limit being reached
                    String errorMsg = getString(R.string.error_alert_me_limit);
                    AppUtils.showErrorSnackbar(coordinatorLayout, errorMsg);
                    alertMeEnabled = false;
                }
                // Refreshes the menu so the Alert Me title and icon match the new flag.
                updateOptionsMenu();
            }

            @Override
            public void onFailure(Call<MonitorReportResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                hideProgressDialog();
                // A network failure sets the flag to false whichever way the toggle was going.
                alertMeEnabled = false;
                AppUtils.logErrorWithException(TAG, "Error enabling/disabling report monitoring", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));

                updateOptionsMenu();
            }
        });
    }

    @Override
    protected void reloadReport(boolean useCache) {
        // Base behaviour only logs. useCache is true from the refresh item and false after a
        // successful upgrade.
        Log.v(TAG, "Will try to reload the report after upgrading to a subscription");
    }

    /**
     * Each round shows the progress dialog, asks the server for the PDF's URL and hides the dialog
     * when answered. A 200 status with a URL starts the download. Any other body schedules this
     * method to run again, so rounds repeat until a 200 status, an unsuccessful HTTP response or a
     * network failure ends them.
     */
    protected void showPdfReport() {
        String title = getString(R.string.please_wait);
        String message = getString(R.string.retrieving_pdf_report);
        showProgressDialog(title, message);
        Log.d(TAG, "Will attempt to show the PDF report");

        // Prepare the Retrofit call
        String url = "https://www.search.example/api/v4/reports/" + permalink + "/pdf";
        Call<PDFResponse> call = RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService()
                .viewPDFReport(url);

        // Asynchronously execute HTTP request
        call.enqueue(new Callback<PDFResponse>() {
            @Override
            public void onResponse(Call<PDFResponse> call, Response<PDFResponse> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    PDFResponse pdfResponse = response.body();
                    if ((pdfResponse != null && pdfResponse.getMeta() != null && pdfResponse.getMeta().getStatus(TAG) == 200)) {
                        // A 200 status with an empty URL ends the chain without a download or a
                        // message.
                        String urlString = pdfResponse.getUrl();
                        if (!TextUtils.isEmpty(urlString)) {
                            downloadPdf(urlString);
                        }
                    } else {
                        try {
                            //Poll for PDF report view
                            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                            // The delay is in milliseconds: the remote config value is the
                            // default, and a server rate is given in seconds. For example, a rate
                            // of 3 gives 3000 ms, while 0 or a negative rate keeps the remote
                            // config value.
                            int pollingRate = (int) firebaseRemoteConfig.getLong("default_report_polling_rate");

                            if (pdfResponse != null && pdfResponse.getPolling() != null) {
                                int newRate = pdfResponse.getPolling().getRate();
                                if (newRate > 0) {
                                    pollingRate = newRate * 1000;
                                }
                            }
                            // new Handler() binds to the calling thread's looper, which here is
                            // the thread the Retrofit callback runs on.
                            pollHandler = new Handler();

                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    showPdfReport();
                                }
                            };
                            // The delayed run re-enters showPdfReport, which shows the progress
                            // dialog again for the next round.
                            pollHandler.postDelayed(run, pollingRate);
                        } catch (Exception e) {
                            // An exception here stops polling; it is only logged and the user gets
                            // no message.
                            AppUtils.logErrorWithException(TAG, "Error while polling to view PDF", e);
                        }
                    }
                } else {
                    // An unsuccessful HTTP response ends the chain with an error snackbar and no
                    // retry.
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_viewing_pdf));
                }
            }

            @Override
            public void onFailure(Call<PDFResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                hideProgressDialog();
                AppUtils.logErrorWithException(TAG, "Error viewing PDF", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });

    }

    /**
     * Both paths end in requestPermissions with code 1002, answered in onRequestPermissionsResult.
     * If the rationale dialog is cancelled, nothing is requested and the PDF flow stops there.
     */
    protected void requestStoragePermission(final Activity context) {
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (showRationale) {
            Log.d(TAG, "Displaying storage permission rationale to provide additional context");
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_DialogOverlay);

            builder.setIcon(R.mipmap.ic_launcher).setTitle(R.string.dialog_title_permission_request);
            builder.setMessage(R.string.permission_rationale_storage)
                    .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Request permission
                            ActivityCompat.requestPermissions(context, STORAGE_PERMISSIONS, 1002);
                        }
                    })
                    .setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.dismiss();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // Storage permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 1002);
        }
    }

    /**
     * With the storage permission already granted the fetch starts at once; otherwise it resumes
     * only if the permission result for code 1002 comes back granted.
     */
    public void viewPdf(Activity context) {
        // If permission has not been granted, request permission via a dialog.
        Log.d(TAG, "View PDF action menu pressed. Checking permissions");
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Storage permissions has NOT been granted. Requesting permissions");
            requestStoragePermission(context);
        } else {
            //Permission has been granted, proceed with download of PDF report
            Log.d(TAG, "Storage permissions have already been granted. Downloading PDF");
            showPdfReport();
        }
    }

    protected void downloadPdf(String urlString) {
        try {
            // The file name is the pdf_file_report_suffix string with the permalink and ".pdf"
            // appended. The catch covers failures to start the task, not errors inside the
            // download.
            new PdfDownloadTask().execute(urlString, getString(R.string.pdf_file_report_suffix) + permalink + ".pdf");
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error downloading PDF report", e);
            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_downloading_pdf));
        }
    }

    protected void launchPdfViewer(String fileName) {
        try {
            // Looks up the file under the same external storage root that PdfDownloadTask writes
            // to.
            File pdfFile = new File(Environment.getExternalStorageDirectory(), fileName);

            Log.d(TAG, "Launching file");
            Log.d(TAG, "Launched file name: " + pdfFile.getName());
            Log.d(TAG, "Launched file absolute path: " + pdfFile.getAbsolutePath());
            Log.d(TAG, "Launched file canonical path: " + pdfFile.getCanonicalPath());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");

            // NO_HISTORY keeps the viewer activity out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivity(Intent.createChooser(intent, getString(R.string.prompt_pdf_viewer)));
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error launching PDF viewer", e);
            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_no_default_pdf_viewer));
        }
    }

    /**
     * Follows the same polling pattern as showPdfReport, with send_email=true in the URL. A 200
     * status ends the chain with a confirmation. The parameter is final so the retry Runnable can
     * capture it, and it hides the field of the same name.
     */
    protected void sendPdfViaEmail(final String permalink) {
        String title = getString(R.string.please_wait);
        String message = getString(R.string.sending_pdf_report);
        showProgressDialog(title, message);
        Log.d(TAG, "Will attempt to send report via email");

        // Prepare the Retrofit call
        String url = "https://www.search.example/api/v4/reports/" + permalink + "/pdf?send_email=true";
        Call<PDFResponse> call = RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService()
                .sendPDFReportViaEmail(url);

        // Asynchronously execute HTTP request
        call.enqueue(new Callback<PDFResponse>() {
            @Override
            public void onResponse(Call<PDFResponse> call, Response<PDFResponse> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    PDFResponse pdfResponse = response.body();

                    // Only a 200 meta status counts as sent; any other body starts another round.
                    if (pdfResponse != null && pdfResponse.getMeta() != null && pdfResponse.getMeta().getStatus(TAG) == 200) {
                        // All good, show message that report was sent via email
                        AppUtils.showSnackbar(coordinatorLayout, getString(R.string.message_pdf_report_sent_via_email));
                    } else {
                        try {
                            //Poll for sending PDF via email
                            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                            int pollingRate = (int) firebaseRemoteConfig.getLong("default_report_polling_rate");

                            if (pdfResponse != null && pdfResponse.getPolling() != null) {
                                int newRate = pdfResponse.getPolling().getRate();
                                if (newRate > 0) {
                                    // Same conversion as in showPdfReport: the server rate is in
                                    // seconds, and a value of 0 or less keeps the remote config
                                    // default.
                                    pollingRate = newRate * 1000;
                                }
                            }
                            pollHandler = new Handler();

                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    // Each retry sends the whole email request again with the same
                                    // permalink.
                                    sendPdfViaEmail(permalink);
                                }
                            };
                            pollHandler.postDelayed(run, pollingRate);
                        } catch (Exception e) {
                            AppUtils.logErrorWithException(TAG, "Error while polling to send PDF report via email", e);
                        }
                    }
                } else {
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_sending_pdf_via_email));
                }
            }

            @Override
            public void onFailure(Call<PDFResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                hideProgressDialog();
                AppUtils.logErrorWithException(TAG, "Error sending Person Report via email", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });

    }

    /**
     * Params: [0] is the download URL, [1] is the file name under the external storage root.
     * fileName is null if creating the file throws or the download fails, and onPostExecute then
     * shows the download error instead of opening a viewer.
     */
    protected class PdfDownloadTask extends AsyncTask<String, Void, Void> {

        /**
         * Read in onPostExecute, which runs after doInBackground, so the write in the background
         * is seen before the read.
         */
        private String fileName;

        @Override
        protected Void doInBackground(String... params) {
            String urlString = params[0];
            String pdfFileName = params[1];
            File file = new File(Environment.getExternalStorageDirectory(), pdfFileName);
            try {
                file.createNewFile();

                Log.d(TAG, "File created!");
                Log.d(TAG, "File name: " + file.getName());
                Log.d(TAG, "File absolute path: " + file.getAbsolutePath());
                Log.d(TAG, "File canonical path: " + file.getCanonicalPath());

                fileName = file.getName();
            } catch (IOException e) {
                AppUtils.logErrorWithException(TAG, "Error creating PDF file", e);
            }

            // The download is tried even when creating the file threw; a false result clears
            // fileName either way.
            if (!FileDownloader.download(urlString, file)) {
                fileName = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // launch PDF viewer
            if (fileName != null) {
                launchPdfViewer(fileName);
            } else {
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_downloading_pdf));
            }
        }
    }

    /**
     * Maps the four known report types, ignoring case, to their help text. A null or unknown type
     * returns early and leaves helpMessage as it was.
     */
    protected void setHelpText(String reportType) {
        if (reportType != null) {
            String message;
            if (reportType.equalsIgnoreCase("detailed_person_report")) {
                message = getString(R.string.help_report_person);
            } else if (reportType.equalsIgnoreCase("social_network_report")) {
                message = getString(R.string.help_report_email);
            } else if (reportType.equalsIgnoreCase("reverse_phone_report")) {
                message = getString(R.string.help_report_phone);
            } else if (reportType.equalsIgnoreCase("property_report")) {
                message = getString(R.string.help_report_property);
            } else {
                return;
            }
            helpMessage = message;
        }
    }

    /**
     * Uses the same four-way mapping for the screen title; null or unknown types keep the current
     * title.
     */
    protected void setReportTitle(String reportType) {
        if (reportType != null) {
            int titleResourceId;
            if (reportType.equalsIgnoreCase("detailed_person_report")) {
                titleResourceId = R.string.title_activity_report_person;
            } else if (reportType.equalsIgnoreCase("social_network_report")) {
                titleResourceId = R.string.title_activity_report_email;
            } else if (reportType.equalsIgnoreCase("reverse_phone_report")) {
                titleResourceId = R.string.title_activity_report_phone;
            } else if (reportType.equalsIgnoreCase("property_report")) {
                titleResourceId = R.string.title_activity_report_property;
            } else {
                return;
            }
            setTitle(titleResourceId);
        }
    }

    /**
     * Previews match the type ignoring case, but full reports need an exact match, so
     * "Detailed_Person_Report" gives a name only as a preview. An unknown type returns null, and a
     * null reportType throws.
     */
    protected String getScreenName(boolean isPreview, String reportType) {
        int resourceId;
        if (isPreview) {
            if (reportType.equalsIgnoreCase("detailed_person_report")) {
                resourceId = R.string.ga_screen_name_teaser_report_person;
            } else if (reportType.equalsIgnoreCase("social_network_report")) {
                resourceId = R.string.ga_screen_name_teaser_report_email;
            } else if (reportType.equalsIgnoreCase("reverse_phone_report")) {
                resourceId = R.string.ga_screen_name_teaser_report_phone;
            } else if (reportType.equalsIgnoreCase("property_report")) {
                resourceId = R.string.ga_screen_name_teaser_report_property;
            } else {
                return null;
            }
        } else {
            if (reportType.equals("detailed_person_report")) {
                resourceId = R.string.ga_screen_name_report_person;
            } else if (reportType.equals("social_network_report")) {
                resourceId = R.string.ga_screen_name_report_email;
            } else if (reportType.equals("reverse_phone_report")) {
                resourceId = R.string.ga_screen_name_report_phone;
            } else if (reportType.equals("property_report")) {
                resourceId = R.string.ga_screen_name_report_property;
            } else {
                return null;
            }
        }
        return getString(resourceId);
    }

    protected void buildReportUrl(String permalink) {
        // The default URL; the debug preferences below can swap the base.
        String url = "https://www.search.example/api/v4/reports/" + permalink + ".json";

        // Reads the preferences file named after the package, the same one showFeedbackOnboarding
        // uses.
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        boolean useAlternateUrl = sharedPreferences.getBoolean("preference_debug_use_alt_url", false);
        String alternateUrl = sharedPreferences.getString("preference_debug_alt_url", "https://tunnel.search.example/api/v4/");
        if (useAlternateUrl) {
            url = alternateUrl + "reports/" + permalink + ".json";
        }

        Log.d(TAG, "Report URL created: " + url);
        reportUrl = url;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    /**
     * Parses with US as the default region and formats in the style the number was typed. Null,
     * empty or unparsable input returns the "not available" label.
     */
    protected String formatPhoneNumber(String plainPhoneNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String phoneNumber = getString(R.string.label_not_available);
        if (!TextUtils.isEmpty(plainPhoneNumber)) {
            try {
                phoneNumber = phoneUtil.formatInOriginalFormat(phoneUtil.parse(plainPhoneNumber, "US"), "US");
            } catch (NumberParseException e) {
                AppUtils.logErrorWithException(TAG, "Error formatting phone number", e);
            }
        }
        return phoneNumber;
    }

    protected List<UpgradeOption> getUpgradeOptions() {
        return upgradeOptions;
    }

    protected void loadUpgradeOptions() {
        // Sends the request only while no options are stored. A failed request leaves the field
        // null, so a later call tries again.
        if (upgradeOptions == null) {
            Map<String, String> params = AppUtils.buildDeviceParams(this);
            // device_type is added to the standard device parameters from AppUtils.
            params.put("device_type", "google");

            Call<SubscriptionOptionResponse> call = RetroFitSingleton.getInstance(getApplicationContext())
                    .getJsonWebService().getSubscriptionOptions(params);

            call.enqueue(new Callback<SubscriptionOptionResponse>() {
                @Override
                public void onResponse(Call<SubscriptionOptionResponse> call, Response<SubscriptionOptionResponse> response) {
                    if (response.isSuccessful()) {
                        SubscriptionOptionResponse subscriptionOptionResponse = response.body();
                        if (subscriptionOptionResponse != null && subscriptionOptionResponse.getMeta() != null && subscriptionOptionResponse.getMeta().getStatus(TAG) == 200) {
                            if (subscriptionOptionResponse.getSubscription() != null) {
                                Subscription subscription = subscriptionOptionResponse.getSubscription();

                                // Save upgrade options
                                if (upgradeOptions != null) {
                                    upgradeOptions.clear();
                                }
                                // Replaces the list with the one the subscription returned.
                                upgradeOptions = subscription.getUpgradeOptions();
                                Log.d(TAG, "Retrieved " + upgradeOptions.size() + " upgrade options");
                            } else {
                                AppUtils.logError(TAG, "Error getting subscription upgrade options");
                            }
                        } else {
                            AppUtils.logError(TAG, "Error getting subscription upgrade options, response or meta is null");
                        }
                    } else {

                        //Response wasn't successful, will not notify user
                        AppUtils.logError(TAG, "Error getting subscription upgrade options");
                    }
                }

                @Override
                public void onFailure(Call<SubscriptionOptionResponse> call, Throwable t) {
                    AppUtils.logNetworkFailure(call.request(), t);
                    AppUtils.logErrorWithException(TAG, "Error getting subscription upgrade options", t);
                    // Only a network failure reaches the user; every other error is just logged.
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                }
            });
        }
    }

    /**
     * Copies the subscription state and the monthly counts from the stored account. If the account
     * or its subscription info is missing, only a warning is logged and the fields keep their
     * earlier values.
     */
    protected void loadAccountState() {
        Account account = AccountPrefs.loadAccount(this);
        if (account != null) {
            SubscriptionInfo subscriptionInfo = account.getSubscriptionInfo();
            if (subscriptionInfo != null) {
                subscriptionState = subscriptionInfo.getSubscriptionState();
                Log.d(TAG, "Account state: " + subscriptionState);

                monthlyReportLimit = subscriptionInfo.getMonthlyReportLimit();
                monthlyReportsRemaining = subscriptionInfo.getMonthlyReportsRemaining();
                Log.d(TAG, monthlyReportsRemaining + " of " + monthlyReportLimit + " reports remaining");
            } else {
                AppUtils.logWarning(TAG, "Subscription information is null");
            }
        } else {
            AppUtils.logWarning(TAG, "Account is null");
        }
    }

    /**
     * position indexes reportData's feedback section names. An empty list leaves
     * feedbackSectionName unchanged, and an out-of-range position or a null reportData is caught
     * and logged the same way.
     */
    protected void selectFeedbackSection(int position) {
        try {
            if (reportData.getFeedbackSectionNames() != null && reportData.getFeedbackSectionNames().size() > 0) {
                feedbackSectionName = reportData.getFeedbackSectionNames().get(position);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error occurred while setting feedback section name", e);
        }
    }

    protected void showFeedbackOnboarding() {
        // The account, its subscription info and its staff info are used without null checks, so
        // all three must be stored before this runs.
        Account account = AccountPrefs.loadAccount(this);
        String subscriptionState = account.getSubscriptionInfo().getSubscriptionState();

        boolean staff = account.getStaffInfo().isStaff();
        boolean admin = account.getStaffInfo().isAdmin();

        // The feedback button is shown only on detailed person reports, and only for accounts with
        // an "Active" subscription state (any case) or staff or admin status.
        if (reportType.equalsIgnoreCase("detailed_person_report") && (subscriptionState.equalsIgnoreCase("Active") || staff || admin)) {
            feedbackButton.setVisibility(View.VISIBLE);

            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            // The preference defaults to true and is set to false right after the prompt is first
            // shown, so the prompt appears once per install.
            boolean promptForFeedback = sharedPreferences.getBoolean("preference_prompt_for_person_report_feedback", true);
            if (promptForFeedback) {
                int feedbackOnboardingBackgroundColor = ContextCompat.getColor(this, R.color.feedback_onboarding_background);
                MaterialTapTargetPrompt.Builder feedbackOnboarding = new MaterialTapTargetPrompt.Builder(this)
                        .setTarget(findViewById(R.id.fab_feedback))
                        .setBackgroundColour(feedbackOnboardingBackgroundColor)
                        .setPrimaryText(R.string.feedback_onboarding_title)
                        .setSecondaryText(R.string.feedback_onboarding_subtitle)
                        .setAutoDismiss(true);
                feedbackOnboarding.show();

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("preference_prompt_for_person_report_feedback", false);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
            }
        }

    }
}
