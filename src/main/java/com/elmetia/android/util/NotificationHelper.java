package com.elmetia.android.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.elmetia.android.MainActivity;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.BaseResponse;
import com.elmetia.android.receiver.NotificationDismissedReceiver;
import com.elmetia.android.R;

import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helper methods for Firebase Cloud Messaging notifications
 */
public final class NotificationHelper {

    /**
     * Class name used in log tags
     */
    private static final String TAG = NotificationHelper.class.getSimpleName();

    /**
     * Builds the deep link Uri for a notification
     * @param notifType the type of notification
     * @param reportType the type of report
     * @param permalink the permalink of the report
     * @return the Uri to deeplink to
     */
    public static Uri buildReportUri(String notifType, String reportType, String permalink){
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("reports.example").appendPath("f");
        if(notifType != null){
            // Type names are matched case-insensitively.
            if (notifType.equalsIgnoreCase("monitoring_monthly")) {
                //switch to monitored screen
                builder.appendPath("monitored");

            } else if(notifType.equalsIgnoreCase("monitoring_report")) {
                // A null or unrecognised report type leaves the path at /f with no permalink.
                if (reportType != null) {
                    if(reportType.equalsIgnoreCase("detailed_person_report")) {
                        builder.appendPath("report")
                                .appendPath("person")
                                .appendQueryParameter("permalink", permalink);
                    } else if (reportType.equalsIgnoreCase("reverse_phone_report")){
                        builder.appendPath("report")
                                .appendPath("phone")
                                .appendQueryParameter("permalink", permalink);

                    } else if(reportType.equalsIgnoreCase("social_network_report")){
                        builder.appendPath("report")
                                .appendPath("email")
                                .appendQueryParameter("permalink", permalink);
                    } else if(reportType.equalsIgnoreCase("property_report")){
                        builder.appendPath("report")
                                .appendPath("property")
                                .appendQueryParameter("permalink", permalink);
                    }
                }
            }

        }
        Uri uri = builder.build();
        Log.d(TAG, "Notification uri: " + uri.toString());
        return uri;
    }

    /**
     * Builds and shows a local notification for the user from a remote notification
     * @param context the Context used to build the notification
     * @param title the title of notification
     * @param body the message body of notification
     * @param notifType the type of notification
     * @param reportType the type of report (if any)
     * @param permalink the report ID of a report (if any)
     */
    public static void showNotification(Context context, String title, String body,
                                        String notifType, String reportType, String permalink)
    {
        final Random random = new Random();
        // The id falls in -32768..32767; two notifications that draw the same id replace one
        // another.
        final int id = random.nextInt(65536) - 32768; // random id for the notification.
        Log.d(TAG, "Showing notification with id " + id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setLights(Color.GREEN, 300, 100)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(3)
                .setDefaults(7);
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);
        builder.setShowWhen(true);
        builder.setContentTitle(title);
        builder.setContentText(body);
        Bundle extras = new Bundle();
        // The same id is passed to notify, so whatever reads these extras knows which notification
        // they came from.
        extras.putInt("NOTIFICATION_ID", id);
        if(permalink != null) {
            extras.putString("PARAM_PERMALINK", permalink);
        }
        // Both pending intents below use this request code. PendingIntents are matched on request
        // code, component, action and data, not extras, so the notification's own id keeps a later
        // notification with the same deep link from overwriting the extras an earlier one delivers.
        final int requestCode = id;
        // Add what happens when the user taps the notification
        Uri uri = buildReportUri(notifType, reportType, permalink);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);

        // Stays null when the type or report type is not recognised.
        Bitmap picture = null;
        // The view action is added for any non-null type, even when no picture or report path
        // matched.
        if(notifType != null){
            if (notifType.equalsIgnoreCase("monitoring_monthly")) {
                picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_report_monitoring);
            } else if(notifType.equalsIgnoreCase("monitoring_report")) {
                if (reportType != null) {
                    if(reportType.equalsIgnoreCase("detailed_person_report")) {
                        picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_alert_me_person);

                    } else if (reportType.equalsIgnoreCase("reverse_phone_report")){
                        picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_alert_me_phone);
                    } else if(reportType.equalsIgnoreCase("social_network_report")){
                        picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_alert_me_email);
                    } else if(reportType.equalsIgnoreCase("property_report")){
                        picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_alert_me_property);
                    }
                }
            }
            Intent myIntent = new Intent(context, MainActivity.class);
            myIntent.setAction(Intent.ACTION_VIEW);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtras(extras);
            myIntent.setData(uri);
            PendingIntent myPendingViewIntent = PendingIntent.getActivity(context, requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Action myViewAction = new NotificationCompat.Action(0, context.getString(R.string.action_view),
                    myPendingViewIntent);
            builder.addAction(myViewAction);

        }

        // Build the pending intent for when the notification is clicked
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(extras);
        intent.setData(uri);
        PendingIntent pIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        builder.setLargeIcon(picture);
        // Lollipop and later use the dedicated notification drawable and colour resource; older
        // versions use the launcher mipmap.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setColor(ContextCompat.getColor(context, R.color.notification));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        //intent sent when the notification is dismissed
        Intent dismissIntent = new Intent(context, NotificationDismissedReceiver.class);
        // Carries the same id that notify is called with below.
        dismissIntent.putExtra("NOTIFICATION_ID", id);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context.getApplicationContext(), id, dismissIntent, 0);
        builder.setDeleteIntent(deleteIntent);
        // Show the notification
        NotificationManager manager = ((NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
        // Showing again under an existing id replaces that notification rather than adding one.
        manager.notify(id, builder.build());
    }


    /**
     * Cancels a local notification by the given ID
     * @param context the app Context
     * @param notificationID the ID to cancel
     */
    public static void cancelNotification(Context context, int notificationID){
        // The id has to be the one passed to notify in showNotification.
        Log.d(TAG,"Canceling notification with id " + notificationID);
        ((NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationID);
    }

    /**
     * Sends the push token to the server and records whether it was sent
     * @param token the new refreshed token
     * @param context The application context
     */
    public static void sendPushToken(Context context, String token) {
        // The returned map has to be mutable, since the token is added to it.
        final Map<String, String> params = AppUtils.buildDeviceParams(context);
        params.put("push_token", token);
        final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        // The editor is created before the request and written from the callbacks; apply saves
        // asynchronously.
        final SharedPreferences.Editor prefsEditor = preferences.edit();
        Call<BaseResponse> call = RetroFitSingleton.getInstance(context).getJsonWebService().updatePushToken(params);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    final BaseResponse baseResponse = response.body();
                    // A successful response with no body returns without touching the stored flag,
                    // so the previous value remains.
                    if(baseResponse == null){
                        return;
                    }
                    // An HTTP success alone is not enough; only a meta status of 200 marks the
                    // token as sent.
                    final int code = baseResponse.getMeta().getStatus(TAG);
                    if (code == 200) {
                        Log.d(TAG, "FCM registration token sent to our server!");
                        prefsEditor.putBoolean("preference_push_token_sent", true);
                    } else {
                        AppUtils.logError(TAG, "Error sending registration token");
                        prefsEditor.putBoolean("preference_push_token_sent", false);
                    }
                } else {
                    AppUtils.logError(TAG, "Error sending registration token");
                    prefsEditor.putBoolean("preference_push_token_sent", false);
                }
                prefsEditor.apply();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                AppUtils.logErrorWithException(TAG, "Error sending registration token", t);
                // Every failure path stores false; only the 200 path stores true.
                prefsEditor.putBoolean("preference_push_token_sent", false);
                prefsEditor.apply();
            }
        });
    }

}
