package com.elmetia.android.view.search;

import android.content.Context;
import android.support.v4.a.i;
import android.support.v4.a.j;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class BaseSearchFragment extends i {

    protected abstract boolean validateForm();

    protected abstract void restoreState();

    protected abstract void onAddressEdited();

    protected abstract void onSearchSubmitted();

    protected abstract void onFormLoaded();

    /**
     * Does nothing when no view has focus. Any exception is caught here, including one from
     * getActivity returning null after detach.
     */
    protected void hideKeyboard() {
        try {
            j activity = getActivity();
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager inputManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }

}
