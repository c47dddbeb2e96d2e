/*
 * Lets a signed-in user change their password. The three fields are checked on the device, and the
 * change is posted to the account web service only when every check passes. submitForm runs from
 * both the submit button and the keyboard's Go action on the current-password field. It copies the
 * field text into instance strings that sendPasswordUpdate and its callback later read, so the two
 * must run in that order. The password saved in the app's private preferences is both what the
 * current-password entry is checked against and what gets overwritten after a confirmed success.
 */
package com.elmetia.android.view.account;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.elmetia.android.BVApplication;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.account.AccountResponse;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.BaseActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Tag used for log lines and also passed to the response meta status lookup, so status
     * problems can be traced to this screen.
     */
    private static final String LOG_TAG = "ChangePasswordActivity";

    /**
     * The app's private preferences file, named after the package; holds the signed-in user's
     * email and password, read on submit and written after a successful change.
     */
    private SharedPreferences preferences;
    private TextInputLayout newPasswordLayout;
    private TextInputLayout confirmPasswordLayout;
    private TextInputLayout currentPasswordLayout;

    /**
     * Copies of the field text taken by submitForm; sendPasswordUpdate and its response callback
     * read these rather than the live EditTexts.
     */
    private String newPassword;
    private String confirmPassword;
    private String currentPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Firebase Performance start-up timing marker, set before super.onCreate so the measured
        // span includes the base class setup.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.account.ChangePasswordActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // coordinatorLayout is inherited from BaseActivity and must be set here, because the
        // request callbacks anchor their error snackbars to it.
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the Up arrow is only enabled when a bar exists.
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Hide status bar on legacy devices
        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        newPasswordLayout = findViewById(R.id.new_password_wrapper);
        confirmPasswordLayout = findViewById(R.id.new_password_confirmation_wrapper);
        currentPasswordLayout = findViewById(R.id.current_password_wrapper);
        // Pressing Go on the keyboard in the last field submits exactly as the button does; the
        // other two fields have no such listener.
        currentPasswordLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The check reads the IME action id configured on the view, not the actionId
                // argument, so it depends on the layout setting Go; returning false for anything
                // else leaves the default handling in place.
                if (v.getImeActionId() == EditorInfo.IME_ACTION_GO) {
                    submitForm();
                    handled = true;
                }
                return handled;
            }
        });

        // Set easy-to-see EditText background color for legacy API level devices.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // On API 19 and below only the current-password field is tinted; SRC_ATOP paints the
            // colour over the background's opaque pixels, so its shape is kept.
            currentPasswordLayout.getEditText().getBackground().setColorFilter(ContextCompat.getColor(this, R.color.text_color), PorterDuff.Mode.SRC_ATOP);
        }

        Button submitButton = findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        // Log to analytics
        Tracker tracker = ((BVApplication) getApplication()).getTracker();
        tracker.setScreenName(getString(R.string.ga_screen_name_change_password));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Log to Crashlytics as well
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getString(R.string.ga_screen_name_change_password)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Up logs a back-to-account-details event and then just finishes, returning to
            // whatever activity started this one.
            case android.R.id.home:
                Tracker tracker = ((BVApplication) getApplication()).getTracker();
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
        // Back also only finishes, but unlike Up it sends no analytics event.
        finish();
    }

    /**
     * Checks all three fields in turn without stopping at the first error, so every problem is
     * shown at once and focusView ends on the last failing field; for example, an empty new
     * password together with a wrong current password shows both errors and focuses the
     * current-password field.
     */
    private void submitForm() {
        // Hide keyboard
        hideKeyboard();
        // Clean up errors
        clearErrors();

        newPassword = newPasswordLayout.getEditText().getText().toString();
        confirmPassword = confirmPasswordLayout.getEditText().getText().toString();
        currentPassword = currentPasswordLayout.getEditText().getText().toString();

        View focusView = null;
        boolean cancel = false;

        // The new password must be non-empty and pass AppUtils.hasMinimumLength; the length
        // message is formatted with the number 8.
        if (TextUtils.isEmpty(newPassword)) {
            newPasswordLayout.setError(getString(R.string.error_field_required));
            focusView = newPasswordLayout;
            cancel = true;
        } else if (!AppUtils.hasMinimumLength(newPassword)) {
            newPasswordLayout.setError(getString(R.string.error_password_length, 8));
            focusView = newPasswordLayout;
            cancel = true;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordLayout.setError(getString(R.string.error_field_required));
            focusView = confirmPasswordLayout;
            cancel = true;
        } else if (!newPassword.equals(confirmPassword)) {
            confirmPasswordLayout.setError(getString(R.string.error_password_confirmation_does_not_match));
            focusView = confirmPasswordLayout;
            cancel = true;
        }

        // If no password was ever saved this is null; equals(null) is false, so every non-empty
        // current-password entry is then rejected and the form cannot be sent.
        String password = preferences.getString("preference_user_password", null);
        if (TextUtils.isEmpty(currentPassword)) {
            currentPasswordLayout.setError(getString(R.string.error_field_required));
            focusView = currentPasswordLayout;
            cancel = true;
        } else if (!currentPassword.equals(password)) {
            currentPasswordLayout.setError(getString(R.string.error_password_current));
            focusView = currentPasswordLayout;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so focusView is non-null whenever
        // cancel is true.
        if (cancel) {
            // Focus the last field found with an error
            focusView.requestFocus();
        } else {
            AppUtils.trackEvent(this, getString(R.string.ga_category_button), getString(R.string.ga_action_click), getString(R.string.ga_label_change_password));
            clearErrors();
            sendPasswordUpdate();
        }
    }

    /**
     * Sends the stored email plus the three captured values as a string map, with the account
     * values under bracketed account[...] keys and current_password at the top level; the progress
     * dialog is shown before the call is enqueued.
     */
    private void sendPasswordUpdate() {
        showProgressDialog(getString(R.string.please_wait), getString(R.string.changing_password));
        String email = preferences.getString("preference_user_email", null);
        Map<String, String> params = new HashMap<>();
        params.put("account[email]", email);
        params.put("account[password]", newPassword);
        params.put("account[password_confirmation]", confirmPassword);
        params.put("current_password", currentPassword);

        RetroFitSingleton retroFitSingleton = RetroFitSingleton.getInstance(getApplicationContext());
        Call<AccountResponse> call = retroFitSingleton.getJsonWebService().updateAccount(params);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks back on the main thread, so they can touch views directly.
        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                // The progress dialog is hidden first, so it is dismissed on every response path,
                // including when the activity is finishing.
                hideProgressDialog();
                if (response.isSuccessful()) {
                    AccountResponse accountResponse = response.body();
                    // Success needs both an HTTP 2xx and a meta status of 200 in the body; either
                    // failure shows the same snackbar, but only the non-2xx case is logged.
                    if (accountResponse != null && accountResponse.getMeta().getStatus(LOG_TAG) == 200) {
                        SharedPreferences.Editor editor = preferences.edit();
                        // The stored password is updated before the isFinishing check, so a
                        // confirmed change is kept even if the user has already left, and the next
                        // attempt compares against the new value.
                        editor.putString("preference_user_password", newPassword);
                        editor.apply();
                        // Left while the request was on its way: nothing more to show.
                        if (isFinishing()) {
                            return;
                        }

                        // Show dialog confirming the password change
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this, R.style.AppTheme_DialogOverlay);
                        builder.setIcon(R.mipmap.ic_launcher)
                                .setTitle(R.string.dialog_title_information)
                                .setMessage(R.string.dialog_message_password_changed_confirmation)
                                .setCancelable(true)
                                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();

                        // Fields are emptied only after a confirmed change; on any failure the
                        // entered values stay so the user can retry.
                        clearFields();
                    } else {
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_password_change));
                    }
                } else {
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_password_change));
                    AppUtils.logError(LOG_TAG, "Error changing password");
                }
            }

            @Override
            public void onFailure(Call<AccountResponse> call, Throwable t) {
                // Reached when no HTTP response arrives at all, as opposed to a rejected one, so
                // the user gets the network error text rather than the password-change error.
                AppUtils.logNetworkFailure(call.request(), t);
                hideProgressDialog();
                AppUtils.logErrorWithException(LOG_TAG, "Error changing password", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Null checks turn this into a no-op for any layout not yet looked up; setErrorEnabled(false)
     * also removes the space the error line takes up.
     */
    private void clearErrors() {
        if (newPasswordLayout != null) {
            newPasswordLayout.setError(null);
            newPasswordLayout.setErrorEnabled(false);
        }

        if (confirmPasswordLayout != null) {
            confirmPasswordLayout.setError(null);
            confirmPasswordLayout.setErrorEnabled(false);
        }

        if (currentPasswordLayout != null) {
            currentPasswordLayout.setError(null);
            currentPasswordLayout.setErrorEnabled(false);
        }
    }

    /**
     * setText(null) empties each field; the checks skip any wrapper that is missing or holds no
     * EditText.
     */
    private void clearFields() {
        if (newPasswordLayout != null && newPasswordLayout.getEditText() != null) {
            newPasswordLayout.getEditText().setText(null);
        }

        if (confirmPasswordLayout != null && confirmPasswordLayout.getEditText() != null) {
            confirmPasswordLayout.getEditText().setText(null);
        }

        if (currentPasswordLayout != null && currentPasswordLayout.getEditText() != null) {
            currentPasswordLayout.getEditText().setText(null);
        }
    }

    @Override
    protected void onResume() {
        // Timing marker set before super.onResume, matching the order used in onCreate.
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.account.ChangePasswordActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.account.ChangePasswordActivity");
        super.onStart();
    }
}
