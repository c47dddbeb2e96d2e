/*
 * Abstract base for search form fragments. Subclasses supply validation, state restore, error
 * clearing, submit handling and the search itself, and hideKeyboard gives them one shared way to
 * dismiss the soft keyboard.
 */
package com.elmetia.android.view.search;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class BaseSearchFragment extends Fragment {

    protected abstract boolean validateForm();

    protected abstract void restoreState();

    protected abstract void clearErrors();

    protected abstract void onSearchSubmitted();

    protected abstract void performSearch();

    /**
     * Hides the keyboard only when some view has focus, because its window token is needed. Any
     * exception, such as a null activity when the fragment is detached, is printed and swallowed.
     */
    protected void hideKeyboard() {
        try {
            FragmentActivity activity = getActivity();
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager inputManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
