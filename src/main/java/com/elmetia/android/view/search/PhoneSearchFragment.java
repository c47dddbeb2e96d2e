/*
 * Lets the user type a US phone number, checks it and starts a reverse phone lookup for it. The
 * number comes in through the factory's arguments, is replaced by any saved instance state in
 * onActivityCreated, and is put back into the input by restoreState on every onResume. Submitting,
 * whether from the keyboard's search action or otherwise, runs onSearchSubmitted. That method
 * calls validateForm, then calls performSearch when an account is stored and
 * MainActivity.launchReport when none is. validateForm fills parsedNumber and performSearch reads
 * it, so a search must follow a successful validation. The host activity must be a MainActivity,
 * because several handlers cast to it.
 */
package com.elmetia.android.view.search;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberFormattingTextWatcher;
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
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elmetia.android.R;

/**
 * Fragment that searches by phone number.
 */
public class PhoneSearchFragment extends BaseSearchFragment {
    private static final String TAG = PhoneSearchFragment.class.getSimpleName();

    /**
     * Bound in onViewCreated, so it is null until the view exists; restoreState checks for that.
     */
    private TextInputLayout phoneWrapper;
    /**
     * This is set only when validateForm passes. performSearch reads it, so it must run only after
     * validation has succeeded.
     */
    private Phonenumber.PhoneNumber parsedNumber;
    /**
     * libphonenumber instance used to parse the typed text and check it against the US region.
     */
    private PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    /**
     * Latest phone text, set from the arguments, saved state, setPhoneNumber or the field itself
     * in validateForm; it is saved in onSaveInstanceState and written into the field by
     * restoreState.
     */
    private String phoneNumber;

    public PhoneSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PhoneSearchFragment.
     */
    public static PhoneSearchFragment newInstance(String phoneNumber) {
        PhoneSearchFragment fragment = new PhoneSearchFragment();
        Bundle args = new Bundle();
        // The same phone_number key is read back in onCreate and used for saved instance state.
        args.putString("phone_number", phoneNumber);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phone_number");
        }
        // The instance and its fields, parsedNumber included, are kept across configuration
        // changes instead of being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneWrapper = view.findViewById(R.id.phone_wrapper);
        // Adds punctuation as digits are typed, so phoneNumber holds formatted text, which the
        // libphonenumber parse in validateForm accepts.
        phoneWrapper.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        phoneWrapper.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action submits; other actions return false so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchSubmitted();
                    handled = true;
                }
                return handled;
            }
        });
        // Tints the field's background with the text color; SRC_ATOP keeps the drawable's shape
        // and replaces its color.
        phoneWrapper.getEditText().getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_color), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreate, so a saved value replaces the one taken from the arguments.
        if (savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("phone_number");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone_number", phoneNumber);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.title_fragment_search_phone));
        // Refills the field from phoneNumber each time the screen comes back.
        restoreState();
        Tracker t = ((BVApplication) getActivity().getApplication()).getTracker();
        // The tracker may be null; the Answers content view is logged either way.
        if (t != null) {
            t.setScreenName(getString(R.string.ga_screen_name_search_phone));
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getString(R.string.ga_screen_name_search_phone)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu before inflating search_general.
        menu.clear();
        inflater.inflate(R.menu.search_general, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item is logged through AppUtils.trackEvent before MainActivity acts on it;
        // any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_help:
                AppUtils.trackEvent(
                        getActivity(),
                        getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_help));
                ((MainActivity) getActivity()).openHelp();
                return true;
            case R.id.action_pick_contact:
                AppUtils.trackEvent(
                        getActivity(),
                        getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_pick_contact));
                ((MainActivity) getActivity()).checkContactPermission(getActivity());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected boolean validateForm() {
        // focusView is set only on an error path and receives focus when the form is cancelled.
        View focusView = null;
        boolean cancel = false;

        hideKeyboard();
        // Removes the error left by an earlier attempt before checking again.
        clearErrors();

        // Reading the field also updates phoneNumber, which onSaveInstanceState and
        // onSearchSubmitted use afterwards.
        phoneNumber = phoneWrapper.getEditText().getText().toString();

        // Check for a valid phone number.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneWrapper.setError(getString(R.string.validation_required_field));
            focusView = phoneWrapper;
            cancel = true;
        }

        try {
            // US is the default region, so text without a country code is read as a US number:
            // "(212) 555-0100" gives country code 1 and national number 2125550100. A number that
            // parses but is not valid for the US is then rejected.
            parsedNumber = phoneUtil.parse(phoneNumber, "US");
            if (!phoneUtil.isValidNumberForRegion(parsedNumber, "US")) {
                phoneWrapper.setError(getString(R.string.validation_invalid_phone_number));
                focusView = phoneWrapper;
                cancel = true;
            }
        } catch (NumberParseException e) {
            // A thrown NumberParseException is handled like a failed check: the error is shown
            // and the form is cancelled.
            AppUtils.logErrorWithException(TAG, "Error validating phone number " + parsedNumber, e);
            phoneWrapper.setError(getString(R.string.validation_invalid_phone_number));
            focusView = phoneWrapper;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so it is not null here.
        if (cancel) {
            // There was an error; focus the field with the error.
            focusView.requestFocus();
            return false;
        }

        clearErrors();

        return true;
    }

    @Override
    protected void performSearch() {
        AppUtils.trackEvent(
                getActivity(),
                getString(R.string.ga_category_button),
                getString(R.string.ga_action_click),
                getString(R.string.ga_label_search_phone));
        MainActivity activity = (MainActivity) getActivity();
        // Nothing is launched when AppUtils.isNetworkAvailable returns false.
        if (AppUtils.isNetworkAvailable(activity, activity.getRootView())) {
            // Sends only the national number as plain digits, for example 2125550100, without the
            // country code or any formatting.
            activity.launchPhoneReport(getActivity(), String.valueOf(parsedNumber.getNationalNumber()));
        }
    }

    @Override
    protected void clearErrors() {
        // Removes the message and turns off the wrapper's error display.
        phoneWrapper.setError(null);
        phoneWrapper.setErrorEnabled(false);
    }

    @Override
    protected void restoreState() {
        // Does nothing before onViewCreated has bound phoneWrapper, or when no number is stored.
        if (phoneWrapper != null && phoneWrapper.getEditText() != null) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                // Clearing the field and then appending, instead of calling setText, leaves the
                // cursor at the end of the restored text.
                phoneWrapper.getEditText().setText("");
                phoneWrapper.getEditText().append(phoneNumber);
                Log.v(TAG, "Phone search fields restored");
            }
        }
    }

    /**
     * The new value reaches the field only when restoreState next runs, which onResume does.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onSearchSubmitted() {
        if (validateForm()) {
            // With a stored account the search runs at once; otherwise launchReport receives 1
            // when a last login email is saved and 0 when it is not.
            if (AccountPrefs.loadAccount(getActivity()) != null) {
                Log.d(TAG, "User is logged in, will search");
                performSearch();
            } else {
                Log.d(TAG, "User is not logged in, will ask to create account or login");
                MainActivity activity = (MainActivity) getActivity();
                if (AccountPrefs.hasLastLoginEmail(activity)) {
                    // Sends the raw field text, not the value from parsedNumber that performSearch
                    // uses.
                    activity.launchReport(1, "reverse_phone_report", phoneNumber);
                } else {
                    activity.launchReport(0, "reverse_phone_report", phoneNumber);
                }
            }
        }
    }
}
