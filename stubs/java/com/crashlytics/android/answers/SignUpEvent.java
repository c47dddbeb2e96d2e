/*
 * Predefined fields share the custom-attribute map here, unlike Answers.
 */
package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers (Fabric) sign-up event.
 */
public class SignUpEvent extends AnswersEvent<SignUpEvent> {

    public SignUpEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
