/*
 * Gives every activity that extends it shared screen behavior: analytics lifecycle calls, one
 * progress dialog and one reusable alert dialog, navigation to other screens, and Retrofit calls
 * for login, logout, account refresh, teaser searches, report counts and comments. Most network
 * methods follow one path: show the progress dialog, enqueue a call on the RetroFitSingleton web
 * service, then in the callback hide the dialog and branch first on HTTP success and then on the
 * status in the body's meta. Shared state is the two dialog fields, coordinatorLayout as the
 * snackbar target, and the SharedPreferences file named after the package.
 */
package com.elmetia.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmetia.android.AppConstants;
import com.elmetia.android.MainActivity;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.util.NotificationHelper;
import com.elmetia.android.model.account.Account;
import com.elmetia.android.model.report.data.Comment;
import com.elmetia.android.model.report.email.Social;
import com.elmetia.android.model.report.property.Property;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.BaseResponse;
import com.elmetia.android.networking.response.account.AccountResponse;
import com.elmetia.android.networking.response.report.RecentReportsResponse;
import com.elmetia.android.networking.response.session.SessionCreateResponse;
import com.elmetia.android.networking.response.session.SessionDestroyResponse;
import com.elmetia.android.networking.response.teaser.phone.PhoneSearch;
import com.elmetia.android.view.login.SignInActivity;
import com.elmetia.android.view.report.SexOffenderReportActivity;
import com.elmetia.android.view.report.UniversalReportActivity;
import com.elmetia.android.view.settings.GeneralSettingsActivity;
import com.elmetia.android.view.support.PrivacyPolicyActivity;
import com.elmetia.android.view.support.TermsOfServiceActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elmetia.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base activity class with helper methods and functionality.
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * Log tag for this class; it is also passed to getMeta().getStatus(TAG) in every callback.
     */
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Holds only the most recent dialog built by showProgressDialog. Each call replaces it, so
     * hideProgressDialog can reach only that last one.
     */
    protected AppCompatDialog progressDialog;
    /**
     * Kept between calls so that showAlertDialog can update a dialog that is still visible instead
     * of stacking a second one over it.
     */
    protected AlertDialog alertDialog;

    /**
     * Target of every snackbar shown here. Nothing in this class assigns it, so snackbars go
     * wherever the extending activity has set it.
     */
    protected CoordinatorLayout coordinatorLayout;

    /**
     * Text shown by showHelpDialog. It stays null until setHelpMessage is called.
     */
    protected String helpMessage;

    /**
     * Created lazily in either onCreate overload and not otherwise used in this class. It is
     * protected so that extending activities can log events with it.
     */
    protected FirebaseAnalytics firebaseAnalytics;

    /**
     * Android calls this overload only for activities that persist across reboots. Activity's
     * default implementation calls onCreate(Bundle), so the null check keeps the instance from
     * being fetched twice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
    }

    /**
     * The usual creation path. It makes sure the analytics instance exists before any extending
     * class uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
    }

    /**
     * reportActivityStart and reportActivityStop in onStop form a pair for Google Analytics screen
     * tracking. Overriding either one without calling super breaks that pairing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Lets helpers outside the activity, such as AppUtils.launchUpgradeAccount, show snackbars in
     * this activity's layout.
     */
    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    /**
     * Shows a progress dialog.
     *
     * @param title   Title of dialog.
     * @param message Message displayed on dialog.
     */
    public void showProgressDialog(String title, String message) {
        // Showing a window while the activity is finishing can fail or leak it, so the method does
        // nothing then.
        if (isFinishing()) {
            return;
        }
        // A new dialog is built on every call. It uses the overlay theme and the custom layout,
        // not a platform progress dialog.
        progressDialog = new AppCompatDialog(this, R.style.AppTheme_DialogOverlay);
        View view = LayoutInflater.from(this).inflate(R.layout.view_progress_dialog, null);
        progressDialog.setContentView(view);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        Drawable drawable = progressBar.getIndeterminateDrawable();
        // MULTIPLY tints the indeterminate spinner drawable with the app color, keeping its alpha.
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.progress_bar_indeterminate), PorterDuff.Mode.MULTIPLY);

        TextView txtViewTitle = view.findViewById(R.id.text_view_title);
        TextView txtViewMessage = view.findViewById(R.id.text_view_message);

        // An empty or null title or message leaves that TextView with the text the layout gives
        // it.
        if (!TextUtils.isEmpty(title)) {
            txtViewTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            txtViewMessage.setText(message);
        }

        // The finishing check is repeated because inflating happened in between. A fresh dialog is
        // never showing, so in practice this is a guard only.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hides progress dialog if still showing.
     */
    public void hideProgressDialog() {
        // When the activity is finishing, the dialog is left for the window teardown and no
        // dismissal is tried.
        if (isFinishing()) {
            return;
        }
        // Any exception from dismiss is logged instead of reaching the network callback that
        // called this.
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "An error has occurred hiding progress dialog", e);
        }
    }

    /**
     * Method which returns the help message for the activity.
     *
     * @return Help message.
     */
    public String getHelpMessage() {
        return helpMessage;
    }

    /**
     * Method which sets help message for the activity.
     *
     * @param helpMessage String containing help message.
     */
    public void setHelpMessage(String helpMessage) {
        this.helpMessage = helpMessage;
    }

    /**
     * Method which starts main activity. Will not add extra, only starts with default.
     */
    protected void startMainActivity() {
        // Starts MainActivity with no extras and no flags, and leaves this activity on the back
        // stack unless the caller finishes it.
        Log.d(TAG, "Will show " + MainActivity.class.getName());
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Method which starts sign in activity
     *
     * @param selectedTab Selected tab.
     */
    protected void startSignInActivity(int selectedTab) {
        // Opens sign-in in its normal mode. The flag is false and the report type is
        // AppConstants.EMPTY, so the extras match startLoginAfterSearch except that there is no
        // search subject.
        Log.d(TAG, "Will show " + SignInActivity.class.getName());
        Intent intent = new Intent(this, SignInActivity.class);
        Bundle args = new Bundle();
        args.putInt("PARAM_SELECTED_TAB", selectedTab);
        args.putBoolean("PARAM_LOGIN_AFTER_SEARCH", false);
        args.putString("PARAM_REPORT_TYPE", AppConstants.EMPTY);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Method which starts sign in activity for a result, to log in after a search.
     *
     * @param selectedTab Tab selected.
     */
    public void startLoginAfterSearch(int selectedTab, String reportType, String searchSubject) {
        // Same extras as startSignInActivity, but with the after-search flag set and the report
        // type and subject that the sign-in screen receives.
        Log.d(TAG, "Will show login after search sign in for report type " + reportType);
        Intent intent = new Intent(this, SignInActivity.class);
        Bundle args = new Bundle();
        args.putInt("PARAM_SELECTED_TAB", selectedTab);
        args.putBoolean("PARAM_LOGIN_AFTER_SEARCH", true);
        args.putString("PARAM_REPORT_TYPE", reportType);
        args.putString("PARAM_SEARCH_SUBJECT", searchSubject);
        intent.putExtras(args);
        // Request code 10000 is the value the calling activity's onActivityResult must match.
        // logIn with returnResult true produces RESULT_OK with a "type" extra that a caller of
        // this request can read.
        startActivityForResult(intent, 10000);
    }

    /**
     * Method that allows showing help message.
     */
    public void showHelpDialog() {
        // Uses the activity title and helpMessage. If setHelpMessage was never called, the dialog
        // shows only the title and the OK button.
        Log.d(TAG, "Will show help dialog");
        new AlertDialog.Builder(this, R.style.AppTheme_DialogOverlay)
                .setIcon(R.drawable.ic_help_outline_black)
                .setTitle(getTitle())
                .setMessage(getHelpMessage())
                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Method which attempts to log in a user into the service.
     *
     * @param email       Email to log in into service.
     * @param password    Password associated to email.
     * @param returnResult Whether to return result to calling activity.
     */
    public void logIn(final String email, final String password, final boolean returnResult, final String reportType) {
        // When returning a result, no progress dialog is opened. hideProgressDialog in the
        // callbacks still runs and does nothing if none is showing.
        if (!returnResult) {
            showProgressDialog(getString(R.string.please_wait), getString(R.string.login_in));
        }
        // The request runs asynchronously. Both callbacks run later on the main thread, after this
        // method has returned.
        Call<SessionCreateResponse> sessionCreateResponseCall = RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().createUserSession(email, password);
        sessionCreateResponseCall.enqueue(new Callback<SessionCreateResponse>() {
            @Override
            public void onResponse(Call<SessionCreateResponse> call, Response<SessionCreateResponse> response) {
                // The dialog is hidden before any branching, so every outcome below starts with it
                // closed.
                hideProgressDialog();
                // An HTTP failure goes to the else branch at the end. Inside this branch, the
                // outcome depends on the status in the body's meta, not on the HTTP code.
                if (response.isSuccessful()) {
                    SessionCreateResponse sessionCreateResponse = response.body();
                    // A successful response with a null body produces no message and no change.
                    if (sessionCreateResponse != null) {
                        final int statusCode = sessionCreateResponse.getMeta().getStatus(TAG);
                        // Only a 200 status that carries an account completes the login. A 200
                        // without an account leaves the screen as it is, with no feedback.
                        if (statusCode == 200) { //success
                            Account account = sessionCreateResponse.getAccount();
                            if (account != null) {
                                // Save credentials
                                SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("preference_user_email", email);
                                editor.putString("preference_user_password", password);
                                editor.putBoolean("preference_is_logging_in", true);
                                // apply writes to disk in the background, but the values can be
                                // read at once in this process, so the token read below sees the
                                // same file.
                                editor.apply();

                                // On success the compliance block is lifted before the account is
                                // saved. The 403 branch below calls blockUserForCompliance for the
                                // opposite case.
                                AccountPrefs.unblockUserForCompliance(getApplicationContext());
                                AccountPrefs.saveAccount(getApplicationContext(), account);
                                AccountPrefs.saveLastLoginEmail(BaseActivity.this, email);

                                // Crash reporting, the Answers login event, the push token and the
                                // email history are only handled when the account has user info.
                                // The credentials and account above are saved either way.
                                if (sessionCreateResponse.getAccount() != null && sessionCreateResponse.getAccount().getUserInfo() != null) {
                                    AppUtils.setCrashlyticsUser(getApplicationContext());
                                    Answers.getInstance().logLogin(new LoginEvent().putSuccess(true));

                                    try {
                                        // A null token means none has been stored yet, so nothing
                                        // is sent. Failures while sending are logged and do not
                                        // stop the login.
                                        String token = sharedPreferences.getString("preference_push_token", null);
                                        if (token != null) {
                                            NotificationHelper.sendPushToken(BaseActivity.this, token);
                                        } else {
                                            Log.d(TAG, "We don't have a registration token to send.");
                                        }
                                    } catch (Exception e) {
                                        AppUtils.logErrorWithException(TAG, "An error has occurred while trying to send the registration token after logging in.", e);
                                    }

                                    addEmailToHistory(email);
                                }

                                // setResult must come before finish to be delivered. With
                                // returnResult true the caller gets RESULT_OK and the report type
                                // under "type". Otherwise MainActivity is opened and the caller
                                // sees RESULT_CANCELED.
                                if (returnResult) {
                                    // Pass result back to caller
                                    Intent intent = new Intent();
                                    Bundle args = new Bundle();
                                    args.putString("type", reportType);
                                    intent.putExtras(args);
                                    setResult(RESULT_OK, intent);
                                } else {
                                    setResult(RESULT_CANCELED);
                                    startMainActivity();
                                }
                                finish();
                            }
                        } else if (statusCode == 401) { //unauthorized
                            Answers.getInstance().logLogin(new LoginEvent().putSuccess(false));
                            AppUtils.logError(TAG, "An error has occurred logging in");
                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_login));
                        } else if (statusCode == 403) { //compliance
                            Answers.getInstance().logLogin(new LoginEvent().putSuccess(false));
                            AppUtils.logError(TAG, "An error has occurred logging in");
                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.dialog_message_compliance));
                            AccountPrefs.blockUserForCompliance(BaseActivity.this);
                        } else {
                            Answers.getInstance().logLogin(new LoginEvent().putSuccess(false));
                            AppUtils.logError(TAG, "An error has occurred logging in");
                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_login));
                        }
                    }
                } else {
                    // Non-2xx HTTP responses report an unknown error, because the body and its
                    // meta status are not read.
                    Answers.getInstance().logLogin(new LoginEvent().putSuccess(false));
                    AppUtils.logError(TAG, "An error has occurred logging in: " + response.message());
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_unknown));
                }
            }

            // Retrofit calls onFailure when the request could not be made or the response could
            // not be converted. Both cases are reported as a network error.
            @Override
            public void onFailure(Call<SessionCreateResponse> call, Throwable t) {
                hideProgressDialog();
                AppUtils.logNetworkFailure(call.request(), t);
                AppUtils.logErrorWithException(TAG, "Error creating session", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Method which destroys the session.
     */
    protected void destroySession() {
        // The dialog stays up until the server answers. Every branch below hides it before doing
        // anything else.
        showProgressDialog(getString(R.string.please_wait), getString(R.string.logging_out));
        Call<SessionDestroyResponse> call = RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().destroyUserSession();
        call.enqueue(new Callback<SessionDestroyResponse>() {

            @Override
            public void onResponse(Call<SessionDestroyResponse> call, Response<SessionDestroyResponse> response) {
                if (response.isSuccessful()) {
                    SessionDestroyResponse sessionDestroyResponse = response.body();
                    // Only a body status of 200 clears the local session. Any other body, or a
                    // null one, leaves the user logged in and shows an error.
                    if (sessionDestroyResponse != null && sessionDestroyResponse.getMeta().getStatus(TAG) == 200) {

                        hideProgressDialog(); //hide progress dialog

                        Log.d(TAG, "Finished resetting Taplytics user");
                        clearLocalSession();
                    } else {
                        hideProgressDialog();
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_logging_out));
                    }
                } else {
                    // An HTTP 401 means the server no longer knows the session, so the local
                    // session is cleared as if logout had succeeded.
                    if (response.code() == 401) {
                        hideProgressDialog();
                        clearLocalSession();
                        AppUtils.logWarning(TAG, "Unauthorized, destroying session");
                    } else {
                        hideProgressDialog();
                        AppUtils.logError(TAG, "Error destroying session");
                        AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_logging_out));
                    }
                }
            }

            // A network failure also keeps the local session.
            @Override
            public void onFailure(Call<SessionDestroyResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                hideProgressDialog();
                AppUtils.logErrorWithException(TAG, "Error destroying session", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Method which clears local session.
     */
    protected void clearLocalSession() {
        // The flags are written first. Then the push token, the saved account and the cache are
        // cleared, and MainActivity is opened. This activity is not finished here.
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("preference_is_logging_out", true);
        // Resetting the splash flag to false makes that preference read as if the splash screen
        // had not been shown yet.
        editor.putBoolean("preference_splash_screen_did_show", false);
        editor.apply();

        AppUtils.clearPushToken(this);
        // Saving a null account is how the stored account is removed.
        AccountPrefs.saveAccount(getApplicationContext(), null);
        AppUtils.clearCache(getApplicationContext());

        Log.d(TAG, "Logged out!");
        startMainActivity();
    }

    /**
     * Method which confirms with user before logging out.
     */
    protected void showLogoutConfirmation() {
        // Not cancelable, so the user must choose a button. Both choices are tracked before the
        // dialog closes.
        new AlertDialog.Builder(this, R.style.AppTheme_DialogOverlay)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.dialog_title_logout)
                .setMessage(R.string.dialog_message_logout)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_button_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.trackEvent(BaseActivity.this, getString(R.string.ga_category_button), getString(R.string.ga_action_click), getString(R.string.ga_label_log_out_confirmed));
                        // destroySession runs before dismiss. It opens its own progress dialog,
                        // and the server call then decides whether the local session is cleared.
                        destroySession();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.trackEvent(BaseActivity.this, getString(R.string.ga_category_button), getString(R.string.ga_action_click), getString(R.string.ga_label_log_out_cancelled));
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Method which runs a search for a teaser phone search.
     *
     * @param context Context on which search will be shown.
     * @param phone   Phone number to search.
     */
    public void runTeaserPhoneSearch(final Context context, final String phone) {
        // The given context is used for the Retrofit instance, the report intent and the
        // no-results dialog, while the progress dialog and snackbars belong to this activity.
        showProgressDialog(getString(R.string.please_wait), getString(R.string.search_progress_phone));

        Map<String, String> options = new HashMap<>();
        options.put("exporttype", "json");
        options.put("phone", phone);

        Log.d(TAG, "Will attempt to get teaser phone report for phone number:" + phone);

        // The search query is logged to Answers as "phone=" followed by the number.
        String dimension1 = "phone=" + phone;
        Answers.getInstance().logSearch(new SearchEvent()
                .putQuery(dimension1));

        Call<PhoneSearch> call = RetroFitSingleton.getInstance(context).getJsonWebService().teaserPhoneSearch("https://www.search-service.example/hk/dd/free/phoneinfo", options);
        call.enqueue(new Callback<PhoneSearch>() {
            @Override
            public void onResponse(Call<PhoneSearch> call, Response<PhoneSearch> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    PhoneSearch phoneSearch = response.body();
                    // The teaser body is used only to check that results exist.
                    // UniversalReportActivity receives just the report type and the phone number,
                    // not the fetched data.
                    if (phoneSearch != null && phoneSearch.getResults() != null) {
                        // Start teaser phone activity
                        Intent intent = new Intent(context, UniversalReportActivity.class);
                        Bundle args = new Bundle();
                        args.putString("PARAM_REPORT_TYPE", "reverse_phone_report");
                        args.putString("PARAM_SEARCH_CRITERIA", phone);
                        intent.putExtras(args);
                        startActivity(intent);
                    } else {
                        // The final false argument means pressing OK only closes the dialog and
                        // leaves the session alone.
                        showAlertDialog(context, getString(R.string.dialog_title_no_results_phone), getString(R.string.dialog_message_no_results), false);
                    }
                } else {
                    AppUtils.logError(TAG, "Error getting teaser phone report");
                }
            }

            @Override
            public void onFailure(Call<PhoneSearch> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                hideProgressDialog();
                AppUtils.logErrorWithException(TAG, "Error searching teaser phone report", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Method which runs a search for a teaser email search.
     *
     * @param context Context on which search will be shown.
     * @param email   Email address to search.
     */
    public void runTeaserEmailSearch(final Context context, final String email) {
        // Same flow as the phone search, but there is no no-results dialog. A null body gives no
        // feedback.
        showProgressDialog(getString(R.string.please_wait), getString(R.string.search_progress_email));

        Map<String, String> options = new HashMap<>();
        options.put("exporttype", "json");
        options.put("email", email);

        String dimension1 = "email=" + email;
        Answers.getInstance().logSearch(new SearchEvent()
                .putQuery(dimension1));

        Call<Social> call = RetroFitSingleton.getInstance(context).getJsonWebService().teaserEmailSearch("https://www.search-service.example/hk/dd/teaser/email", options);
        call.enqueue(new Callback<Social>() {
            @Override
            public void onResponse(Call<Social> call, Response<Social> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    Social social = response.body();
                    if (social != null) {
                        // Unlike the phone search, the intent is built from this activity rather
                        // than from the context argument.
                        Intent intent = new Intent(BaseActivity.this, UniversalReportActivity.class);
                        Bundle args = new Bundle();
                        args.putString("PARAM_REPORT_TYPE", "social_network_report");
                        // putSerializable stores the String itself under the key, the same value
                        // that putString would store.
                        args.putSerializable("PARAM_SEARCH_CRITERIA", email);
                        intent.putExtras(args);
                        startActivity(intent);
                    }
                } else {
                    AppUtils.logError(TAG, "Error getting teaser email report");
                }
            }

            @Override
            public void onFailure(Call<Social> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                hideProgressDialog();
                AppUtils.logErrorWithException(TAG, "Error searching teaser email report", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Method which runs a teaser property search.
     *
     * @param context Context on which search will be shown.
     * @param address Address to search.
     */
    public void runTeaserPropertySearch(final Context context, final String address) {
        // Same flow as the phone search, but the body is read raw and parsed here instead of by a
        // Retrofit converter.
        showProgressDialog(getString(R.string.please_wait), getString(R.string.search_progress_property));

        Map<String, String> options = new HashMap<>();
        options.put("exporttype", "json");
        options.put("address", address);

        Log.d(TAG, "Will attempt to get teaser property report for address: " + address);

        String dimension1 = "address=" + address;
        Answers.getInstance().logSearch(new SearchEvent()
                .putQuery(dimension1));

        Call<ResponseBody> call = RetroFitSingleton.getInstance(context).getJsonWebService().teaserPropertySearch("https://www.search-service.example/hk/dd/teaser/property", options);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // property stays null if reading or parsing fails, which sends the flow to the
                    // no-results dialog.
                    Property property = null;
                    try {
                        // string() reads the whole body once. A null body throws here and is
                        // caught below like a parse error.
                        String rawJson = response.body().string();
                        Log.d(TAG, "Raw teaser property search response: " + rawJson);
                        // Parsing with JSONObject first rejects anything that is not a JSON object
                        // before Gson maps the text onto Property.
                        JSONObject jsonObject = new JSONObject(rawJson);
                        Gson gson = new GsonBuilder().create();
                        property = gson.fromJson(jsonObject.toString(), Property.class);
                    } catch (Exception e) {
                        AppUtils.logErrorWithException(TAG, "Error parsing raw teaser property search response", e);
                    }
                    // An address counts as found only when the parsed Property has a non-empty id.
                    // For example, a body of {} parses, gives a null id, and shows the no-results
                    // dialog.
                    if (property != null && !TextUtils.isEmpty(property.getId())) {
                        Intent intent = new Intent(BaseActivity.this, UniversalReportActivity.class);
                        Bundle args = new Bundle();
                        args.putString("PARAM_REPORT_TYPE", "property_report");
                        args.putString("PARAM_SEARCH_CRITERIA", address);
                        intent.putExtras(args);
                        startActivity(intent);
                    } else {
                        showAlertDialog(context, getString(R.string.dialog_title_no_results_property), getString(R.string.dialog_message_no_results), false);
                    }
                } else {
                    AppUtils.logError(TAG, "Error searching for teaser property report");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                hideProgressDialog();
                AppUtils.logErrorWithException(TAG, "Error searching teaser property report", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Method which runs a teaser property search to check whether any sex offenders reside at address.
     *
     * @param context Context on which search will be shown.
     * @param address Address to search.
     */
    public void runSexOffenderSearch(final Context context, final String address) {
        // Sends the same teaser property request as runTeaserPropertySearch. A found address opens
        // SexOffenderReportActivity instead of the universal report.
        showProgressDialog(getString(R.string.please_wait), getString(R.string.search_progress_sex_offender));

        Map<String, String> options = new HashMap<>();
        options.put("exporttype", "json");
        options.put("address", address);

        Log.d(TAG, "Will attempt to get teaser sex offender (property) report for address: " + address);

        String dimension1 = "address=" + address;
        Answers.getInstance().logSearch(new SearchEvent()
                .putQuery(dimension1));

        Call<ResponseBody> call = RetroFitSingleton.getInstance(context).getJsonWebService().teaserPropertySearch("https://www.search-service.example/hk/dd/teaser/property", options);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    Property property = null;
                    try {
                        String rawJson = response.body().string();
                        Log.d(TAG, "Raw teaser property search response for sex offenders: " + rawJson);
                        JSONObject jsonObject = new JSONObject(rawJson);
                        Gson gson = new GsonBuilder().create();
                        property = gson.fromJson(jsonObject.toString(), Property.class);
                    } catch (Exception e) {
                        AppUtils.logErrorWithException(TAG, "Error parsing raw teaser property search response for sex offenders", e);
                    }
                    if (property != null && !TextUtils.isEmpty(property.getId())) { //address found
                        Intent intent = new Intent(BaseActivity.this, SexOffenderReportActivity.class);
                        Bundle args = new Bundle();
                        // Only the address is passed on. The activity that opens gets no report
                        // type and no parsed property.
                        args.putString("PARAM_FULL_ADDRESS", address);
                        intent.putExtras(args);
                        startActivity(intent);
                    } else { //no results
                        // This repeats the hide at the top of onResponse. hideProgressDialog
                        // checks isShowing, so the second call does nothing.
                        hideProgressDialog();
                        showAlertDialog(context, getString(R.string.dialog_title_no_results_property), getString(R.string.dialog_message_no_results), false);
                    }
                } else {
                    hideProgressDialog();
                    AppUtils.logError(TAG, "Error searching for teaser property report for sex offenders");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                hideProgressDialog();
                AppUtils.logErrorWithException(TAG, "Error searching teaser property report for sex offenders", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Helper method for showing alert dialogs.
     *
     * @param context          Context on which dialog will be shown.
     * @param title            Dialog title.
     * @param message          Dialog message.
     * @param finishOnDismiss Whether the logging out should be handled after the alert.
     */
    protected void showAlertDialog(Context context, String title, String message, final boolean finishOnDismiss) {
        // No dialog is built or shown for an activity that is finishing.
        if (isFinishing()) {
            return;
        }
        // A dialog no longer showing is built again, so its OK button and context are this call's.
        if (alertDialog == null || !alertDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_DialogOverlay)
                    .setTitle(title)
                    .setMessage(message);
            // The listener keeps this call's finishOnDismiss. OK with true clears the local
            // session, which ends on MainActivity.
            builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (finishOnDismiss) {
                        clearLocalSession();
                    }
                }
            });
            // The dialog uses the Builder's default of being cancelable. Back or an outside tap
            // closes it without running the OK listener, so no session is cleared that way.
            alertDialog = builder.create();
        } else {
            // While a dialog is visible, only its text is replaced. Its OK action and context stay
            // those of the call that built it, so a later call with finishOnDismiss true does not
            // change what OK does.
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
        }

        // When the dialog was just built it is not showing yet, so this shows it. An updated
        // dialog is already visible.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Helper method that shows compliance dialog if user blocked due to compliance.
     *
     * @param context Context on which alert dialog will be presented.
     */
    protected void showComplianceDialogIfBlocked(Context context) {
        // The flag defaults to false, so a user who was never marked gets no dialog.
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        boolean shouldShow = sharedPreferences.getBoolean("preference_user_blocked_due_to_compliance", false);
        if (shouldShow) {
            // Passes true, so confirming the compliance dialog logs the user out locally.
            showAlertDialog(context, getString(R.string.dialog_title_compliance), getString(R.string.dialog_message_compliance), true);
        }
    }

    /**
     * Method which can be called from subclass to ensure no view has keyboard focus.
     */
    public void hideKeyboard() {
        // With no focused view there is no window token to give the input method manager, so
        // nothing is done.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Twin of hideKeyboard: asks for the soft keyboard when the activity's window is shown, so the
     * view that has focus can be typed into at once. Safe to call from onCreate.
     */
    public void showKeyboard(Activity activity) {
        // Only sets the soft input mode on the given activity's window, which need not be this
        // one. Nothing is focused here.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Method that launches the account upgrade flow.
     */
    public void launchUpgradeAccount() {
        // Passes this activity's coordinatorLayout, so any messages from the upgrade flow appear
        // in this screen.
        AppUtils.launchUpgradeAccount(this, getCoordinatorLayout(), false);
    }

    /**
     * Method which refreshes the users account.
     */
    protected void refreshAccount() {
        // Runs in the background with no progress dialog. Unlisted meta statuses and all failures
        // are only logged.
        Call<AccountResponse> call = RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().getAccount();
        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                if (response.isSuccessful()) {
                    AccountResponse accountResponse = response.body();
                    if (accountResponse != null) {
                        if (accountResponse.getMeta() != null) {
                            int statusCode = accountResponse.getMeta().getStatus(TAG);
                            // On 200 with an account, the compliance block is lifted and the fresh
                            // account replaces the stored one, as logIn does.
                            if (statusCode == 200) { // Success
                                if (accountResponse.getAccount() != null) {
                                    Account account = accountResponse.getAccount();

                                    AccountPrefs.unblockUserForCompliance(BaseActivity.this);
                                    AccountPrefs.saveAccount(getApplicationContext(), account);
                                    Log.d(TAG, "Account refreshed!");
                                } else {
                                    AppUtils.logError(TAG, "Account is null, account could not be refreshed");
                                }
                            } else if (statusCode == 401) { // Unauthorized
                                // A 401 clears the local session, which also opens MainActivity.
                                clearLocalSession();
                                AppUtils.logError(TAG, "Error refreshing account. Unauthorized");
                            } else if (statusCode == 403) {
                                // The block is recorded before the dialog check, so that check
                                // only shows the dialog if this call set the flag it reads.
                                AccountPrefs.blockUserForCompliance(BaseActivity.this);
                                showComplianceDialogIfBlocked(BaseActivity.this);
                                AppUtils.logError(TAG, "Error refreshing account. Forbidden");
                            } else if (statusCode == 451) { // Unavailable for legal reasons
                                AppUtils.logError(TAG, "Error refreshing account. Unavailable for legal reasons");
                            }
                        } else {
                            AppUtils.logError(TAG, "Error refreshing account. Meta info is null");
                        }
                    } else {
                        AppUtils.logError(TAG, "Error refreshing account. Response info is null");
                    }
                } else {
                    AppUtils.logError(TAG, "Error refreshing account. Response unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<AccountResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                AppUtils.logErrorWithException(TAG, "Error refreshing account", t);
            }
        });
    }

    /**
     * Method which starts terms of service activity.
     */
    protected void openTermsOfService() {
        Intent intent = new Intent(this, TermsOfServiceActivity.class);
        // Both policy screens open with the accept button turned on.
        intent.putExtra("ARG_SHOW_ACCEPT_BUTTON", true);
        startActivity(intent);
    }

    /**
     * Method which starts privacy policy activity.
     */
    protected void openPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra("ARG_SHOW_ACCEPT_BUTTON", true);
        startActivity(intent);
    }

    /**
     * Method which will save an email to history, if the email doesn't
     * already exist.
     *
     * @param email Email to save to history.
     */
    protected void addEmailToHistory(final String email) {
        // Any exception is logged without its cause, and login goes on either way.
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // Save email to preferences
            Set<String> emailSet = new HashSet<>(sharedPreferences.getStringSet("preference_email_history", new HashSet<String>()));
            List<String> emailList = new ArrayList<>();
            emailList.addAll(emailSet);

            // A duplicate email leaves the set as it was. apply still runs, with nothing pending
            // for that key.
            if (!emailList.contains(email)) {
                emailSet.add(email);
                editor.putStringSet("preference_email_history", emailSet);
                Log.d(TAG, "Email added to history");
            } else {
                Log.d(TAG, "Email already in history");
            }
            editor.apply();
        } catch (Exception e) {
            AppUtils.logError(TAG, "Error adding email to history");
        }
    }

    /**
     * Event that is triggered when upgrade banner is clicked.
     */
    protected void onUpgradeBannerClick() {
        // Records the click in Google Analytics and Answers before starting the upgrade flow, so
        // the click is counted even if the flow fails.
        AppUtils.trackEvent(this, getString(R.string.ga_category_button), getString(R.string.ga_action_click), getString(R.string.ga_label_upgrade_banner));
        Answers.getInstance().logCustom(new CustomEvent(getString(R.string.answers_event_upgrade_banner_click)));
        launchUpgradeAccount();
    }

    /**
     * Method which opens general settings activity.
     */
    public void openGeneralSettings() {
        startActivity(new Intent(this, GeneralSettingsActivity.class));
    }

    /**
     * Method which fetches recent reports and stores the total report count.
     *
     * @param account Account model.
     */
    protected void updateTotalReportCount(Account account) {
        // With a null account no request is made.
        if (account != null) {
            // Requests recent reports only to read the total report count from the response meta.
            Call<RecentReportsResponse> call = RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().getRecentReports("", 1);
            call.enqueue(new Callback<RecentReportsResponse>() {
                @Override
                public void onResponse(Call<RecentReportsResponse> call, Response<RecentReportsResponse> response) {
                    if (response.isSuccessful()) {
                        RecentReportsResponse recentReportsResponse = response.body();
                        // Requires a successful response, a body, its meta and a status of 200.
                        // Anything else is only logged.
                        if (recentReportsResponse != null && recentReportsResponse.getMeta() != null && recentReportsResponse.getMeta().getStatus(TAG) == 200) {
                            int totalCount = recentReportsResponse.getMeta().getReportQuantities().getTotalReportCount();
                            // Only a positive count is stored. A total of 0 leaves whatever count
                            // was saved before.
                            if (totalCount > 0) {
                                AppUtils.setReportCount(BaseActivity.this, totalCount);
                            }
                        } else {
                            AppUtils.logError(TAG, "Error getting recent reports to update total report count, response or meta is null");
                        }
                    } else {
                        AppUtils.logError(TAG, "Error getting recent reports to update total report count, response unsuccessful");
                    }
                }

                @Override
                public void onFailure(Call<RecentReportsResponse> call, Throwable t) {
                    AppUtils.logErrorWithException(TAG, "Error getting recent reports to update total report count", t);
                }
            });
        }
    }

    /**
     * Method which adds comment to a report.
     *
     * @param comment  Comment request model.
     * @param reportId Report ID to add comment to.
     */
    public void addComment(final Comment comment, final String reportId) {
        // The report id is inserted into the request URL as given, with no checks or encoding
        // here.
        showProgressDialog(getString(R.string.please_wait), getString(R.string.adding_comment));
        String commentUrl = "https://www.search-service.example/api/v4/reports/" + reportId + "/comment.json";

        Log.d(TAG, "Will attempt to add comment with URL: " + commentUrl);

        // The form keys use the bracketed comment[...] names, and each value comes straight from
        // the Comment model.
        Map<String, String> params = new HashMap<>();
        params.put("comment[commenter_name]", comment.getAuthor());
        params.put("comment[comment]", comment.getComment());
        params.put("comment[contact_type]", comment.getContactType());
        params.put("comment[spammer]", comment.getSpammer());

        Call<BaseResponse> call = RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().addComment(commentUrl, params);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    // A successful response with a null body hides the dialog and shows nothing
                    // else.
                    if (baseResponse != null) {
                        // The body's meta status decides between the confirmation snackbar and the
                        // error snackbar.
                        if (baseResponse.getMeta().getStatus(TAG) == 200) {
                            AppUtils.showSnackbar(coordinatorLayout, getString(R.string.message_comment_added));
                            AppUtils.logError(TAG, "Comment added!");
                        } else {
                            AppUtils.logError(TAG, "Error adding comment");
                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_adding_comment));
                        }
                    }
                } else {
                    AppUtils.logError(TAG, "Error adding comment");
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_adding_comment));
                }
            }

            // A network failure shows the generic network error, not the comment-specific one.
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                hideProgressDialog();
                AppUtils.logErrorWithException(TAG, "Error adding comment", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onSearchPerformed(Context context, String parameter, String reportType) {

    }
}
