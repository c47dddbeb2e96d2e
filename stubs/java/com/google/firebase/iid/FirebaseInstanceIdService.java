package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Instance ID's service base: a subclass hears of a new token when
 * onTokenRefresh is called.
 */
public class FirebaseInstanceIdService extends Service {

    /**
     * Nothing here ever calls this, while the library calls it when the token changes.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
