/*
 * Hosts a report screen. It builds the toolbar, list, progress and empty-state views, a
 * table-of-contents panel and an elapsed-time chronometer, and it fills the options menu from the
 * report type and the alert and comment flags. It reads reportType, permalink and title but never
 * assigns them, so they must be set before the menu is prepared or a PDF is requested. The PDF
 * path starts in showPdfReport, which polls the server through pollHandler until the status is
 * 200. Then downloadPdf starts a PdfDownloadTask, which writes the file to external storage and
 * calls openPdf on success. A storage-permission grant with request code 1002 re-enters the PDF
 * flow, a purchase result with code 40001 calls reloadReport, and pollHandler is shared by PDF
 * polling and delayed scrolling until onDestroy clears it.
 */
package com.elmetia.android.view.report;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmetia.android.AppConstants;
import com.elmetia.android.adapter.ReportAdapter;
import com.elmetia.android.item.PersonRecord;
import com.elmetia.android.item.TocEntry;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.report.PDFResponse;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.util.FileDownloader;
import com.elmetia.android.view.InAppPurchaseActivity;
import com.elmetia.android.view.custom.BVRecyclerView;
import com.elmetia.android.view.custom.SnappingLinearLayoutManager;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.elmetia.android.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public abstract class ReportActivity extends InAppPurchaseActivity {
    private static final String LOG_TAG = ReportActivity.class.getSimpleName();
    /**
     * Added to the list while the table of contents is open and removed when it closes, so the
     * list ignores touches in between.
     */
    protected RecyclerView.OnItemTouchListener noOpTouchListener = new NoOpTouchListener();

    private static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * alertAvailable decides whether the alert item appears at all, and alertEnabled picks its
     * enable or disable label and icon. Neither is consulted for reverse phone reports.
     */
    protected boolean alertAvailable;
    protected boolean alertEnabled;
    /**
     * When true, the add-comment item is left out of reverse phone report menus.
     */
    protected boolean hasComment;
    /**
     * Holds the handler of the most recent poll or delayed scroll; each use replaces it with a new
     * Handler, so onDestroy clears only whichever one is current.
     */
    protected Handler pollHandler;
    /** Set in onDestroy, so that an answer arriving later schedules no more polls. */
    protected boolean destroyed;
    /**
     * Compared case-insensitively with report type names, and it must be non-null by the time the
     * options menu is prepared, since equalsIgnoreCase is called on it.
     */
    protected String reportType;
    /**
     * Identifies the report in the PDF request path, in the downloaded file name and in every
     * analytics event.
     */
    protected String permalink;
    /**
     * Backs the adapter. The scroll listener indexes it with the first visible adapter position,
     * so it must stay in step with what the adapter shows.
     */
    protected List<Object> items;
    protected int reportStatus;
    /**
     * Only one of gridLayoutManager and linearLayoutManager is created, chosen by the tablet flag
     * in setupRecyclerView; the other stays null.
     */
    private GridLayoutManager gridLayoutManager;
    protected ReportAdapter adapter;
    protected SnappingLinearLayoutManager linearLayoutManager;
    protected FloatingActionButton fab;

    protected ActionBar actionBar;
    /**
     * Shown in the toolbar while the first visible item is not a PersonRecord. While it is null,
     * the scroll listener leaves the toolbar title alone.
     */
    protected String title;
    protected BVRecyclerView recyclerView;
    protected ProgressBar progressBar;
    protected TextView emptyView;
    protected LinearLayout tocContainer;
    protected ScrollView tocScrollView;
    protected LinearLayout tocLayout;

    protected Chronometer chronometer;
    /**
     * Milliseconds since the chronometer base, updated on each tick and read by
     * logReportCreateTime; it stays 0 if no tick has happened.
     */
    protected long elapsedTime;

    /**
     * These use the default locale's symbols. In a US locale, currencyFormat turns 1234.5 into
     * $1,234.5, integerFormat turns 1234567 into 1,234,567 and decimalFormat turns 3.14 into 3.1.
     */
    protected DecimalFormat currencyFormat;
    protected DecimalFormat integerFormat;
    protected DecimalFormat decimalFormat;

    /**
     * Fixed to Locale.US, so parsing and output do not follow the device locale. formatDate
     * converts text in the isoDateFormat pattern into the usDateFormat pattern.
     */
    protected SimpleDateFormat isoDateFormat;
    protected SimpleDateFormat usDateFormat;
    protected SimpleDateFormat compactDateFormat;


    /**
     * Runs before onCreate, so items and every formatter exist before any view or callback uses
     * them.
     */
    public ReportActivity() {
        // Defaults.
        items = new LinkedList<>();
        currencyFormat = new DecimalFormat("$#,###,###.##");
        integerFormat = new DecimalFormat("#,###,###");
        decimalFormat = new DecimalFormat("#.#");
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        usDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        compactDateFormat = new SimpleDateFormat("yyyyddMM", Locale.US);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps items from piling up, since this runs each time the menu is
        // prepared.
        menu.clear();
        // Above HONEYCOMB (API 11), items also get show-as-action placement. API 11 itself and
        // lower take the else branch, which adds the same items with the same ids but no
        // placement.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            if (!reportType.equalsIgnoreCase("reverse_phone_report")) {
                if (alertAvailable) {
                    // The same item id 1 carries either label, so one id serves both the enable
                    // and the disable direction.
                    MenuItem item = alertEnabled
                            ? menu.add(Menu.NONE, 1, Menu.NONE, R.string.action_disable_alert_me)
                            .setIcon(R.drawable.ic_action_monitoring_active)
                            : menu.add(Menu.NONE, 1, Menu.NONE, R.string.action_enable_alert_me)
                            .setIcon(R.drawable.ic_action_monitoring_inactive);

                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }

            // Id 3. Reverse phone reports offer it only until a comment exists.
            if (reportType.equalsIgnoreCase("reverse_phone_report") && !hasComment) {
                MenuItem item = menu.add(Menu.NONE, 3, Menu.NONE, R.string.action_add_comment)
                        .setIcon(R.drawable.ic_comment);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            // Ids 2 and 4 are the PDF actions, kept in the overflow menu, and only detailed person
            // reports get them.
            if (reportType.equalsIgnoreCase("detailed_person_report")) {
                MenuItem sendPdf = menu.add(Menu.NONE, 2, Menu.NONE, R.string.action_send_pdf);
                sendPdf.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

                MenuItem viewPdf = menu.add(Menu.NONE, 4, Menu.NONE, R.string.action_view_pdf);
                viewPdf.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }

            // Help, id 5, is added for every report type.
            MenuItem helpItem = menu.add(Menu.NONE, 5, Menu.NONE, R.string.action_help)
                    .setIcon(R.drawable.ic_help_outline_white);
            helpItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
            if (!reportType.equalsIgnoreCase("reverse_phone_report")) {
                if (alertAvailable) {
                    if (alertEnabled) {
                        menu.add(Menu.NONE, 1, Menu.NONE, R.string.action_disable_alert_me)
                                .setIcon(R.drawable.ic_action_monitoring_active);
                    } else {
                        menu.add(Menu.NONE, 1, Menu.NONE, R.string.action_enable_alert_me)
                                .setIcon(R.drawable.ic_action_monitoring_inactive);
                    }
                }
            }

            if (reportType.equalsIgnoreCase("reverse_phone_report") && !hasComment) {
                menu.add(Menu.NONE, 3, Menu.NONE, R.string.action_add_comment)
                        .setIcon(R.drawable.ic_comment);
            }

            if (reportType.equalsIgnoreCase("detailed_person_report")) {
                menu.add(Menu.NONE, 2, Menu.NONE, R.string.action_send_pdf);
                menu.add(Menu.NONE, 4, Menu.NONE, R.string.action_view_pdf);
            }

            menu.add(Menu.NONE, 5, Menu.NONE, R.string.action_help)
                    .setIcon(R.drawable.ic_help_outline_white);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(LOG_TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", " + intent + ")");

        // Request code 40001 is the purchase flow. On RESULT_OK the report is reloaded; any other
        // result leaves it as is. Every request code still reaches super afterwards.
        if (requestCode == 40001) {
            Log.d(LOG_TAG, "Result code: " + resultCode);
            if (resultCode == RESULT_OK) {
                // This means the user just now made a full report purchase.
                Log.d(LOG_TAG, "Will try to reload as a full report");
                reloadReport(false);
            } else {
                Log.d(LOG_TAG, "User did not upgraded to a paid subscription, will not reload report");
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(LOG_TAG, "onRequestPermissionsResult - requestCode: " + requestCode + " permissions:" + permissions + " grantResults: " + grantResults);

        switch (requestCode) {
            case 1002:
                Log.d(LOG_TAG, "Received response for read/write external storage permissions request");
                // Android reports a granted permission as 0 (PERMISSION_GRANTED), so all-zero
                // results mean storage access was given and the PDF flow restarts.
                if (AccountPrefs.allZero(grantResults)) {
                    showPdfReport();
                    AppUtils.showSnackbar(coordinatorLayout, getString(R.string.permission_available_storage));
                } else {
                    Log.d(LOG_TAG, "Storage permissions were NOT granted");
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.permissions_not_granted));
                }
                break;
            default:
                // Other request codes go to the parent class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void smoothScrollToPosition(final int position) {
        Log.d(LOG_TAG, "Smooth scrolling to position " + position);
        if (recyclerView != null) {
            // Jumps to the position at once, then smooth-scrolls to the same position 250 ms later
            // on pollHandler.
            recyclerView.scrollToPosition(position);

            // pollHandler is shared with PDF polling. Replacing it here does not cancel anything
            // already posted on the previous handler.
            pollHandler = new Handler();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(position);
                }
            };
            pollHandler.postDelayed(run, 250l);

        }

        // Runs even when the list is null, so a tap on a contents entry always closes the panel.
        hideToc();
    }

    /**
     * These view-state helpers need initViews to have run first, since they touch its views
     * directly. showProgress and hideMessage leave the list's visibility unchanged.
     */
    protected void showProgress(String message) {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setText(message);
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void hideMessage() {
        progressBar.setVisibility(View.GONE);
        emptyView.setText("");
        emptyView.setVisibility(View.GONE);
    }

    protected void showList() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * showEmptyState and showErrorState differ only in the message string; both hide the list and
     * the spinner.
     */
    protected void showEmptyState() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setText(getString(R.string.empty_report_data));
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void showErrorState() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setText(getString(R.string.empty_report_error));
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Only logs here; because it is protected, a subclass can override it to perform the fetch.
     */
    protected void fetchFullReport(String fullReportPermalink) {
        Log.d(LOG_TAG, "Will attempt to get full report with permalink: " + fullReportPermalink);
    }

    protected void initViews() {
        // coordinatorLayout is an inherited field. Every snackbar in this class is attached to it,
        // so it is looked up first.
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        // Toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress_bar);
        emptyView = findViewById(android.R.id.empty);

        tocContainer = findViewById(R.id.layout_toc_container);
        tocScrollView = findViewById(R.id.scroll_view_toc);
        tocLayout = findViewById(R.id.layout_toc);

        // All four areas start hidden; the show helpers and toggleToc reveal them later.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        tocContainer.setVisibility(View.GONE);

        // RecyclerView.
        adapter = new ReportAdapter(items);
        // The adapter is assigned before the layout manager is set up, because the tablet span
        // lookup reads the adapter's view types whenever layout runs.
        setupRecyclerView();
        recyclerView.setAdapter(adapter);

        // FAB.
        fab = findViewById(R.id.fab);
        // The FAB stays hidden until populateToc fills the table of contents.
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }

        setupChronometer();
    }

    protected void setupChronometer() {
        chronometer = findViewById(R.id.chronometer);
        chronometer.setFormat(AppConstants.TIMER_FORMAT);
        // The base is now, so elapsed times count from this setup, not from activity creation.
        // Ticks only arrive once the chronometer is started.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long elapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
                elapsedTime = elapsed;
                // elapsed / 100 is integer division, so 4500 ms logs 45.
                Log.d(LOG_TAG, "Report create elapsed time: " + elapsed / 100);

                // 120000 ms is two minutes. Once past it, every later tick logs the timeout event
                // again, both to the tracker and to Answers.
                if(elapsed > 120000L){
                    AppUtils.trackEvent(ReportActivity.this, getString(R.string.ga_category_report), getString(R.string.ga_event_report_timeout), permalink);

                    CustomEvent event = new CustomEvent(getString(R.string.ga_event_report_timeout));
                    event.putCustomAttribute("type", reportType);
                    event.putCustomAttribute("permalink", permalink);
                    Answers.getInstance().logCustom(event);
                }
            }
        });
    }

    protected void setupRecyclerView() {
        // Tablets get a two-column grid; other devices get a single snapping column.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

        // Orientation is read once here and captured by the span lookup, so a rotation only takes
        // effect when this method runs again.
        final int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(LOG_TAG, "Orientation is portrait");
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(LOG_TAG, "Orientation is landscape");
        }


        if (isTablet) {
            gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The list is rebuilt on every call. Items whose view type is in it take span
                    // 1, which is half the row; every other type takes both columns. For example,
                    // in portrait type 105 is not listed and fills the row, while in landscape it
                    // shares a row with a neighbour.
                    List<Integer> fullSpanViewRecords = new ArrayList<>();
                    fullSpanViewRecords.add(116);
                    fullSpanViewRecords.add(114);
                    fullSpanViewRecords.add(123);
                    fullSpanViewRecords.add(110);
                    fullSpanViewRecords.add(118);
                    fullSpanViewRecords.add(126);
                    fullSpanViewRecords.add(124);
                    fullSpanViewRecords.add(117);
                    fullSpanViewRecords.add(115);
                    fullSpanViewRecords.add(125);
                    fullSpanViewRecords.add(112);
                    fullSpanViewRecords.add(122);


                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        fullSpanViewRecords.add(105);
                    }
                    fullSpanViewRecords.add(134);

                    return fullSpanViewRecords.contains(adapter.getItemViewType(position)) ? 1 : 2;
                }
            });

            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);

        } else {
            linearLayoutManager = new SnappingLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The toolbar title follows the first visible item: a PersonRecord shows the
                // activity title, and anything else shows the stored title.
                if (actionBar != null) {
                    if (title != null) {
                        // isTablet picks the manager that was actually created, since the other
                        // one is null.
                        int firstVisibleItem = isTablet ? gridLayoutManager.findFirstVisibleItemPosition() : linearLayoutManager.findFirstVisibleItemPosition();

                        Object object = items.get(firstVisibleItem);
                        if (object instanceof PersonRecord) {
                            actionBar.setTitle(getTitle());
                        } else {
                            actionBar.setTitle(title);
                        }
                    }
                }
            }
        });
    }

    protected void populateToc(final Context context, List<TocEntry> entries) {
        if (tocContainer != null && tocLayout != null) {
            // Each entry adds one inflated row. Rows are appended without clearing tocLayout, so a
            // second call adds a second set.
            for (final TocEntry entry : entries) {

                View view = LayoutInflater.from(context)
                        .inflate(R.layout.view_toc_menu_item, null);

                TextView textViewTitle = view.findViewById(R.id.text_view_title);
                textViewTitle.setText(entry.getTitle());
                textViewTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entries with a negative position are still shown, but tapping them does
                        // nothing.
                        if (entry.getPosition() >= 0) {
                            smoothScrollToPosition(entry.getPosition());
                        }
                    }
                });

                tocLayout.addView(view);
            }
        }
        // The FAB becomes visible even when the contents containers are missing.
        fab.setVisibility(View.VISIBLE);
    }

    protected void toggleToc() {
        if (tocContainer != null) {
            // Visibility is the only state kept: GONE means closed, and any other value is treated
            // as open and leads to hideToc.
            if (tocContainer.getVisibility() == View.GONE) {
                YoYo.with(Techniques.FadeInUp)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // Made visible at animation start so the fade-in can be seen. The
                                // FAB switches to a close icon, and list touches stay blocked
                                // until hideToc finishes.
                                tocContainer.setVisibility(View.VISIBLE);
                                fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_close));
                                recyclerView.addOnItemTouchListener(noOpTouchListener);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .delay(0)
                        .duration(300)
                        .playOn(tocContainer);
            } else {
                hideToc();
            }
        }
    }

    protected void hideToc() {
        // Used both for toggling and after a jump from a contents entry. The container is hidden,
        // the list icon restored and list touches re-enabled only when the fade-out ends.
        YoYo.with(Techniques.FadeOutDown)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tocContainer.setVisibility(View.GONE);
                        fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_list));
                        recyclerView.removeOnItemTouchListener(noOpTouchListener);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .delay(0)
                .duration(300)
                .playOn(tocContainer);
    }

    protected void onReportLoaded() {
        // No-op.
    }

    @Override
    public void onDestroy() {
        // Polls and scrolls still waiting on pollHandler end with the screen.
        destroyed = true;
        if (pollHandler != null) {
            // Passing null removes every pending callback and message on that handler.
            pollHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public int getReportStatus() {
        return reportStatus;
    }

    protected void logReportCreateTime() {
        // Converts milliseconds to seconds; for example, 4500 ms gives 4.5.
        double elapsed = elapsedTime / 1000d;

        CustomEvent event = new CustomEvent(getString(R.string.ga_event_report_create_time));
        event.putCustomAttribute("permalink", permalink);
        event.putCustomAttribute("type", reportType);
        event.putCustomAttribute("time", elapsed);
        Answers.getInstance().logCustom(event);

        Log.d(LOG_TAG, "It took " + elapsed + " seconds to create report with permalink " + permalink + " of type " + reportType);
    }



    /**
     * Parses yyyy-MM-dd text and rewrites it as MM/dd/yyyy. Null, empty or unparseable input
     * yields the not-available label, and a parse failure is only logged.
     */
    protected String formatDate(String date) {
        // Provide a default value.
        String value = getString(R.string.label_not_available);
        if (!TextUtils.isEmpty(date)) {
            try {
                Date parsedDate = isoDateFormat.parse(date);
                value = usDateFormat.format(parsedDate);
            } catch (ParseException e) {
                Log.d(LOG_TAG, "Error formatting date", e);
            }
        }
        return value;
    }

    /**
     * This method will retrieve the PDF report information from the web server.
     * If the report is ready for download by the time we make the request,
     * then it will be downloaded, otherwise it
     * will keep calling the server until it's ready.
     */
    protected void showPdfReport() {
        // First show an appropriate message to the user.
        showProgressDialog(getString(R.string.please_wait), getString(R.string.retrieving_pdf_report));

        // Now try to retrieve the PDF information from the web service.
        Log.d(LOG_TAG, "Will attempt to show the PDF report");
        // Each poll calls this method again, so the progress dialog is shown for every request and
        // hidden when that request's answer arrives.
        String url = "https://www.service.example/api/v4/reports/" + permalink + "/pdf";
        RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService()
                .viewPDFReport(url)
                .enqueue(new Callback<PDFResponse>() {
                    @Override
                    public void onResponse(Call<PDFResponse> call, Response<PDFResponse> response) {
                        hideProgressDialog();

                        if (response.isSuccessful()) {
                            PDFResponse pdfResponse = response.body();
                            // A missing body, a missing meta or any status other than 200 means
                            // the PDF is still being generated, so this branch schedules another
                            // request instead of reporting an error. Polling has no retry cap. It
                            // stops only on status 200, a non-successful HTTP response, a
                            // network failure or the end of the screen.
                            if (pdfResponse == null || pdfResponse.getMeta() == null || pdfResponse.getMeta().getStatus(LOG_TAG) != 200) {
                                // The report is still being generated so keep repeating the
                                // request until it has finished.
                                try {
                                    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                                    // The remote config value is a long cast to int and serves as
                                    // the fallback delay in milliseconds.
                                    int pollingRateMs = (int) remoteConfig.getLong("default_report_polling_rate");

                                    int updatedPollingRateMs = pollingRateMs;
                                    // A positive server rate is in seconds and overrides the
                                    // fallback: a rate of 3 gives 3000 ms. A zero, negative or
                                    // missing rate keeps the remote config delay.
                                    if (pdfResponse != null && pdfResponse.getPolling() != null && pdfResponse.getPolling().getRate() > 0) {
                                        updatedPollingRateMs = pdfResponse.getPolling().getRate() * 1000;
                                    }

                                    // This handler will delay the next call to server for X amount of time.
                                    pollHandler = new Handler();
                                    Runnable run = new Runnable() {
                                        @Override
                                        public void run() {
                                            showPdfReport();
                                        }
                                    };
                                    if (!destroyed) {
                                        pollHandler.postDelayed(run, updatedPollingRateMs);
                                    }

                                } catch (Exception e) {
                                    // Any exception while scheduling is logged and ends the
                                    // polling, since no further request gets posted.
                                    AppUtils.logErrorWithException(LOG_TAG, "Error while polling to view PDF", e);
                                }
                            } else {
                                // Here pdfResponse is non-null, because the first test rejected
                                // null. An empty URL ends the flow with no download and no
                                // message.
                                String url = pdfResponse.getUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    downloadPdf(url);
                                }
                            }
                        } else {
                            // A non-successful HTTP answer stops polling and shows an error.
                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_viewing_pdf));
                        }
                    }

                    @Override
                    public void onFailure(Call<PDFResponse> call, Throwable t) {
                        // Network failures also stop polling: the dialog is hidden and a network
                        // error is shown.
                        AppUtils.logNetworkFailure(call.request(), t);

                        hideProgressDialog();
                        AppUtils.logErrorWithException(LOG_TAG, "Error viewing PDF", t);
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                    }
                });
    }

    protected void downloadPdf(String url) {
        try {
            // The name is the suffix string followed by the permalink, so permalink abc gives the
            // suffix plus abc.pdf, the name the task later passes to openPdf.
            String fileName = getString(R.string.pdf_file_report_suffix) + permalink + ".pdf";
            // The download runs off the main thread. Only failures while starting the task are
            // caught here; download failures surface through the task itself.
            new PdfDownloadTask().execute(url, fileName);
        } catch (Exception e) {
            AppUtils.logErrorWithException(LOG_TAG, "Error downloading PDF report", e);
            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_downloading_pdf));
        }
    }

    protected void openPdf(String fileName) {
        try {
            // Resolved against the external storage root, the same directory PdfDownloadTask
            // writes to.
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            Log.d(LOG_TAG, "Launching file");
            Log.d(LOG_TAG, "Launched file name: " + file.getName());
            Log.d(LOG_TAG, "Launched file absolute path: " + file.getAbsolutePath());
            Log.d(LOG_TAG, "Launched file canonical path: " + file.getCanonicalPath());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");

            // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Any exception thrown while building or starting the chooser is caught and shown as a
            // missing-viewer error.
            startActivity(Intent.createChooser(intent, this.getString(R.string.prompt_pdf_viewer)));

        } catch (Exception e) {
            AppUtils.logErrorWithException(LOG_TAG, "Error launching PDF viewer", e);
            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_no_default_pdf_viewer));
        }
    }

    /**
     * Takes the URL and the target file name, in that order. It downloads on a background thread
     * and reports back on the main thread through fileName, which is null on failure.
     */
    protected class PdfDownloadTask extends AsyncTask<String, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the main thread.
         */
        private String fileName;

        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            String downloadFileName = params[1];

            File file = new File(Environment.getExternalStorageDirectory(), downloadFileName);

            /**
             * Create the file.
             */
            try {
                // The return value is ignored, so an existing file of the same name is reused
                // rather than treated as an error.
                file.createNewFile();
                Log.d(LOG_TAG, "File created!");
                Log.d(LOG_TAG, "File name: " + file.getName());
                Log.d(LOG_TAG, "File absolute path: " + file.getAbsolutePath());
                Log.d(LOG_TAG, "File canonical path: " + file.getCanonicalPath());
                // It's important to keep this separately so we launch the file using the same name later.
                fileName = file.getName();
            } catch (IOException e) {
                // If creation throws, fileName stays null and the download is still attempted, but
                // the result will report failure.
                AppUtils.logErrorWithException(LOG_TAG, "Error creating PDF file", e);
            }

            // A failed download clears fileName, so the main thread shows an error instead of
            // opening the file.
            if (!FileDownloader.download(url, file)) {
                fileName = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Delegates to onDownloadComplete, which therefore runs on the main thread like
            // onPostExecute.
            onDownloadComplete(aVoid);
        }

        protected void onDownloadComplete(Void aVoid) {
            super.onPostExecute(aVoid);

            if (fileName != null) {
                openPdf(fileName);
            } else {
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_downloading_pdf));
            }
        }
    }


    /**
     * Claiming every touch in onInterceptTouchEvent routes it to an empty onTouchEvent, so taps
     * and scrolls never reach list items while this listener is attached.
     */
    public class NoOpTouchListener implements RecyclerView.OnItemTouchListener {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }
    }
}
