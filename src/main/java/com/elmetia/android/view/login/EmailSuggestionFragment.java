/*
 * Fills the emailField autocomplete with the device owner's profile email addresses, followed by
 * addresses kept in a shared-preferences history. loadEmailSuggestions first checks READ_CONTACTS.
 * If it is granted, loader 0 is started; its CursorLoader queries the profile's email rows with
 * primary ones first, and onLoadFinished merges them with the history and sets an ArrayAdapter. If
 * it is not granted, the permission is requested with code 1000, after a Snackbar rationale when
 * Android asks for one, and onRequestPermissionsResult restarts loading once it is granted.
 * emailField must be set before results arrive, and the rationale path needs the host activity to
 * be a SignInActivity.
 */
package com.elmetia.android.view.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.elmetia.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EmailSuggestionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = EmailSuggestionFragment.class.getSimpleName();

    protected AutoCompleteTextView emailField;

    private interface ContactsQuery {

        /**
         * The order matters: onLoadFinished reads column 0 as the address.
         */
        String[] COLUMNS = new String[] {
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.IS_PRIMARY
        };
    }

    protected void loadEmailSuggestions() {
        // Without the permission, nothing loads now; onRequestPermissionsResult loads once it is
        // granted.
        if (!requestContactsPermission()) {
            return;
        }
        // initLoader reuses an existing loader with id 0 and hands back its data rather than
        // creating a second one.
        getLoaderManager().initLoader(0, null, this);
    }

    protected boolean requestContactsPermission() {
        // Below API 23 permissions are granted at install, so the check short-circuits and the
        // method returns true; checkSelfPermission is only reached on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                // The cast means this branch assumes the fragment is hosted by a SignInActivity;
                // the Snackbar stays until the user presses OK.
                Snackbar.make(((SignInActivity)getActivity()).getCoordinatorLayout(
                        ), R.string.permission_rationale_contacts_sign_in, Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.M)
                            public void onClick(View v) {
                                // Request code 1000 must match the check in
                                // onRequestPermissionsResult, or the grant would not trigger a
                                // load.
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1000);
                            }
                        })
                        .show();
            } else {
                requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, 1000);
            }
            // False on both paths, including while the Snackbar is still waiting, so the caller
            // never starts the loader here.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is requested, so the first result decides; a denial or an empty
        // result (e.g. a cancelled dialog) loads nothing.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadEmailSuggestions();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Queries the owner's profile data directory, keeping only rows whose MIME type is email
        // and sorting primary addresses first.
        return new CursorLoader(getActivity(), Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                ContactsContract.Contacts.Data.CONTENT_DIRECTORY),
                ContactsQuery.COLUMNS,
                ContactsContract.Contacts.Data.MIMETYPE + " = ?",
                new String[] {
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                },
                ContactsContract.CommonDataKinds.Email.IS_PRIMARY + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        List<String> emails = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop adds
            // nothing.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                emails.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        // Profile addresses come first and history entries are appended; duplicates are found by
        // exact, case-sensitive string match, and the history's order comes from the Set's
        // iteration.
        for (String email : getEmailHistory()) {
            if (!emails.contains(email)) {
                emails.add(email);
            }
        }
        showSuggestions(emails);
    }

    private void showSuggestions(List<String> emails) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.dropdown_text_item, emails);
        emailField.setAdapter(adapter);
    }

    /**
     * Nothing to release: the adapter holds copied strings, not the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {}

    public Set<String> getEmailHistory() {
        Set<String> emails = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                .getStringSet("preference_email_history", new HashSet<String>());
        Log.d(TAG, "Email history has " + emails.size()+ " entries");
        return emails;
    }
}
