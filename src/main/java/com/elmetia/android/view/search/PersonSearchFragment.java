/*
 * Shows a people-search form with name fields, a city, a state picker and an age.
 * AppUtils.isAdvancedPeopleSearchEnabled, checked at each use, decides whether the name is one
 * full-name input or separate first, middle and last inputs. Values sit in string fields set from
 * newInstance arguments, setSearchArgs, setNameArgs or saved state. onResume lays out the fields
 * with updateFieldVisibility and then fills the views with restoreState. The search key on the age
 * input calls performSearch. That method checks the network and runs validateForm, which reads the
 * views back into the fields and splits a full name. It then starts PeopleSearchResultsActivity
 * with the values as extras. Spinner positions index stateNames and stateCodes alike, and position
 * 0 means no state.
 */
package com.elmetia.android.view.search;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmetia.android.BVApplication;
import com.elmetia.android.MainActivity;
import com.elmetia.android.util.AppUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elmetia.android.R;

import java.util.Arrays;

/**
 * Fragment to display a form for people search.
 */
public class PersonSearchFragment extends BaseSearchFragment {

    private static final String TAG = PersonSearchFragment.class.getSimpleName();

    /**
     * Form values kept apart from the views: validateForm overwrites them from the inputs,
     * restoreState writes the non-empty ones back, and onSaveInstanceState saves them under the
     * same keys that newInstance uses.
     */
    private String firstName;
    private String lastName;
    private String middleName;
    /**
     * May hold a state code or a state name, because restoreState matches either; validateForm
     * stores only a code from stateCodes, or null for spinner position 0.
     */
    private String state;
    private String city;
    private String age;

    /**
     * Parallel arrays loaded in onCreate: one spinner position selects the display name in
     * stateNames and the code in stateCodes.
     */
    private String[] stateCodes;
    private String[] stateNames;

    private Spinner stateSpinner;
    private TextInputLayout firstNameWrapper;
    private TextInputLayout lastNameWrapper;
    private TextInputLayout middleNameWrapper;
    private TextInputLayout cityWrapper;
    private TextInputLayout ageWrapper;
    private TextInputLayout fullNameWrapper;
    private EditText fullNameEdit;

    /**
     * Resolved once in onCreate: textColor tints every input underline, and hintColor colours the
     * full-name template hint.
     */
    private int textColor;
    private int hintColor;

    /**
     * Used only in full-name mode, where validateForm splits it into firstName, middleName and
     * lastName.
     */
    private String fullName;

    /**
     * Full-name variant; it sets no first, middle or last name keys, so onCreate reads those as
     * null.
     */
    public static PersonSearchFragment newInstance(String fullName, String state,
                                                   String city, String age) {
        PersonSearchFragment fragment = new PersonSearchFragment();
        Bundle args = new Bundle();
        args.putString("full_name", fullName);
        args.putString("state", state);
        args.putString("city", city);
        args.putString("age", age);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Split-name variant; it sets no "full_name" key, so fullName starts as null.
     */
    public static PersonSearchFragment newInstance(String firstName, String lastName, String middleName,
                                                   String state, String city, String age) {
        PersonSearchFragment fragment = new PersonSearchFragment();
        Bundle args = new Bundle();
        args.putString("first_name", firstName);
        args.putString("last_name", lastName);
        args.putString("middle_name", middleName);
        args.putString("state", state);
        args.putString("city", city);
        args.putString("age", age);
        fragment.setArguments(args);
        return fragment;
    }

    public PersonSearchFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Have options menu.
        setHasOptionsMenu(true);

        // Colors and state arrays are resolved here because they need the attached activity and
        // its resources before any view is built.
        textColor = ContextCompat.getColor(getActivity(), R.color.text_color);
        hintColor = ContextCompat.getColor(getActivity(), R.color.hint_autocomplete);

        stateCodes = getResources().getStringArray(R.array.us_state_codes);
        stateNames = getResources().getStringArray(R.array.us_states);

        // Arguments fill the fields first; onActivityCreated overrides them later when saved state
        // exists.
        if (getArguments() != null) {
            fullName = getArguments().getString("full_name");
            firstName = getArguments().getString("first_name");
            lastName = getArguments().getString("last_name");
            middleName = getArguments().getString("middle_name");
            state = getArguments().getString("state");
            city = getArguments().getString("city");
            age = getArguments().getString("age");
        }

        // Restores the fragment state after a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_people, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Name, city, state, and age fields.
        fullNameWrapper = view.findViewById(R.id.full_name_wrapper);
        fullNameEdit = view.findViewById(R.id.edit_text_full_name);
        firstNameWrapper = view.findViewById(R.id.first_name_wrapper);
        middleNameWrapper = view.findViewById(R.id.middle_name_wrapper);
        lastNameWrapper = view.findViewById(R.id.last_name_wrapper);
        cityWrapper = view.findViewById(R.id.city_wrapper);
        ageWrapper = view.findViewById(R.id.age_wrapper);

        stateSpinner = view.findViewById(R.id.spinner_state);
        // The spinner shows stateNames, while validateForm and performSearch map its position into
        // stateCodes.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text_item, stateNames);
        stateSpinner.setAdapter(adapter);

        // Add a listener for the search action on the edit text.
        ageWrapper.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The search key on the age field goes straight to performSearch, which checks the
                // network and validates the form by itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });

        // Set the color for the text input underline.
        if (fullNameWrapper.getEditText() != null) {
            fullNameWrapper.getEditText().getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }
        if (firstNameWrapper.getEditText() != null) {
            firstNameWrapper.getEditText().getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }
        if (lastNameWrapper.getEditText() != null) {
            lastNameWrapper.getEditText().getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }
        if (middleNameWrapper.getEditText() != null) {
            middleNameWrapper.getEditText().getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }
        if (cityWrapper.getEditText() != null) {
            cityWrapper.getEditText().getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }
        if (ageWrapper.getEditText() != null) {
            ageWrapper.getEditText().getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Saved state replaces the argument values here, after onViewCreated and before onResume, so
     * restoreState shows the restored values.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            fullName = savedInstanceState.getString("full_name");
            firstName = savedInstanceState.getString("first_name");
            lastName = savedInstanceState.getString("last_name");
            middleName = savedInstanceState.getString("middle_name");
            state = savedInstanceState.getString("state");
            city = savedInstanceState.getString("city");
            age = savedInstanceState.getString("age");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must come before restoreState so the inputs of the current name mode are visible when
        // filled; as both check the mode flag, a change of mode shows up on the next resume.
        updateFieldVisibility();

        getActivity().setTitle(getString(R.string.title_fragment_search_people));

        restoreState();

        BVApplication application = (BVApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker();
        if (tracker != null) {
            tracker.setScreenName(getString(R.string.ga_screen_name_search_people));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getString(R.string.ga_screen_name_search_people)));
    }

    /**
     * Saves the fields, not the view text, so unsubmitted typing is saved only if validateForm or
     * a setter has already copied it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("full_name", fullName);
        outState.putString("first_name", firstName);
        outState.putString("last_name", lastName);
        outState.putString("middle_name", middleName);
        outState.putString("state", state);
        outState.putString("city", city);
        outState.putString("age", age);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu so only this fragment's people-search menu shows.
        menu.clear();

        inflater.inflate(R.menu.search_people, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings case wraps its body in braces so its local activity variable does not clash
        // with the one declared by the pick-contact case in the same switch scope.
        switch (item.getItemId()) {
            // General application settings.
            case R.id.action_settings: {
                AppUtils.trackEvent(getActivity(), getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click), getString(R.string.ga_label_general_settings));

                MainActivity activity = (MainActivity) getActivity();
                activity.openGeneralSettings();

                return true;
            }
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

    /**
     * Sets the required form properties.
     * This method provides UI input validation. It does not ensure that the user provided correct
     * or valid data.
     *
     * @return boolean indicating if the validation passed.
     */
    @Override
    protected boolean validateForm() {
        // Hide the keyboard.
        hideKeyboard();

        // Clears the errors.
        clearErrors();

        // Assume no error in the form.
        boolean cancel = false;
        // Store a reference to a view with an error.
        View focusView = null;

        // Full name field. or first and last name.
        fullName = fullNameWrapper.getEditText().getText().toString();
        // All name inputs are read in both modes, including hidden ones; the full-name split below
        // then replaces the first, middle and last values when it succeeds.
        firstName = firstNameWrapper.getEditText().getText().toString();
        lastName = lastNameWrapper.getEditText().getText().toString();
        middleName = middleNameWrapper.getEditText().getText().toString();

        // Position 0 gives null; any other position gives the code at the same index, so position
        // 5 yields stateCodes[5].
        state = stateSpinner.getSelectedItemPosition() == 0 ? null : stateCodes[stateSpinner.getSelectedItemPosition()];
        city = cityWrapper.getEditText().getText().toString();
        age = ageWrapper.getEditText().getText().toString();

        // Full name field.
        if (!AppUtils.isAdvancedPeopleSearchEnabled(getActivity())) {
            // In full-name mode only the full name is required; city, state and age never cause an
            // error.
            if (TextUtils.isEmpty(fullName)) {
                fullNameWrapper.setError(getString(R.string.validation_required_field));
                if (!cancel) {
                    focusView = fullNameWrapper;
                    cancel = true;
                }
            } else {
                // First and last name fields.
                String[] fullNameSplit = fullName.trim().split(" ");
                // The trimmed text is split on single spaces: "Mary Ann Lee" gives first Mary,
                // middle Ann, last Lee; "Ann Lee" gives first Ann, an empty middle, last Lee; one
                // word or four words gives the invalid-full-name error. Two spaces inside "Ann
                // Lee" yield three parts with an empty middle.
                if (fullNameSplit.length == 3) {
                    firstName = fullNameSplit[0];
                    middleName = fullNameSplit[1];
                    lastName = fullNameSplit[2];
                } else if (fullNameSplit.length == 2) {
                    firstName = fullNameSplit[0];
                    middleName = "";
                    lastName = fullNameSplit[1];
                } else {
                    fullNameWrapper.setError(getString(R.string.validation_invalid_full_name));
                    if (!cancel) {
                        focusView = fullNameWrapper;
                        cancel = true;
                    }
                }
            }
        } else {
            // First name field.
            if (TextUtils.isEmpty(firstName)) {
                // In split mode first and last names are each required and the middle name is
                // optional; when both are empty both get errors, and focus ends on the last name
                // because it is assigned later.
                firstNameWrapper.setError(getString(R.string.validation_required_field));
                focusView = firstNameWrapper;
                cancel = true;
            }

            // Last name field.
            if (TextUtils.isEmpty(lastName)) {
                lastNameWrapper.setError(getString(R.string.validation_required_field));
                focusView = lastNameWrapper;
                cancel = true;
            }
        }

        // focusView is non-null here because every branch that sets cancel also sets focusView.
        if (cancel) {
            // There was an error; don't attempt form submit and focus on the view with error.
            focusView.requestFocus();
            return false;
        } else {
            // Clears the errors.
            clearErrors();
            return true;
        }
    }

    /**
     * This override has no body; the age input's search action calls performSearch directly.
     */
    @Override
    protected void onSearchSubmitted() {

    }

    @Override
    public void performSearch() {
        AppUtils.trackEvent(getActivity(), getString(R.string.ga_category_button),
                getString(R.string.ga_action_click), getString(R.string.ga_label_search_people));

        MainActivity activity = (MainActivity) getActivity();
        // The network check comes before validation, so with no network the form is neither
        // validated nor marked with errors.
        if (!AppUtils.isNetworkAvailable(activity, activity.getCoordinatorLayout())) {
            return;
        }

        // Validate the form.
        if (!validateForm()) {
            return;
        }

        Intent intent = new Intent(activity, PeopleSearchResultsActivity.class);

        // Add the selected information.
        Bundle bundle = new Bundle();
        // Values come from the validateForm run just above, so with a two-word full name the
        // middle name is an empty string, and city and age may be empty.
        bundle.putString("SEARCH_PARAM_FIRST_NAME", firstName);
        bundle.putString("SEARCH_PARAM_MIDDLE_NAME", middleName);
        bundle.putString("SEARCH_PARAM_LAST_NAME", lastName);
        // The state is read from the spinner again and sent as "" for position 0, whereas the
        // state field holds null for that case.
        bundle.putString("SEARCH_PARAM_STATE", stateSpinner.getSelectedItemPosition() > 0 ?
                stateCodes[stateSpinner.getSelectedItemPosition()] : "");
        bundle.putString("SEARCH_PARAM_CITY", city);
        bundle.putString("SEARCH_PARAM_AGE", age);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Clears errors only on the inputs of the current name mode, which are the only ones
     * validateForm marks; the null checks cover calls made before onViewCreated.
     */
    @Override
    protected void clearErrors() {
        // Full name field.
        if (!AppUtils.isAdvancedPeopleSearchEnabled(getActivity())) {
            if (fullNameWrapper == null) {
                return;
            }

            fullNameWrapper.setError(null);
            fullNameWrapper.setErrorEnabled(false);
        } else {
            // First name field.
            if (firstNameWrapper != null) {
                firstNameWrapper.setError(null);
                firstNameWrapper.setErrorEnabled(false);
            }

            // Last name field.
            if (lastNameWrapper == null) {
                return;
            }

            lastNameWrapper.setError(null);
            lastNameWrapper.setErrorEnabled(false);
        }
    }

    /**
     * Each input is filled only when its stored value is non-empty, so empty or null values leave
     * typed text in place; the spinner, unlike the inputs, is used without a null check and needs
     * onViewCreated to have run.
     */
    @Override
    protected void restoreState() {
        // Full name field.
        if (!AppUtils.isAdvancedPeopleSearchEnabled(getActivity())) {
            if (fullNameWrapper != null && fullNameWrapper.getEditText() != null) {
                if (!TextUtils.isEmpty(fullName)) {
                    fullNameWrapper.getEditText().setText("");
                    fullNameWrapper.getEditText().append(fullName);
                }
            }
        } else {
            // First name field.
            if (firstNameWrapper != null && firstNameWrapper.getEditText() != null) {
                if (!TextUtils.isEmpty(firstName)) {
                    firstNameWrapper.getEditText().setText("");
                    firstNameWrapper.getEditText().append(firstName);
                }
            }

            // Last name field.
            if (lastNameWrapper != null && lastNameWrapper.getEditText() != null) {
                if (!TextUtils.isEmpty(lastName)) {
                    lastNameWrapper.getEditText().setText("");
                    lastNameWrapper.getEditText().append(lastName);
                }
            }

            // Middle name field.
            if (middleNameWrapper != null && middleNameWrapper.getEditText() != null) {
                if (!TextUtils.isEmpty(middleName)) {
                    middleNameWrapper.getEditText().setText("");
                    middleNameWrapper.getEditText().append(middleName);
                }
            }
        }

        // City field.
        if (cityWrapper != null && cityWrapper.getEditText() != null) {
            if (!TextUtils.isEmpty(city)) {
                cityWrapper.getEditText().setText("");
                cityWrapper.getEditText().append(city);
            }
        }

        // State spinner.
        stateSpinner.setSelection(0);
        // The stored state is looked up first as a code, then as a display name, and a value in
        // neither array leaves position 0; a code found at index 7 selects position 7, which shows
        // stateNames[7].
        if (state != null) {
            if (Arrays.asList(stateCodes).contains(state)) {
                int position = Arrays.asList(stateCodes).indexOf(state);
                stateSpinner.setSelection(position);
            } else if (Arrays.asList(stateNames).contains(state)) {
                int position = Arrays.asList(stateNames).indexOf(state);
                stateSpinner.setSelection(position);
            } else {
                stateSpinner.setSelection(0);
            }
        }

        // Age field.
        if (ageWrapper != null && ageWrapper.getEditText() != null) {
            if (!TextUtils.isEmpty(age)) {
                ageWrapper.getEditText().setText("");
                ageWrapper.getEditText().append(age);
            }
        }

        Log.v(TAG, "People search fields restored");
    }

    /**
     * Sets the search arguments.
     *
     * @param fullName the person's full name.
     * @param state the person's state of residence.
     * @param city the persons' city of residence.
     * @param age the person's age.
     */
    public void setSearchArgs(String fullName, String state, String city, String age) {
        // Leaves the first, middle and last name fields as they were; the values reach the views
        // at the next restoreState, which onResume calls.
        this.fullName = fullName;
        this.state = state;
        this.city = city;
        this.age = age;
    }

    /**
     * Sets the search arguments.
     *
     * @param firstName the person's first name.
     * @param lastName the person's last name.
     * @param middleName the person's middle name.
     * @param state the person's state of residence.
     * @param city the persons' city of residence.
     * @param age the person's age.
     */
    public void setNameArgs(String firstName, String lastName, String middleName, String state,
                                    String city, String age) {
        // Leaves fullName as it was, so only split-name mode shows these names after the next
        // restoreState.
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.state = state;
        this.city = city;
        this.age = age;
    }

    /**
     * Adjust the visibility of the text form fields depending on whether
     * the advanced people search is enabled.
     */
    private void updateFieldVisibility() {
        // Split mode hides the full-name input; full-name mode hides the three split inputs and
        // attaches listeners that manage the template hint on the full-name input.
        if (AppUtils.isAdvancedPeopleSearchEnabled(getActivity())) {
            fullNameWrapper.setVisibility(View.GONE);
            firstNameWrapper.setVisibility(View.VISIBLE);
            middleNameWrapper.setVisibility(View.VISIBLE);
            lastNameWrapper.setVisibility(View.VISIBLE);
        } else {
            fullNameWrapper.setVisibility(View.VISIBLE);
            firstNameWrapper.setVisibility(View.GONE);
            middleNameWrapper.setVisibility(View.GONE);
            lastNameWrapper.setVisibility(View.GONE);

            // The template hint appears when the input gains focus while empty and goes away
            // whenever focus leaves.
            fullNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (TextUtils.isEmpty(fullNameEdit.getText())) {
                            showHint();
                        }
                    }
                    if (!hasFocus) {
                        hideHint();
                    }
                }
            });

            // Typing any character hides the hint, and clearing the input while it has focus shows
            // it again.
            fullNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied field being edited shows the template hint again, as on focus.
                    if (TextUtils.isEmpty(fullNameEdit.getText()) && fullNameEdit.hasFocus()) {
                        showHint();
                    } else {
                        hideHint();
                    }
                }
            });
        }
    }

    /**
     * Shows the hint on the edit text.
     */
    private void showHint() {
        // Shows the template hint in hintColor and also clears any error on the full-name wrapper.
        fullNameEdit.setHint(getString(R.string.hint_full_name_template));
        fullNameEdit.setHintTextColor(hintColor);
        fullNameWrapper.setError(null);
    }

    /**
     * Hides the hint on the edit text.
     */
    private void hideHint() {
        // An empty hint replaces the template, and any error on the full-name wrapper is also
        // cleared.
        fullNameEdit.setHint("");
        fullNameWrapper.setError(null);
    }

    /**
     * Empties only the views of the current name mode plus city and age, and resets the state
     * spinner to position 0; the stored fields keep their values, and restoreState on a later
     * resume writes the non-empty ones back into the inputs.
     */
    public void clearFields() {
        if (AppUtils.isAdvancedPeopleSearchEnabled(getActivity())) {
            // First name field.
            if (firstNameWrapper != null && firstNameWrapper.getEditText() != null) {
                firstNameWrapper.getEditText().setText("");
            }

            // Last name field.
            if (lastNameWrapper != null && lastNameWrapper.getEditText() != null) {
                lastNameWrapper.getEditText().setText("");
            }

            // Middle name field.
            if (middleNameWrapper != null && middleNameWrapper.getEditText() != null) {
                middleNameWrapper.getEditText().setText("");
            }
        } else {
            // Full name field.
            if (fullNameWrapper != null && fullNameWrapper.getEditText() != null) {
                fullNameWrapper.getEditText().setText("");
            }
        }

        // City field.
        if (cityWrapper != null && cityWrapper.getEditText() != null) {
            cityWrapper.getEditText().setText("");
        }

        // State spinner.
        stateSpinner.setSelection(0);

        // Age field.
        if (ageWrapper != null && ageWrapper.getEditText() != null) {
            ageWrapper.getEditText().setText("");
        }
    }
}
