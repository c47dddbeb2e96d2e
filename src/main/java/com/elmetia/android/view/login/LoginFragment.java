/*
 * Login screen hosted by SignInActivity. It binds the email and password inputs, fills in the last
 * used email, and checks the form before handing the credentials and the activity's report type to
 * SignInActivity.logIn, which makes the actual request. A forgot-password link opens
 * ForgotPasswordActivity, and focus on the password field scrolls the host's scroll view to the
 * bottom. As with the sign-up screen, the host must be a SignInActivity for the casts to succeed.
 */
package com.elmetia.android.view.login;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.account.ForgotPasswordActivity;
import com.elmetia.android.R;

public class LoginFragment extends EmailSuggestionFragment implements View.OnFocusChangeListener {
    private static final String LOG_TAG = LoginFragment.class.getSimpleName();

    private TextInputLayout emailWrapper;
    private TextInputLayout passwordWrapper;
    private Button loginButton;

    /**
     * Returns a new instance of {@link LoginFragment}.
     *
     * @return The instance of {@link LoginFragment}
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailWrapper = view.findViewById(R.id.email_wrapper);
        passwordWrapper = view.findViewById(R.id.password_wrapper);
        // emailField is inherited and is assigned before the inherited loadEmailSuggestions call,
        // in the same order as on the sign-up screen.
        emailField = view.findViewById(R.id.text_view_email);

        loadEmailSuggestions();

        // Same pre-Lollipop tint as sign-up: API 19 and below get the brand color on the input
        // backgrounds, with a null check on each EditText.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            int color = ContextCompat.getColor(getActivity(), R.color.company_color_2);

            if (emailWrapper.getEditText() != null) {
                emailWrapper.getEditText().getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

            if (passwordWrapper.getEditText() != null) {
                passwordWrapper.getEditText().getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }

        loginButton = view.findViewById(R.id.email_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        // The tap is tracked as a button click before ForgotPasswordActivity starts; the intent
        // carries no extras, so the typed email is not passed on.
        TextView forgotPasswordButton = view.findViewById(R.id.text_view_forgot_password);
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackEvent(getActivity(), getString(R.string.ga_category_button), getString(R.string.ga_action_click),
                        getString(R.string.ga_label_reset_password));
                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        passwordWrapper.getEditText().setOnFocusChangeListener(this);

        // If a previous login email is stored, it fills the email field and focus moves straight
        // to the password field. An empty or null value leaves both fields as they were laid out.
        String lastEmail = AccountPrefs.getLastLoginEmail(getActivity());
        if (!TextUtils.isEmpty(lastEmail)) {
            emailWrapper.getEditText().setText(lastEmail);
            passwordWrapper.getEditText().requestFocus();
        }

        // Attempt login from the keyboard when the password field's IME action is "Go".
        passwordWrapper.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent keyEvent) {
                // Returning true consumes the editor action; any other case returns false so the
                // keyboard's default handling still runs.
                if (v.getImeActionId() == EditorInfo.IME_ACTION_GO) {
                    attemptLogin();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Unlike sign-up, only the presence of a password is checked here, with no length or
        // confirmation rule. Focus ends on the last failing field: with both fields empty, both
        // show errors and the password field gets focus.
        SignInActivity activity = (SignInActivity) getActivity();
        activity.hideKeyboard();

        // The report type is read before validation and passed to logIn unchanged.
        String reportType = activity.getReportType();

        // Reset errors.
        clearErrors();

        // Store values at the time of the login attempt.
        String email = emailWrapper.getEditText().getText().toString();
        String password = passwordWrapper.getEditText().getText().toString();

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
        }

        // The else branch holds the whole login path, so no early return is needed.
        if (cancel) {
            // There was an error; don't attempt login and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Clear errors once again
            clearErrors();
            AppUtils.trackEvent(activity, getString(R.string.ga_category_button), getString(R.string.ga_action_click),
                    getString(R.string.ga_label_login));
            activity.logIn(email, password, activity.isLoginAfterSearch(), reportType);
        }
    }

    /**
     * Clears any errors for the login form fields.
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
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Same scroll-to-bottom as the sign-up form, but keyed to edit_text_password. It also
        // fires when focus is lost, and any exception, including a failed cast of the host, is
        // only logged.
        switch (view.getId()) {
            case R.id.edit_text_password: {
                try {
                    NestedScrollView scrollView = ((SignInActivity) getActivity()).getScrollView();

                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, scrollView.getBottom());
                    }

                    Log.d(LOG_TAG, "Scrolled to bottom of login");
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error scrolling to bottom of login", e);
                }

                break;
            }
        }
    }
}
