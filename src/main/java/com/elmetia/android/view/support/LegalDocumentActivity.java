/*
 * Renders a legal document's HTML in a WebView and, when the screen is opened with
 * ARG_SHOW_ACCEPT_BUTTON, lets the user accept it. Subclasses call setDocType with "tos" or
 * "privacy", fetch the document themselves and pass its body to loadHtml; this class owns the
 * layout, toolbar, progress bar and accept button. Pressing the floating button runs
 * acceptDocument. It posts device params, the document type and an agreed version to updateLegal,
 * and on a 200 meta status clears the matching flag in SharedPreferences and closes the screen.
 * The version sent is read from preferences, with a fixed fallback for each document type.
 */
package com.elmetia.android.view.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elmetia.android.BVApplication;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.BaseResponse;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elmetia.android.R;

import java.nio.charset.Charset;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base activity that shows a legal document in a WebView and lets the user accept it.
 */
@SuppressLint("Registered")
public class LegalDocumentActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = LegalDocumentActivity.class.getSimpleName();

    protected CoordinatorLayout coordinatorLayout;
    protected ProgressBar progressBar;
    protected WebView webView;
    protected FloatingActionButton actionButton;

    /**
     * Read from the launching intent in onCreate; when the extra or the intent is missing it stays
     * false and the accept button stays hidden.
     */
    protected boolean showAcceptButton;
    /**
     * Set by subclasses through setDocType; acceptDocument calls equalsIgnoreCase on it, so it
     * must be set before the accept button can be pressed.
     */
    protected String docType;
    /**
     * Overwritten by acceptDocument for "tos" and "privacy" before each request; for any other
     * docType it keeps its previous value and is not sent.
     */
    protected int agreedVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_doc);

        coordinatorLayout = findViewById(R.id.coordinator_layout);

        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        actionButton = findViewById(R.id.fab_main_action);

        // The button is wired before it is hidden, so it works as soon as showAcceptButton makes
        // it visible below.
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(View.GONE);

        if (getIntent() != null) {
            showAcceptButton = getIntent().getBooleanExtra("ARG_SHOW_ACCEPT_BUTTON", false);
        }

        // override the on load handling in WebView
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each followed link inside this WebView and returns true so no other app
                // takes it; this client only applies until loadHtml replaces it.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        if (showAcceptButton) {
            // Shows an indefinite warning snackbar with an OK action alongside the accept button,
            // so the notice stays until dismissed.
            AppUtils.showSnackbarWithAction(coordinatorLayout, R.color.background_snackbar_warning, R.color.company_color_white, Snackbar.LENGTH_INDEFINITE, R.string.message_legal_document_updated, R.string.dialog_button_ok);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                //analytics
                BVApplication application = (BVApplication) getApplication();
                Tracker tracker = application.getTracker();
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_back_to_home))
                        .build());

                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the accept button is registered with this listener; any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.fab_main_action:
                acceptDocument();
                break;
        }
    }

    /**
     * Load html into WebView.
     *
     * @param html body content of the document
     */
    protected void loadHtml(String html) {
        // The body is wrapped in a minimal document and rendered in place from a string, without a
        // base URL. Sent as base64, so a '#' or '%' in it is not read as URL syntax.
        String htmlDoc = "<html><body>" + html + "</body></html>";
        // NO_PADDING drops the trailing '=' characters, and the mime type declares UTF-8 to match
        // the bytes encoded here.
        webView.loadData(Base64.encodeToString(htmlDoc.getBytes(Charset.forName("UTF-8")), Base64.NO_PADDING),
                "text/html; charset=utf-8", "base64");
        // Replaces the client from onCreate, so page events no longer toggle the progress bar. The
        // link handler is installed only once this load finishes, after which clicked links go to
        // AppUtils.openExternalDocumentLink, whose return value decides whether the WebView loads
        // the URL itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // override the on load handling in WebView
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d(TAG, "Clicked URL: " + url);
                        return AppUtils.openExternalDocumentLink(view, url);
                    }
                });
            }
        });
    }

    private void acceptDocument() {
        // Adds the document type to the device params from AppUtils; for a docType other than
        // "tos" or "privacy", legal_doc is the only key added.
        Map<String, String> params = AppUtils.buildDeviceParams(this);
        params.put("legal_doc", docType);

        SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        if (docType.equalsIgnoreCase("tos")) {
            // The active version saved with the account is sent, or 4 when none is stored.
            setAgreedVersion(preferences.getInt("preference_legal_active_tos_version", 4));
            params.put("tos_agreed_with", String.valueOf(agreedVersion));
        } else if (docType.equalsIgnoreCase("privacy")) {
            // Privacy follows the tos branch, with its own key and a fallback of 6.
            setAgreedVersion(preferences.getInt("preference_legal_active_privacy_policy_version", 6));
            params.put("privacy_policy_agreed_with", String.valueOf(agreedVersion));
        }

        RetroFitSingleton retroFitSingleton = RetroFitSingleton.getInstance(getApplicationContext());

        Call<BaseResponse> myCall = retroFitSingleton.getJsonWebService().updateLegal(params);
        // Retrofit on Android delivers this callback on the main thread, so it can update views
        // and finish the activity directly.
        myCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null) {
                        // A null body skips every branch, so the screen neither closes nor shows
                        // an error; any meta status other than 200 shows the accept error instead.
                        if (baseResponse.getMeta().getStatus(TAG) == 200) {
                            // hide alert advising of update if exists
                            SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();

                            // Each document type clears only its own flag; the other document's
                            // flag is left as it was.
                            if (docType.equalsIgnoreCase("tos")) {
                                editor.putBoolean("preference_user_tos_bad", false);
                            } else if (docType.equalsIgnoreCase("privacy")) {
                                editor.putBoolean("preference_user_pp_bad", false);
                            }

                            editor.apply();
                            // The screen closes only after a 200 status, with the flag change
                            // already queued by apply.
                            finish();
                        } else {
                            AppUtils.logError(TAG, "An error has occurred accepting legal document");
                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_accepting_legal_document));
                        }
                    }
                } else {
                    // Non-2xx HTTP responses are also recorded as a failed LoginEvent in Answers
                    // before the generic error snackbar is shown.
                    Answers.getInstance().logLogin(new LoginEvent().putSuccess(false));
                    AppUtils.logError(TAG, "An error has occurred accepting legal document. Message: " + response.message());
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_unknown));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Runs when no response arrives at all; the request is logged, the network error
                // is shown and the screen stays open, so accept can be pressed again.
                AppUtils.logNetworkFailure(call.request(), t);
                AppUtils.logErrorWithException(TAG, "Error accepting legal document", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Called by subclasses in onCreate, after super.onCreate and before the user can press accept.
     */
    public void setDocType(String docType) {
        this.docType = docType;
    }

    /**
     * Public setter that acceptDocument also uses to record the version it is about to send.
     */
    public void setAgreedVersion(int version) {
        this.agreedVersion = version;
    }
}
