/*
 * Holds one message string, set in the constructor and returned unchanged by getMessage.
 */
package com.elmetia.android.item;

/**
 * Footer row of the people search results; the message is HTML.
 */
public class MessageHolder {

    private String message;

    public MessageHolder(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
