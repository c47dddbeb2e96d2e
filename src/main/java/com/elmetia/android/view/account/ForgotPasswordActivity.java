/*
 * Sends a password reset request for an email address. The field is prefilled from saved
 * preferences, checked on the device and then sent to the reset-token web service. On create, the
 * screen scrolls to the bottom, focuses the email field and opens the keyboard so the user can
 * type straight away. submitForm runs from the button or the keyboard's Go action. Its callback
 * shows a confirmation that can only be closed with OK, and only when the server reports status
 * 200 and returns an account. A network failure shows the network error, and every other outcome
 * shows the same reset-request error.
 */
package com.elmetia.android.view.account;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmetia.android.BVApplication;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.account.ResetPasswordResponse;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.BaseActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {

    /**
     * Tag used for log lines and for the response meta status lookup.
     */
    private static final String LOG_TAG = "ForgotPasswordActivity";

    private ScrollView scrollView;
    private TextInputLayout emailLayout;

    /**
     * The email last read by submitForm, later used in the callback's log line; the local variable
     * of the same name in onCreate shadows it, so prefilling the field leaves this unset.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.account.ForgotPasswordActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Preferences are only needed here to prefill the email, so they are kept in a local
        // variable rather than a field.
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        coordinatorLayout = findViewById(R.id.coordinator_layout);
        scrollView = findViewById(R.id.scroll_view);
        emailLayout = findViewById(R.id.email_wrapper);
        Button resetPasswordButton = findViewById(R.id.reset_password_button);

        // Set easy-to-see EditText background color for legacy API level devices.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // On API 19 and below the email field background is tinted white with SRC_ATOP, which
            // keeps the background's shape.
            emailLayout.getEditText().getBackground().setColorFilter(ContextCompat.getColor(this, R.color.company_color_white), PorterDuff.Mode.SRC_ATOP);
        }

        // Auto-populate email EditText value
        String email = preferences.getString("preference_user_email", null);
        // TextUtils.isEmpty treats both a missing (null) and an empty saved email as absent, so
        // the field is then left blank.
        if (!TextUtils.isEmpty(email)) {
            emailLayout.getEditText().setText(email);
        }

        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        emailLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The view's configured IME action id is checked rather than the actionId
                // argument; any action other than Go returns false and keeps its default handling.
                if (v.getImeActionId() == EditorInfo.IME_ACTION_GO) {
                    submitForm();
                    handled = true;
                }
                return handled;
            }
        });

        // Log to analytics
        Tracker tracker = ((BVApplication) getApplication()).getTracker();
        tracker.setScreenName(getString(R.string.ga_screen_name_forgot_password));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Log to Crashlytics as well
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getString(R.string.ga_screen_name_forgot_password)));

        // Scrolls so the email field and button are in view, then focuses the field before
        // showKeyboard so the keyboard types into it.
        scrollView.smoothScrollTo(0, scrollView.getBottom());
        emailLayout.getEditText().requestFocus();
        Log.d(LOG_TAG, "Scrolled to bottom of forgot password");
        showKeyboard(this);
    }

    /**
     * Reads and checks the email and, if it is valid, sends the reset request; errors from a
     * previous attempt are cleared first so only the current result shows.
     */
    private void submitForm() {
        // Hide keyboard
        hideKeyboard();
        // Clean up errors
        clearEmailError();

        email = emailLayout.getEditText().getText().toString();

        View focusView = null;
        boolean cancel = false;

        // Check if email is present and valid
        if (TextUtils.isEmpty(email)) {
            emailLayout.setError(getString(R.string.error_field_required));
            focusView = emailLayout;
            cancel = true;
        } else if (!AppUtils.isValidEmail(email)) {
            emailLayout.setError(getString(R.string.error_invalid_email));
            focusView = emailLayout;
            cancel = true;
        }

        // focusView is always set whenever cancel is true, since both error branches set it.
        if (cancel) {
            // Focus the field with the error
            focusView.requestFocus();
        } else {
            AppUtils.trackEvent(this, getString(R.string.ga_category_button), getString(R.string.ga_action_click), getString(R.string.ga_label_reset_password));
            clearEmailError();
            // The dialog is shown before the request is enqueued, and both callbacks hide it.
            showProgressDialog(getString(R.string.please_wait), getString(R.string.resetting_password));

            RetroFitSingleton retroFitSingleton = RetroFitSingleton.getInstance(getApplicationContext());
            Call<ResetPasswordResponse> call = retroFitSingleton.getJsonWebService().resetPasswordToken(email);
            call.enqueue(new Callback<ResetPasswordResponse>() {
                @Override
                public void onResponse(Call<ResetPasswordResponse> call, Response<ResetPasswordResponse> response) {
                    // The dialog is hidden before the isFinishing check, so it is dismissed even
                    // when no result will be shown.
                    hideProgressDialog();
                    // Left while the request was on its way: nothing to show.
                    if (isFinishing()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        ResetPasswordResponse resetPasswordResponse = response.body();
                        // Counts as answered only with an HTTP 2xx, a non-null body and a meta
                        // status of 200; anything else shows the generic reset error.
                        if (resetPasswordResponse != null && resetPasswordResponse.getMeta().getStatus(LOG_TAG) == 200) {
                            // If account exists, show dialog letting the user know the reset request was sent.
                            if (resetPasswordResponse.getAccount() != null) {
                                Log.d(LOG_TAG, "Reset password request for email " + email + " sent!");
                                AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this, R.style.AppTheme_DialogOverlay);
                                builder.setIcon(R.mipmap.ic_launcher)
                                        .setTitle(R.string.dialog_title_information)
                                        .setMessage(R.string.dialog_message_password_reset_confirmation)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                // Account does not exist
                                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_password_reset_request));
                            }
                        } else {
                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_password_reset_request));
                        }
                    } else {
                        // Only the non-2xx path is logged; the 200-without-account and bad-status
                        // paths show the snackbar without a log line.
                        AppUtils.logError(LOG_TAG, "Error sending reset password request");
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_password_reset_request));
                    }
                }

                @Override
                public void onFailure(Call<ResetPasswordResponse> call, Throwable t) {
                    // Reached when no HTTP response arrives, so the network error text is shown
                    // instead of the reset error.
                    AppUtils.logNetworkFailure(call.request(), t);
                    hideProgressDialog();
                    AppUtils.logErrorWithException(LOG_TAG, "Error sending reset password request", t);
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                }
            });
        }
    }

    /**
     * The null check makes this a no-op before emailLayout is assigned; setErrorEnabled(false)
     * also removes the space held for the error line.
     */
    private void clearEmailError() {
        if (emailLayout != null) {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        // Timing marker set before super.onResume, matching the order in onCreate.
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.account.ForgotPasswordActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.account.ForgotPasswordActivity");
        super.onStart();
    }
}
