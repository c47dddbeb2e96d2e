package com.elmetia.android.view.account;

import android.content.Context;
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
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.model.account.Account;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.account.AccountResponse;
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

/**
 * Activity that allows user to update the email address associated with their account.
 * <p>
 * Upon successfully updating their email address, the user will not be navigated back to their
 * account overview screen. The new email and password fields will clear and the current email
 * field will be updated with the new email address.
 */

public class UpdateEmailActivity extends BaseActivity {

    private static final String logTag = UpdateEmailActivity.class.getSimpleName();
    private SharedPreferences preferences;
    private TextInputLayout currentEmailLayout;
    private TextInputLayout newEmailLayout;
    private TextInputLayout currentPasswordLayout;
    private String currentEmail;
    private String newEmail;
    private String currentPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so the timestamp marks the start of this activity's
        // creation.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.account.UpdateEmailActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_email);
        // The preference file is named after the package; the success path writes the updated
        // email under "preference_user_email" here.
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // Find the coordinator layout... Used for Snackbar
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        // Set up the toolbar as the support action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        // Use wrappers so errors can be displayed properly at validation time
        currentEmailLayout = findViewById(R.id.current_email_wrapper);
        // The current email is display-only. Validation reads the currentEmail field, not this
        // text box, so disabling both the wrapper and its edit text keeps them out of input.
        currentEmailLayout.setEnabled(false);
        currentEmailLayout.getEditText().setEnabled(false);

        // With no stored account, currentEmail stays null and every submit fails on the
        // current-email check below.
        Account account = AccountPrefs.loadAccount(this);
        if (account != null) {
            currentEmail = account.getUserInfo().getEmail();
            currentEmailLayout.getEditText().setText(currentEmail);
        }

        newEmailLayout = findViewById(R.id.new_email_wrapper);
        currentPasswordLayout = findViewById(R.id.current_password_wrapper);

        currentPasswordLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // This tests the field's configured action id, not the id argument. If the layout
                // sets it to 2, every editor action from this field submits; otherwise the event
                // is returned unhandled.
                if (textView.getImeActionId() == EditorInfo.IME_ACTION_GO) {
                    validateAndSubmit();
                    return true;
                }
                return false;
            }
        });

        // Tint the password field's background on older platforms
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // Tinting applies only up to KitKat; newer platforms keep the theme's default
            // background.
            currentPasswordLayout.getEditText().getBackground().setColorFilter(ContextCompat.getColor(
                    this, R.color.text_color), PorterDuff.Mode.SRC_ATOP);
        }

        Button buttonSubmit = findViewById(R.id.button_submit);
        if (buttonSubmit != null) {
            buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.trackEvent(UpdateEmailActivity.this,
                            getString(R.string.ga_category_button), getString(R.string.ga_action_click),
                            getString(R.string.ga_label_change_password));
                    validateAndSubmit();
                }
            });
        }

        // Send screen view to Google Analytics...
        String screenName = getString(R.string.ga_screen_name_change_password);
        // Runs on every onCreate, so a recreated activity reports the screen view again.
        Tracker tracker = ((BVApplication) getApplication()).getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));
    }

    /**
     * Handles the options menu actions for the Activity. Currently this only includes the
     * home (back) action.
     *
     * @param item The menu item that was selected
     * @return Returns whether we handled item selection or delegated the event to superclass
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Track back operation... Pressing the action bar back is sligtly different from
                // physical back. Physical back action is handled by overridden onBackPressed method
                AppUtils.trackEvent(
                        this,
                        getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_back_to_account_details)
                );
                // Leaves without setting an explicit result, the same as the physical back path.
                finish();
                return true;
        }

        // If we got here, the user's action was not recognized...
        // Invoke the superclass to handle it
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the activity.
     */
    @Override
    public void onBackPressed() {
        // Does not call super; finishing directly is the whole back behaviour.
        finish();
    }

    /**
     * Validates the user's input and display errors if necessary.
     * <p>
     * A submit operation will be invoked if validation is successful with no errors.
     */
    private void validateAndSubmit() {
        // Hide the keyboard
        this.hideKeyboard();
        // Removes errors left from a previous attempt so only the current problems are shown.
        this.clearErrors();

        // Both values are captured here, and sendEmailUpdate and the success callback rely on
        // these members.
        newEmail = newEmailLayout.getEditText().getText().toString();
        currentPassword = currentPasswordLayout.getEditText().getText().toString();

        // Every check runs even after one fails, so all invalid fields show errors at once.
        // focusView ends on the last failing field, in the order current email, new email,
        // password.
        boolean cancel = false;
        View focusView = null;

        // Validate all fields
        if (TextUtils.isEmpty(currentEmail)) {
            currentEmailLayout.setError(getString(R.string.error_field_required));
            focusView = currentEmailLayout;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(newEmail)) {
            newEmailLayout.setError(getString(R.string.error_field_required));
            focusView = newEmailLayout;
            cancel = true;
        } else if (!AppUtils.isValidEmail(newEmail)) {
            newEmailLayout.setError(getString(R.string.error_invalid_email));
            focusView = newEmailLayout;
            cancel = true;
        } else if (currentEmail != null && currentEmail.equalsIgnoreCase(newEmail)) {
            newEmailLayout.setError(getString(R.string.error_current_email_same_as_new_email));
            focusView = newEmailLayout;
            cancel = true;
        }

        if (TextUtils.isEmpty(currentPassword)) {
            currentPasswordLayout.setError(getString(R.string.error_field_required));
            focusView = currentPasswordLayout;
            cancel = true;
        }

        // Present the user with an error if any field is invalid...
        if (cancel) {
            // Validation error - give focus to the last invalid field
            focusView.requestFocus();
            // On any validation error, no request is sent.
            return;
        }

        // Clear errors before we invoke the email update...
        this.clearErrors();

        // Invoke the email update operation...
        this.sendEmailUpdate();
    }

    /**
     * Sends the request to update user's email address and listens for a response. Depending on
     * the result of that response, it will display a message indicating success or failure.
     */
    private void sendEmailUpdate() {
        // The dialog is hidden in both onResponse and onFailure, so every outcome dismisses it.
        showProgressDialog(getString(R.string.please_wait), getString(R.string.updating_email));

        Map<String, String> params = new HashMap<>();
        // Sent as form-style parameters; the server checks current_password before applying
        // account[email].
        params.put("account[email]", newEmail);
        params.put("current_password", currentPassword);

        // Update the user's account
        Call<AccountResponse> call = RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().updateAccount(params);
        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                hideProgressDialog();
                // An HTTP success alone is not enough; the body's meta status must also be 200
                // before anything local is changed.
                if (response.isSuccessful()) {
                    AccountResponse accountResponse = response.body();

                    if (accountResponse != null && accountResponse.getMeta().getStatus(logTag) == 200) {
                        // Update the current account with new email address
                        Account currentAccount = AccountPrefs.loadAccount(UpdateEmailActivity.this);
                        currentAccount.getUserInfo().setEmail(newEmail);
                        AccountPrefs.saveAccount(UpdateEmailActivity.this, currentAccount);
                        // Update email address in shared preferences
                        SharedPreferences.Editor prefEditor = preferences.edit();
                        // The email is also kept under its own preference key, and it is updated
                        // here so it matches the stored account. apply() writes in the background.
                        prefEditor.putString("preference_user_email", newEmail);
                        prefEditor.apply();
                        // Left while the request was on its way: nothing more to show.
                        if (isFinishing()) {
                            return;
                        }
                        // Confirm the update to the user
                        new AlertDialog.Builder(UpdateEmailActivity.this, R.style.AppTheme_DialogOverlay)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle(R.string.dialog_title_information)
                                .setMessage(R.string.dialog_message_email_update_confirmation)
                                .setCancelable(true)
                                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        // Reset the fields...
                        resetFields();
                    } else {
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_email_update));
                    }
                } else {
                    // There was an error...
                    if (response.code() != 400) {
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_email_update));
                    } else if (!isFinishing()) {
                        new AlertDialog.Builder(UpdateEmailActivity.this, R.style.AppTheme_DialogOverlay)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle(R.string.dialog_title_error)
                                .setMessage(R.string.dialog_error_updating_email)
                                .setCancelable(true)
                                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    AppUtils.logError(logTag, "Error updating email");
                }
            }

            @Override
            public void onFailure(Call<AccountResponse> call, Throwable throwable) {
                AppUtils.logNetworkFailure(call.request(), throwable);
                hideProgressDialog();
                AppUtils.logErrorWithException(logTag, "Error updating email", throwable);
                // Transport failures, as opposed to error replies, get the network-error snackbar.
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Clears the input field errors from the new email and password fields.
     */
    private void clearErrors() {
        if (newEmailLayout != null) {
            newEmailLayout.setError(null);
            // Disabling the error also removes the space the layout reserves for the message.
            newEmailLayout.setErrorEnabled(false);
        }

        if (currentPasswordLayout != null) {
            currentPasswordLayout.setError(null);
            currentPasswordLayout.setErrorEnabled(false);
        }
    }

    /**
     * Used to reset fields and let the user enter new values for update operation
     */
    private void resetFields() {
        Account account = AccountPrefs.loadAccount(this);

        if (account != null && account.getUserInfo() != null) {
            // The account and its user info are both checked, so a missing account leaves the
            // current email and its text unchanged.
            currentEmail = account.getUserInfo().getEmail();
            currentEmailLayout.getEditText().setText(currentEmail);
        }

        if (newEmailLayout != null && newEmailLayout.getEditText() != null) {
            // Null text empties the field so the next attempt starts blank.
            newEmailLayout.getEditText().setText(null);
        }

        if (currentPasswordLayout != null && currentPasswordLayout.getEditText() != null) {
            currentPasswordLayout.getEditText().setText(null);
        }
    }

    @Override
    protected void onResume() {
        // Recorded before super.onResume so the timestamp marks the start of the resume.
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.account.UpdateEmailActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Recorded before super.onStart for the same reason as the resume timestamp.
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.account.UpdateEmailActivity");
        super.onStart();
    }
}
