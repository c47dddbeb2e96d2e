package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers (Fabric) rating event.
 */
public class RatingEvent extends AnswersEvent<RatingEvent> {
}
