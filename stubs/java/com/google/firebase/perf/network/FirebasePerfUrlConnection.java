package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance's URL connection wrapper: returns the connection unchanged.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
