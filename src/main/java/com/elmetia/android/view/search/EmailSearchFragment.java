/*
 * Shows a one-field form that checks an email address and starts a search for it. The address sits
 * in the email field. It comes from the newInstance arguments, setEmail or saved state.
 * restoreState copies it into the input on every resume. The keyboard search action calls
 * onSearchSubmitted. That method runs validateForm, which reads the input back into email and sets
 * any error. It then either calls performSearch, which checks the network before
 * MainActivity.runTeaserEmailSearch, or sends the user to MainActivity's login flow when no
 * account is stored. Resuming also sets the title and logs a screen view; the menu items hand off
 * to MainActivity.
 */
package com.elmetia.android.view.search;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elmetia.android.BVApplication;
import com.elmetia.android.MainActivity;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elmetia.android.R;

/**
 * Fragment to display a form for viewing social network information for a specific email address.
 */
public class EmailSearchFragment extends BaseSearchFragment {

    private static final String TAG = EmailSearchFragment.class.getSimpleName();

    /**
     * Address for the form; validateForm overwrites it with the typed text before checking it, so
     * it can hold text that failed validation, and onSaveInstanceState saves it under the same key
     * that newInstance uses.
     */
    private String email;

    /**
     * Null until onViewCreated runs, which is why clearErrors and restoreState check it before
     * use.
     */
    private TextInputLayout emailWrapper;

    /**
     * Stores the address under "email_address", the key that onCreate reads back; with a null
     * address, email stays null and restoreState leaves the input untouched.
     */
    public static EmailSearchFragment newInstance(String emailAddress) {
        EmailSearchFragment fragment = new EmailSearchFragment();
        Bundle args = new Bundle();
        args.putString("email_address", emailAddress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Default empty constructor.
     */
    public EmailSearchFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();

        if (args != null) {
            email = getArguments().getString("email_address");
        }
        // After the process was killed, the address saved in onSaveInstanceState wins.
        if (savedInstanceState != null) {
            email = savedInstanceState.getString("email_address");
        }

        // Restores the fragment state after a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_email, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailWrapper = view.findViewById(R.id.email_wrapper);

        // Set the color for the text input underline.
        emailWrapper.getEditText().getBackground().setColorFilter(
                ContextCompat.getColor(getActivity(), R.color.text_color), PorterDuff.Mode.SRC_ATOP);

        // Add a listener for the search button click on the keyboard.
        emailWrapper.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the keyboard search action submits; for any other action this returns false
                // so the default editor handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchSubmitted();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("email_address", email);
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(getString(R.string.title_fragment_search_email));

        // Runs once the view exists, so each return to the foreground refills the input from
        // email, including a value given through setEmail.
        restoreState();

        BVApplication application = (BVApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker();
        // The tracker can be null; then only the Answers content-view event is sent.
        if (tracker != null) {
            tracker.setScreenName(getString(R.string.ga_screen_name_search_email));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getString(R.string.ga_screen_name_search_email)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu so only this fragment's search menu shows.
        menu.clear();

        inflater.inflate(R.menu.search_general, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item logs a menu-click event and then hands off to MainActivity; other
        // items go to the superclass.
        switch (item.getItemId()) {
            // Select contacts.
            case R.id.action_pick_contact:
                AppUtils.trackEvent(getActivity(), getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click), getString(R.string.ga_label_pick_contact));

                MainActivity activity = (MainActivity) getActivity();
                activity.checkContactPermission(getActivity());

                return true;
            // Help dialog.
            case R.id.action_help:
                AppUtils.trackEvent(getActivity(), getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click), getString(R.string.ga_label_help));

                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showHelpDialog();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected boolean validateForm() {
        // Hide the keyboard.
        hideKeyboard();

        // Clears the errors.
        clearErrors();

        // Assume no error in the form.
        boolean cancel = false;
        // Store a reference to the first view with an error.
        View focusView = null;

        // Address field.
        email = emailWrapper.getEditText().getText().toString();
        // Empty text gets the required-field error, and text that AppUtils.isValidEmail rejects
        // gets the invalid-address error; with one field, cancel is still false at either check,
        // so focus always goes to emailWrapper.
        if (TextUtils.isEmpty(email)) {
            emailWrapper.setError(getString(R.string.validation_required_field));
            if (!cancel) {
                focusView = emailWrapper;
                cancel = true;
            }
        } else if (!AppUtils.isValidEmail(email)) {
            emailWrapper.setError(getString(R.string.validation_invalid_email_address));
            if (!cancel) {
                focusView = emailWrapper;
                cancel = true;
            }
        }

        if (cancel) {
            // There was an error; don't attempt form submit and focus on the first view with error.
            focusView.requestFocus();
            return false;
        } else {
            // Clears the errors.
            clearErrors();
            return true;
        }
    }

    @Override
    protected void performSearch() {
        AppUtils.trackEvent(getActivity(), getString(R.string.ga_category_button),
                getString(R.string.ga_action_click), getString(R.string.ga_label_search_email));

        MainActivity activity = (MainActivity) getActivity();
        // When AppUtils.isNetworkAvailable returns false, the method returns without starting a
        // search.
        if (!AppUtils.isNetworkAvailable(activity, activity.getCoordinatorLayout())) {
            return;
        }

        // email holds text that just passed validateForm, because onSearchSubmitted validates
        // before calling here.
        activity.runTeaserEmailSearch(getActivity(), email);
    }

    @Override
    protected void clearErrors() {
        if (emailWrapper != null) {
            emailWrapper.setError(null);
            emailWrapper.setErrorEnabled(false);
        }
    }

    @Override
    protected void restoreState() {
        // With no view yet there is nothing to fill; onResume calls this again once the view
        // exists.
        if (emailWrapper == null || emailWrapper.getEditText() == null) {
            return;
        }

        // Address field.
        if (!TextUtils.isEmpty(email)) {
            emailWrapper.getEditText().setText("");
            emailWrapper.getEditText().append(email);

            Log.v(TAG, "Email search fields restored");
        }
    }

    /**
     * The new value reaches the view at the next restoreState, which onResume calls.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void onSearchSubmitted() {
        // Validation comes before the login check, so both branches receive an address that is
        // non-empty and accepted by AppUtils.isValidEmail.
        if (validateForm()) {
            // Check if user is logged in
            if (AccountPrefs.loadAccount(getActivity()) != null) {
                Log.d(TAG, "User is logged in, will search");
                // Run Search
                performSearch();
            } else {
                Log.d(TAG, "User is not logged in, will ask to create account or login");
                // Show Login UI
                MainActivity activity = (MainActivity) getActivity();
                // The first argument is 1 when AccountPrefs has a last login email and 0
                // otherwise; the validated address goes along so the search can follow the login.
                activity.startLoginAfterSearch(AccountPrefs.hasLastLoginEmail(activity) ? 1 : 0, "social_network_report", email);
            }
        }
    }
}
