/*
 * Sets the remote-config defaults when the process starts and creates one analytics tracker on
 * demand. The tracker is named by the package name and is shared by every caller.
 */
package com.elmetia.android;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the analytics tracker and sets the remote-config defaults.
 */
public class BVApplication extends Application {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("upgrade_account_v2", false);
        defaults.put("default_report_polling_rate", 3000L);
        // Application.onCreate runs before any activity starts, so these defaults are in place
        // before screens read the two keys.
        FirebaseRemoteConfig.getInstance().setDefaults(defaults);
    }

    /**
     * Gets the analytics tracker of the app, made on the first call.
     */
    public synchronized Tracker getTracker() {
        // The method is synchronized, so two threads calling it at once still get the same tracker
        // rather than two.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }
}
