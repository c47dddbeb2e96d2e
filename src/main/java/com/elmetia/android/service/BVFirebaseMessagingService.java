/*
 * Turns each incoming Firebase message into a local notification. Title and body come from the
 * notification payload; type, report type and permalink come from the data payload, and all five
 * go to NotificationHelper.showNotification, null wherever their source is missing. A data entry
 * internal_message replaces the body only while the app process is running.
 */
package com.elmetia.android.service;

import android.util.Log;

import com.elmetia.android.util.AppUtils;
import com.elmetia.android.util.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class BVFirebaseMessagingService extends FirebaseMessagingService {

    private static final String LOG_TAG = BVFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(LOG_TAG, "Message received!");
        Log.d(LOG_TAG, "From: " + remoteMessage.getFrom());

        // Null defaults let a data-only message still reach showNotification, with a null title
        // and a body only if internal_message supplies one.
        String title = null;
        String body = null;

        // Check if message contains a notification payload.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            body = notification.getBody();
            Log.d(LOG_TAG, "Message Notification Body: " + notification.getBody());
        }

        // Check if message contains a data payload.
        String notificationType = null;
        String reportType = null;
        String permalink = null;
        // Each key is read only when present, so an absent key leaves its value null.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            Log.d(LOG_TAG, "Message data payload: " + data);
            if (data.containsKey("notification_type")) {
                notificationType = data.get("notification_type");
            }
            if (data.containsKey("report_type")) {
                reportType = data.get("report_type");
            }
            if (data.containsKey("permalink")) {
                permalink = data.get("permalink");
            }
            // Check if this message contains a different internal message from the notification body.
            if (data.containsKey("internal_message")) {
                String internalMessage = data.get("internal_message");
                // Use the internal message only while the app process is running.
                if (AppUtils.isAppProcessRunning(this)) {
                    body = internalMessage;
                }
            }
        }

        Log.d(LOG_TAG, "Title: " + title);
        Log.d(LOG_TAG, "Message: " + body);

        NotificationHelper.showNotification(this, title, body, notificationType, reportType,
                permalink);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.d(LOG_TAG, "Message deleted!");
    }
}
