/*
 * A null name is accepted here; the Answers CustomEvent rejects it.
 */
package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers (Fabric) custom event, named by its creator.
 */
public class CustomEvent extends AnswersEvent<CustomEvent> {

    final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }
}
