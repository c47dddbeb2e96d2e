/*
 * Real Answers keeps these predefined fields apart from custom attributes; here they share one
 * map.
 */
package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers (Fabric) content view event.
 */
public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {

    public ContentViewEvent putContentName(String contentName) {
        return put("contentName", contentName);
    }

    public ContentViewEvent putContentId(String contentId) {
        return put("contentId", contentId);
    }
}
