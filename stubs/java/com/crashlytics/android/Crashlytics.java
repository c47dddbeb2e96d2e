/*
 * Real Crashlytics attaches these logs, keys and user details to its crash reports.
 */
package com.crashlytics.android;

/**
 * Stand-in for Crashlytics (Fabric crash reporting): the static calls the app makes, as no-ops.
 * Nothing is collected or sent.
 */
public class Crashlytics {

    public static void log(int priority, String tag, String message) {
    }

    public static void logException(Throwable throwable) {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setString(String key, String value) {
    }
}
