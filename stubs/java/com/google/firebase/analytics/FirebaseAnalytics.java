package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics: the app only obtains the instance; nothing is collected.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /**
     * The context is ignored, and none of the library's event-logging methods exist here.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
