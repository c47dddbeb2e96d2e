/*
 * Attributes are stored without the key, value and count limits that real Answers enforces.
 */
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Answers (Fabric) event base: keeps the custom attributes an event is given.
 * Each setter returns the event itself so calls can be chained.
 */
public abstract class AnswersEvent<T extends AnswersEvent> {

    final Map<String, Object> attributes = new HashMap<>();

    public T putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    public T putCustomAttribute(String key, Number value) {
        return put(key, value);
    }

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        attributes.put(key, value);
        return (T) this;
    }
}
