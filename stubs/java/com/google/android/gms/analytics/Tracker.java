package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker: hits are accepted and dropped.
 */
public class Tracker {

    Tracker() {
    }

    /**
     * The screen name is ignored, so no later hit carries it.
     */
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
