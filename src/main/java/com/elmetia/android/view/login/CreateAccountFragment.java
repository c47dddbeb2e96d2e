/*
 * Sign-up screen hosted by SignInActivity. When the view is created it binds the email, password
 * and confirmation inputs, the terms checkbox and the sign-up button. attemptSignUp then checks
 * the whole form locally and, only if every check passes, posts an account-creation request
 * through RetroFitSingleton. A successful response stores the credentials and the account, then
 * calls the host's logIn, so sign-up ends as a login. The host must be a SignInActivity, because
 * it is cast to one for the keyboard, progress dialog, snackbar and scroll view.
 */
package com.elmetia.android.view.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elmetia.android.AppConstants;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.account.AccountResponse;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.elmetia.android.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to its own privacy checkbox and to focus changes on the confirmation field; emailField
 * and loadEmailSuggestions are inherited from EmailSuggestionFragment.
 */
public class CreateAccountFragment extends EmailSuggestionFragment implements View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String LOG_TAG = CreateAccountFragment.class.getSimpleName();

    private TextInputLayout emailWrapper;
    private TextInputLayout passwordWrapper;
    private TextInputLayout passwordConfirmationWrapper;
    private CheckBox privacyCheckBox;
    private Button signUpButton;
    /**
     * Set at submit time and read again in the asynchronous callback, so the stored values and the
     * follow-up login use exactly what was checked, even if the user edits the fields while the
     * request runs.
     */
    private String email;
    private String password;

    /**
     * The shared preferences.
     */
    private SharedPreferences preferences;

    /**
     * Returns a new instance of {@link CreateAccountFragment}.
     *
     * @return The instance of {@link CreateAccountFragment}
     */
    public static CreateAccountFragment newInstance() {
        return new CreateAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A preference file named after the package and private to the app; it is written only
        // after a successful sign-up.
        preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        emailWrapper = view.findViewById(R.id.email_wrapper);
        passwordWrapper = view.findViewById(R.id.password_wrapper);
        passwordConfirmationWrapper = view.findViewById(R.id.password_confirmation_wrapper);
        // emailField is the inherited field and is assigned just before the inherited
        // loadEmailSuggestions runs.
        emailField = view.findViewById(R.id.text_view_email);

        loadEmailSuggestions();

        privacyCheckBox = view.findViewById(R.id.check_privacy);
        privacyCheckBox.setOnCheckedChangeListener(this);
        signUpButton = view.findViewById(R.id.email_sign_up_button);

        // On API 19 and below, the backgrounds of the three inputs are tinted with the brand color
        // using SRC_ATOP; newer versions keep the theme's styling. Each getEditText result is
        // null-checked because a TextInputLayout can exist without an EditText.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            int color = ContextCompat.getColor(getActivity(), R.color.company_color_2);

            if (emailWrapper.getEditText() != null) {
                emailWrapper.getEditText().getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

            if (passwordWrapper.getEditText() != null) {
                passwordWrapper.getEditText().getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

            if (passwordConfirmationWrapper.getEditText() != null) {
                passwordConfirmationWrapper.getEditText().getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }

        TextView privacyText = view.findViewById(R.id.text_view_privacy);
        String value = getString(R.string.privacy_text_pre_terms) + " <a href=\"" + getActivity().getPackageName() + "."
                + "tos://android.intent.action.VIEW\">" + getString(R.string.privacy_text_terms)
                + "</a> " + getString(R.string.privacy_and) + " "
                + "<a href=\"" + getActivity().getPackageName() + "." + "privacy://android.intent.action.VIEW\">"
                + getString(R.string.privacy_text_privacy) + "</a>";
        privacyText.setText(AppUtils.parseHtml(value));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        // On Next from the confirmation field, hides the keyboard and sends focus to the checkbox
        // rather than the default next view; other actions return false and keep their normal
        // handling. The layout must contain an EditText here, because getEditText is dereferenced
        // directly.
        passwordConfirmationWrapper.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    SignInActivity signInActivity = (SignInActivity) getActivity();
                    signInActivity.hideKeyboard();
                    privacyCheckBox.requestFocus();
                    return true;
                }

                return false;
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignUp();
            }
        });

        // When the confirmation field gains or loses focus, the host's scroll view is scrolled to
        // the bottom; see onFocusChange.
        passwordConfirmationWrapper.getEditText().setOnFocusChangeListener(this);

    }

    /**
     * Attempts to sign up to the account specified by the sign up form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual sign up attempt is made.
     */
    private void attemptSignUp() {
        // Every check runs even after one fails, so all field errors appear at once. focusView
        // ends on the last failure in the order email, password, confirmation, checkbox. Example:
        // an empty email plus a mismatched confirmation shows two errors and focuses the
        // confirmation field.
        SignInActivity signInActivity = (SignInActivity) getActivity();

        signInActivity.hideKeyboard();

        // Reset errors.
        clearErrors();

        // Store values at the time of the sign up attempt.
        email = emailWrapper.getEditText().getText().toString();
        password = passwordWrapper.getEditText().getText().toString();

        String passwordConfirmation = passwordConfirmationWrapper.getEditText().getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            emailWrapper.setError(getString(R.string.error_field_required));
            focusView = emailWrapper;
            cancel = true;
        } else if (!AppUtils.isValidEmail(email)) {
            emailWrapper.setError(getString(R.string.error_invalid_email));
            focusView = emailWrapper;
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            passwordWrapper.setError(getString(R.string.error_field_required));
            focusView = passwordWrapper;
            cancel = true;
        } else if (!AppUtils.hasMinimumLength(password)) {
            // 8 is only the format argument for the message text; the length rule itself is
            // decided by AppUtils.hasMinimumLength.
            passwordWrapper.setError(getString(R.string.error_password_length, 8));
            focusView = passwordWrapper;
            cancel = true;
        }

        if (TextUtils.isEmpty(passwordConfirmation)) {
            passwordConfirmationWrapper.setError(getString(R.string.error_field_required));
            focusView = passwordConfirmationWrapper;
            cancel = true;
        } else if (!password.equals(passwordConfirmation)) {
            passwordConfirmationWrapper.setError(getString(R.string.error_password_confirmation_does_not_match));
            focusView = passwordConfirmationWrapper;
            cancel = true;
        }

        // An unchecked box shows a dismissable dialog instead of a field error. Because it is
        // checked last, it always takes focus when it fails.
        if (!privacyCheckBox.isChecked()) {
            new AlertDialog.Builder(getActivity(), R.style.AppTheme_DialogOverlay)
                    .setTitle(R.string.dialog_title_terms_privacy)
                    .setMessage(R.string.dialog_message_agree_tos_privacy)
                    .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(true)
                    .create()
                    .show();
            focusView = privacyCheckBox;
            cancel = true;
        }

        // cancel is set only in branches that also set focusView, so requestFocus never runs on
        // null.
        if (cancel) {
            // There was an error; don't attempt sign up and focus the last
            // form field with an error.
            focusView.requestFocus();
            return;
        }

        // Clear errors once again
        clearErrors();

        // Held in a local that the anonymous callback captures, so the callbacks use the activity
        // from submit time even if the fragment detaches before the response arrives.
        SignInActivity activity = (SignInActivity) getActivity();
        AppUtils.trackEvent(activity, getString(R.string.ga_category_button), getString(R.string.ga_action_click),
                getString(R.string.ga_label_sign_up));
        activity.showProgressDialog(getString(R.string.please_wait), getString(R.string.signing_up));

        // Build params
        Map<String, String> params = AppUtils.buildDeviceParams(getActivity());
        // The device params from AppUtils are extended with the account fields. The confirmation
        // is sent as password, which the equality check above has already made identical to the
        // typed confirmation.
        params.put("user[email]", email);
        params.put("user[password]", password);
        params.put("user[password_confirmation]", password);
        params.put("subscription_plan_name", "mobile_free_people_search_peoplelooker");
        // All three agreement flags are fixed at 1 because this point is reached only when the
        // privacy checkbox is checked.
        params.put("account[tos]", "1");
        params.put("user[tos_agreed_with]", "1");
        params.put("user[privacy_policy_agreed_with]", "1");

        RetroFitSingleton singleton = RetroFitSingleton.getInstance(activity);
        Call<AccountResponse> call = singleton.getJsonWebService().createAccount(params);
        // enqueue runs the request off the main thread, and on Android Retrofit delivers
        // onResponse and onFailure on the main thread, which is why the callbacks can touch
        // dialogs and views directly.
        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(Call<AccountResponse> call,
                                   Response<AccountResponse> response) {
                // The progress dialog is hidden first on every path, so an error never leaves it
                // on screen.
                activity.hideProgressDialog();

                if (response.isSuccessful()) {
                    AccountResponse accountResponse = response.body();

                    // A 2xx HTTP reply can still report failure in the body's meta status. A
                    // missing body or any status other than 200 there counts as a failed sign-up,
                    // and nothing is stored.
                    if (accountResponse == null
                            || accountResponse.getMeta().getStatus(LOG_TAG) != 200) {
                        AppUtils.logError(LOG_TAG, "An error has occurred creating account");
                        Answers.getInstance().logSignUp(new SignUpEvent().putSuccess(false));
                        AppUtils.showErrorSnackbar(activity.getCoordinatorLayout(), activity.getString(R.string.error_sign_up));
                        return;
                    }

                    SharedPreferences.Editor editor = preferences.edit();
                    // Save the user's email address
                    editor.putString("preference_user_email", email);
                    // Save the user's password
                    editor.putString("preference_user_password", password);
                    editor.apply();
                    // The account object from the response is saved through AccountPrefs before
                    // the automatic login starts.
                    AccountPrefs.saveAccount(activity, accountResponse.getAccount());

                    Log.d(LOG_TAG, email + " account created!");

                    // The success analytics event is sent only when the response carries user
                    // info. Any exception from the analytics call is logged instead of
                    // propagating, so it cannot stop the login that follows.
                    if (accountResponse.getAccount() != null
                            && accountResponse.getAccount().getUserInfo() != null) {
                        try {
                            Answers.getInstance().logSignUp(new SignUpEvent().putSuccess(true));
                        } catch (Exception e) {
                            AppUtils.logErrorWithException(LOG_TAG, "An exception has occurred while trying to log registration analytics", e);
                        }
                    }

                    // Unlike the captured activity, getActivity is called again here and
                    // null-checked, so the automatic login is skipped if the fragment has
                    // detached. AppConstants.EMPTY is passed as the report type, whereas
                    // LoginFragment passes the activity's own.
                    SignInActivity signInActivityTmp = (SignInActivity) getActivity();
                    if (signInActivityTmp != null) {
                        signInActivityTmp.logIn(email, password, signInActivityTmp.isLoginAfterSearch(), AppConstants.EMPTY);
                    }
                } else {
                    // Non-2xx replies: records a failed sign-up, logs the HTTP status message and
                    // shows the generic sign-up error.
                    Answers.getInstance().logSignUp(new SignUpEvent().putSuccess(false));
                    AppUtils.logError(LOG_TAG, "An error has occurred: " + response.message());

                    AppUtils.showErrorSnackbar(activity.getCoordinatorLayout(), activity.getString(R.string.error_sign_up));
                }
            }

            @Override
            public void onFailure(Call<AccountResponse> call, Throwable t) {
                // onFailure covers requests that produced no usable response, so it shows the
                // network error text rather than the sign-up error.
                activity.hideProgressDialog();

                Answers.getInstance().logSignUp(new SignUpEvent().putSuccess(false));
                AppUtils.logNetworkFailure(call.request(), t);
                AppUtils.logErrorWithException(LOG_TAG, "Error creating account", t);

                AppUtils.showErrorSnackbar(activity.getCoordinatorLayout(), activity.getString(R.string.error_network));
            }
        });
    }

    /**
     * Makes the sign-up button clickable or not to match the checkbox, and records each toggle as
     * an analytics event. attemptSignUp still checks the box itself, so submitting does not rely
     * on this method.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        SignInActivity activity = (SignInActivity) getActivity();

        if (checked) {
            AppUtils.trackEvent(activity, getString(R.string.title_activity_sign_up), getString(R.string.ga_action_check),
                    getString(R.string.ga_label_accept_tos_and_pp));
            signUpButton.setClickable(true);
        } else {
            AppUtils.trackEvent(activity, getString(R.string.title_activity_sign_up), getString(R.string.ga_action_uncheck),
                    getString(R.string.ga_label_accept_tos_and_pp));
            signUpButton.setClickable(false);
        }
    }

    /**
     * Clears any errors for the sign up form fields.
     */
    private void clearErrors() {
        if (emailWrapper != null) {
            emailWrapper.setError(null);
            emailWrapper.setErrorEnabled(false);
        }

        if (passwordWrapper != null) {
            passwordWrapper.setError(null);
            passwordWrapper.setErrorEnabled(false);
        }

        if (passwordConfirmationWrapper != null) {
            passwordConfirmationWrapper.setError(null);
            passwordConfirmationWrapper.setErrorEnabled(false);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Acts only for the confirmation field's id and runs on both gaining and losing focus,
        // because hasFocus is never read. The scroll target is the scroll view's bottom edge. Any
        // exception, including a host that is not a SignInActivity, is only logged.
        switch (view.getId()) {
            case R.id.edit_text_password_confirmation: {
                try {
                    NestedScrollView scrollView = ((SignInActivity) getActivity()).getScrollView();

                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, scrollView.getBottom());
                    }

                    Log.d(LOG_TAG, "Scrolled to bottom of create account");
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error scrolling to bottom of create account", e);
                }

                break;
            }
        }
    }
}
