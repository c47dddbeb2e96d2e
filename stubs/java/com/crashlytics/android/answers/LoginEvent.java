/*
 * Predefined fields share the custom-attribute map here, unlike Answers.
 */
package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers (Fabric) login event.
 */
public class LoginEvent extends AnswersEvent<LoginEvent> {

    public LoginEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
