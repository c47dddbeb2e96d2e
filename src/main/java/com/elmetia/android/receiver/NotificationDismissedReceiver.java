/*
 * Broadcast receiver that reads the NOTIFICATION_ID extra of a dismissed push notification and
 * logs it at debug level, changing no state.
 */
package com.elmetia.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class NotificationDismissedReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = NotificationDismissedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // getInt returns 0 when the NOTIFICATION_ID key is missing.
        int notificationId = extras.getInt("NOTIFICATION_ID");
        Log.d(LOG_TAG, "Push notification with id " + notificationId + " dismissed");
    }
}
