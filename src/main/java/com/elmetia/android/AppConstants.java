/*
 * Holds string values the app shares and the device language, which is read from the default
 * locale once, when the class is first loaded. LANGUAGE is a non-final static, so any assignment
 * to it changes what every later reader sees.
 */
package com.elmetia.android;

import java.util.Locale;

/**
 * Constants shared across the app.
 */
public final class AppConstants {

    /** No value, e.g. no report type after a sign-in that no search started. */
    public static final String EMPTY = "";

    /** Line break used in texts the app builds, such as the support e-mail. */
    public static final String NEW_LINE = "\r\n";

    /** Format of the report timer (Chronometer). */
    public static final String TIMER_FORMAT = "%s";

    /** Language of the device, e.g. "en" or "es". */
    public static String LANGUAGE = Locale.getDefault().getLanguage();

    /**
     * The constructor is private so the class is never instantiated; all of its members are
     * static.
     */
    private AppConstants() {
    }
}
