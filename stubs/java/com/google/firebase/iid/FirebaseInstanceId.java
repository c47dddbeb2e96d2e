package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID with no server: the registration token is a random id made
 * once per process.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    /**
     * The library's token lasts across restarts until it is refreshed; this one changes with every
     * process.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
