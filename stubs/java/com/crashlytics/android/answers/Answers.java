/*
 * Real Answers uploads each logged event to Fabric's dashboard; these methods keep nothing.
 */
package com.crashlytics.android.answers;

/**
 * Stand-in for Answers (Fabric event analytics): accepts every event the app logs and drops it.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
    }

    public void logCustom(CustomEvent event) {
    }

    public void logSearch(SearchEvent event) {
    }

    public void logSignUp(SignUpEvent event) {
    }

    public void logLogin(LoginEvent event) {
    }

    public void logRating(RatingEvent event) {
    }

    public void logPurchase(PurchaseEvent event) {
    }
}
