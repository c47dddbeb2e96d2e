/*
 * Handles a refreshed Firebase instance ID token: it stores the token in the app's private
 * preferences under preference_push_token and, when an account is saved, hands it to
 * NotificationHelper to send to the server.
 */
package com.elmetia.android.service;

import android.content.SharedPreferences;
import android.util.Log;

import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.NotificationHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class BVFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String LOG_TAG = BVFirebaseInstanceIdService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        // The preferences file is named after the package, so code reading preference_push_token
        // must open that same file.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            editor.putString("preference_push_token", refreshedToken);
            editor.apply();

            Log.d(LOG_TAG, "FCM registration token: " + refreshedToken);

            // Send the refreshed token to the server if an account is stored.
            if (AccountPrefs.loadAccount(this) != null) {
                NotificationHelper.sendPushToken(this, refreshedToken);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to complete registration token refresh", e);
            // Clears preference_push_token_sent on any failure; if the exception comes after the
            // first apply, the new token is already saved while this flag says it was not sent.
            editor.putBoolean("preference_push_token_sent", false);
            editor.apply();
        }
    }
}
