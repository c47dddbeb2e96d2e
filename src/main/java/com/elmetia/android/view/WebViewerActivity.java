/*
 * Shows a web page whose URL and title come from the "url" and "title" extras, with a progress bar
 * while each page loads. A menu item opens the same URL in Chrome. Links followed inside the page
 * load in this same WebView. JavaScript is on until the first page finishes and nothing turns it
 * back on, and the back key closes the screen instead of stepping back through page history.
 */
package com.elmetia.android.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elmetia.android.BVApplication;
import com.elmetia.android.util.AppUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

public class WebViewerActivity extends AppCompatActivity {
    /**
     * Used only for the log message written when the intent has no extras.
     */
    private String TAG = WebViewerActivity.class.getSimpleName();
    private String title;
    /**
     * Kept from the extras, so the open-in-browser item opens this starting URL, not whichever
     * page the user has moved to since.
     */
    private String url;

    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private WebView webView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.WebViewerActivity");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viewer);

        // Set up the coordinator layout
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set up action bar
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Set up status bar
        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        // Set up the web view
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            url = bundle.getString("url");

            // Set the title
            if (! TextUtils.isEmpty(title)) {
                // An empty or missing title leaves the activity's default title in place.
                setTitle(title);
            }

            // Get the URL and load the web view
            if (! TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
        else {
            Log.d(TAG, "Bundle is null, won't be able to show url");
        }

        webView.setEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        // Clearing the cache, including disk files, and the history on each creation means pages
        // are fetched fresh and the back history starts empty.
        webView.clearCache(true);
        webView.clearHistory();
        // Turned off in onPageFinished and never turned back on, so only pages loaded before the
        // first finish run scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of handing it to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Show the progress bar while the page is loading
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // Hide progress bar
                progressBar.setVisibility(View.GONE);

                // Disable JavaScript once the page has loaded
                webView.getSettings().setJavaScriptEnabled(false);
            }
        });

        // Send screen tracking data
        final BVApplication application = (BVApplication) getApplication();
        final Tracker tracker = application.getTracker();

        tracker.setScreenName(getString(R.string.ga_screen_name_web_viewer));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Log content view
        final ContentViewEvent event = new ContentViewEvent()
                .putContentName(getString(R.string.ga_screen_name_web_viewer));
        Answers.getInstance().logContentView(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The web_view menu resource supplies the open-in-browser item handled below.
        getMenuInflater().inflate(R.menu.web_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                AppUtils.trackEvent(this,
                        getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_back_to_home));

                finish();
                return true;

            case R.id.action_open_in_browser:
                AppUtils.trackEvent(this,
                        getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_open_in_browser));

                // Passes the url extra, which is null if the intent carried no extras or no "url"
                // key.
                AppUtils.openInChromeBrowser(this, url);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes at once, without calling goBack on the WebView's page history.
        finish();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.WebViewerActivity");

        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.WebViewerActivity");

        super.onStart();
    }
}
