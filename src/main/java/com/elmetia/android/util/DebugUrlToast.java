package com.elmetia.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Debug class of utilities that shows an updated API url
 */
public final class DebugUrlToast {

    /**
     * Class name
     */
    private static final String TAG = DebugUrlToast.class.getSimpleName();

    /**
     * Shows a {@link Toast} message for updated API url
     * @param context the Context used for {@link SharedPreferences}
     */
    public static void showApiUrlToast(Context context){
        // The preferences file is named after the package, so any code opening that name reads the
        // same values.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        final boolean isAltUrl = prefs.getBoolean("preference_debug_use_alt_url", false);
        final String altUrl = prefs.getString("preference_debug_alt_url", "https://debug-tunnel.example/api/v4/");
        // Nothing is shown unless the flag is stored as true; the URL falls back to the built-in
        // default when only the flag is set.
        if(isAltUrl){
            Toast.makeText(context.getApplicationContext(), "API URL: " + altUrl, Toast.LENGTH_LONG).show();
        }

    }
}
