/*
 * Fetches the privacy policy from the web service as soon as the screen is created and shows it
 * through the base class's loadHtml. docType is set to "privacy" so that accepting sends the
 * privacy policy version. super.onCreate must run first because it inflates the layout and binds
 * progressBar and coordinatorLayout, which the callback uses. Screen-view analytics are sent right
 * after the request is queued, without waiting for its result.
 */
package com.elmetia.android.view.support;

import android.os.Bundle;
import android.view.View;

import com.elmetia.android.BVApplication;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.support.LegalDocumentResponse;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity to display Privacy Policy.
 */

public class PrivacyPolicyActivity extends LegalDocumentActivity {
    /**
     * Shadows the base class's private TAG, so the logs and getStatus calls here carry this
     * class's name.
     */
    private static final String TAG = PrivacyPolicyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start-trace time is recorded under this class's name before the base onCreate builds the
        // screen.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.support.PrivacyPolicyActivity");
        super.onCreate(savedInstanceState);

        setDocType("privacy");

        // get Privacy Policy and load into WebView
        RetroFitSingleton retroFitSingleton = RetroFitSingleton.getInstance(getApplicationContext());

        Call<LegalDocumentResponse> privacyCall = retroFitSingleton.getJsonWebService().getPrivacyPolicy();
        // Runs asynchronously, so the analytics below are sent before any response arrives.
        privacyCall.enqueue(new Callback<LegalDocumentResponse>() {
            @Override
            public void onResponse(Call<LegalDocumentResponse> call, Response<LegalDocumentResponse> response) {
                // The bar is hidden for every HTTP response. An error status or an empty body is
                // only logged and leaves nothing loaded, while network failures below also show a
                // snackbar.
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    LegalDocumentResponse legalDocumentResponse = response.body();
                    // Requires a body, a meta and a meta status of 200 before getResult is passed
                    // to loadHtml as the body HTML.
                    if (legalDocumentResponse != null && legalDocumentResponse.getMeta() != null
                            && legalDocumentResponse.getMeta().getStatus(TAG) == 200) {
                        loadHtml(legalDocumentResponse.getResult());
                    } else {
                        AppUtils.logError(TAG, "Error getting privacy policy, legal document response or meta is null");
                    }
                } else {
                    AppUtils.logError(TAG, "Error getting privacy policy");
                }
            }

            @Override
            public void onFailure(Call<LegalDocumentResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                progressBar.setVisibility(View.GONE);
                AppUtils.logErrorWithException(TAG, "Error getting privacy policy", t);

                // Shown only for transport failures; the screen stays open with nothing loaded.
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });

        // analytics
        BVApplication application = (BVApplication) getApplication();
        Tracker tracker = application.getTracker();
        tracker.setScreenName(getString(R.string.ga_screen_name_privacy_policy));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getString(R.string.ga_screen_name_privacy_policy)));

    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.support.PrivacyPolicyActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.support.PrivacyPolicyActivity");
        super.onStart();
    }
}
