/*
 * Base for search forms built around one address autocomplete field. bindViews must run first,
 * because it sets the activity and field that the other methods use. Picking a suggestion copies
 * its text into addressText and the field, the keyboard search action calls the subclass's
 * onSearchSubmitted, and any typing clears a shown error. validateForm passes only when the field
 * is not empty. Otherwise the error appears through the field's tint, hint colour and hint text,
 * and hasError lets clearAddressError undo that only once.
 */
package com.elmetia.android.view.search;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elmetia.android.MainActivity;
import com.oscarsalguero.smartystreetsautocomplete.OnAddressSelectedListener;
import com.oscarsalguero.smartystreetsautocomplete.SmartyStreetsAutocompleteTextView;
import com.oscarsalguero.smartystreetsautocomplete.model.Address;
import com.elmetia.android.R;

public abstract class SearchFragment extends BaseSearchFragment {

    private static final String logTag = SearchFragment.class.getSimpleName();

    /**
     * Cast in bindViews, so this fragment only works when attached to MainActivity.
     */
    protected MainActivity activity;

    private int defaultHintColor;
    /**
     * True while the error tint and hint are applied; clearAddressError resets them only in that
     * state.
     */
    private boolean hasError;

    protected SmartyStreetsAutocompleteTextView addressField;

    protected Address selectedAddress;

    protected String addressText;

    /**
     * Ignores null or empty text. The field is emptied and then the text is appended, which leaves
     * the cursor at the end. If the field is not bound yet, the text is kept for restoreState.
     */
    public void setAddressText(String addressText) {
        if (!TextUtils.isEmpty(addressText)) {
            this.addressText = addressText;
            if (addressField != null) {
                addressField.setText("");
                addressField.append(this.addressText);
            }
        }
    }

    @Override
    protected void clearErrors() {
        if (addressField != null) {
            clearAddressError();
        }
    }

    @Override
    protected boolean validateForm() {
        hideKeyboard();

        clearErrors();

        View focusView = null;
        boolean cancel = false;

        // The text is stored in addressText even when invalid, so restoreState can put it back
        // later.
        addressText = addressField.getText().toString();
        if (TextUtils.isEmpty(addressText)) {
            showAddressError();
            focusView = addressField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt search and focus the first
            // form field with an error.
            focusView.requestFocus();
            return false;
        } else {
            clearErrors();
            return true;
        }
    }

    @Override
    public void restoreState() {
        if (!TextUtils.isEmpty(addressText) && addressField != null) {
            addressField.setText("");
            addressField.append(addressText);
            Log.v(logTag, "Address fields restored");
        }
    }

    protected void bindViews(View rootView) {
        activity = (MainActivity) getActivity();

        defaultHintColor = ContextCompat.getColor(getActivity(), R.color.text_color);

        addressField = rootView.findViewById(R.id.edit_text_street_address);
        addressField.getBackground().setColorFilter(defaultHintColor, PorterDuff.Mode.SRC_ATOP);
        // Suggestions appear after two typed characters.
        addressField.setThreshold(2);
        addressField.setOnAddressSelectedListener(new OnAddressSelectedListener() {

            @Override
            public void onAddressSelected(Address address) {
                applySelectedAddress(address);
            }

        });
        addressField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchSubmitted();
                    handled = true;
                }
                return handled;
            }
        });
        addressField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit removes a shown error, because the error lives only in this field's
                // hint and colours.
                clearErrors();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    private void applySelectedAddress(Address address) {
        selectedAddress = address;
        if (selectedAddress != null) {
            Log.d(logTag, "Selected address " + selectedAddress.getText());
            addressText = selectedAddress.getText();
            addressField.setText(addressText);
            // Moves the cursor to the end of the chosen address and closes the suggestion list.
            addressField.setSelection(addressField.getText().length());
            addressField.dismissDropDown();
        }
    }

    protected void showAddressError() {
        hasError = true;
        int errorColor = ContextCompat.getColor(getActivity(), R.color.error_text_color);
        addressField.getBackground().setColorFilter(errorColor, PorterDuff.Mode.SRC_ATOP);
        addressField.setHintTextColor(errorColor);
        // The message is set as the hint, which is visible because validation fails only on an
        // empty field.
        addressField.setHint(getString(R.string.error_address_required));
    }

    protected void clearAddressError() {
        if (hasError) {
            addressField.getBackground().setColorFilter(defaultHintColor, PorterDuff.Mode.SRC_ATOP);
            addressField.setHintTextColor(defaultHintColor);
            addressField.setHint(getString(R.string.hint_address));
            hasError = false;
        }
    }

    public void dismissSuggestions() {
        if (addressField != null && addressField.isPopupShowing()) {
            addressField.dismissDropDown();
            Log.d(logTag, "Dropdown dismissed");
        }
    }

}
