/*
 * Collects static helpers used across the app: text formatting and validation, snackbars and
 * confirmation dialogs, launching app screens and external apps, geocoding, and logging to logcat,
 * Crashlytics and New Relic. Persistent flags and counters all live in one private
 * SharedPreferences file named after the package, read and written by fixed key strings such as
 * the generated device id, advertising settings, report count and first-run flag. The setters
 * write with apply(), so the in-memory value changes at once and the disk write happens in the
 * background. Several helpers build on each other: buildDeviceParams, buildSupportMessage and
 * setCrashlyticsUser call getDeviceId, which creates and stores an id on first use, and
 * launchUpgradeAccount calls isNetworkAvailable, which can show showErrorSnackbar. Many helpers
 * catch their own exceptions and route them through logErrorWithException instead of throwing.
 */
package com.elmetia.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.elmetia.android.AppConstants;
import com.elmetia.android.BVApplication;
import com.elmetia.android.model.account.Account;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.location.GeocoderResponse;
import com.elmetia.android.view.FeedbackActivity;
import com.elmetia.android.view.ImageViewerActivity;
import com.elmetia.android.view.ReportLimitActivity;
import com.elmetia.android.view.account.UpgradeAccountActivity;
import com.elmetia.android.view.account.UpgradeAccountV2Activity;
import com.elmetia.android.view.report.UniversalReportActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.internal.LinkedTreeMap;
import com.newrelic.agent.android.NewRelic;
import com.elmetia.android.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Final and holding only static members, so callers use every helper through the class name and no
 * instance state exists.
 */
public final class AppUtils {

    /**
     * Taken from the class name and used as the logcat tag for the debug logs here and as the tag
     * passed to the logging helpers below.
     */
    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Returns null for null and "" for an empty string; otherwise the first character is
     * upper-cased and the rest lower-cased, so "mcDONALD" becomes "Mcdonald". Both case changes
     * use the default locale.
     */
    public static String capitalize(String name) {
        if (name == null) {
            return null;
        }
        if (name.length() == 1) {
            return name.toUpperCase();
        } else if (name.length() > 1) {
            return name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
        } else {
            return "";
        }
    }

    /**
     * Splits only on single spaces and upper-cases the first character of each part. The rest of
     * each part keeps its case, unlike capitalize: "ann VAN" becomes "Ann VAN". Empty parts, from
     * a leading or double space, stay spaces.
     */
    public static String capitalizeWords(String value) {
        // split takes a regular expression and drops trailing empty strings, so trailing spaces
        // yield no parts at all; a null value throws NullPointerException.
        String[] parts = value.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0)));
                sb.append(part.substring(1));
            }
            sb.append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * Only a full match against the platform's EMAIL_ADDRESS pattern passes; a partial match such
     * as an address followed by extra text fails, and null returns false without matching.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Counts UTF-16 chars, so exactly 8 passes and 7 fails; a null password throws
     * NullPointerException.
     */
    public static boolean hasMinimumLength(String password) {
        return password.length() >= 8;
    }

    /**
     * Uses the snackbar's default background and only forces the message text to white; the text
     * view is found by the design library's snackbar_text id inside the snackbar's own view.
     */
    public static void showSnackbar(final View view, String message) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public static void showWarningSnackbar(final View view, String message) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        // Same as showSnackbar except for the background, which is resolved from a color resource
        // through ContextCompat so the view's theme context is used.
        snackbarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.background_snackbar_warning));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public static void showErrorSnackbar(final View view, String message) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.background_snackbar_error));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * backgroundColor and textColor are color resource ids, not ARGB values, since both go through
     * ContextCompat.getColor; messageRes and actionRes are string resource ids and length is one
     * of the Snackbar duration constants.
     */
    public static void showSnackbarWithAction(final View view, int backgroundColor, int textColor, int length, int messageRes, int actionRes) {
        final Snackbar snackbar = Snackbar.make(view, messageRes, length);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), backgroundColor));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(view.getContext(), textColor));
        // The action only dismisses the snackbar; the listener holds the final snackbar reference
        // so it can dismiss the same instance that was shown.
        snackbar.setAction(actionRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call dismiss() on the snackbar, not on the view
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * Builds a flat string map describing this device; device_id comes from getDeviceId, which
     * stores a new id on the first call, and advertising_id is the stored value or the literal
     * string "null" when none was saved.
     */
    public static Map<String, String> buildDeviceParams(Context context) {
        boolean adEnabled = !AppUtils.isAdvertisingLimited(context);
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "na");
        params.put("device_token", "");
        params.put("device_language", Locale.getDefault().getLanguage());
        params.put("device_type", "google");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("hardware_version", Build.MODEL);
        params.put("server_sync", "-");
        params.put("device_id", AppUtils.getDeviceId(context));
        params.put("app_version", "1.16.02");
        params.put("advertising_id", AppUtils.getAdvertisingId(context));
        // Inverts the stored limited flag: a device not limited sends "1", a limited one sends
        // "0", and a missing flag counts as not limited, so the default is "1".
        params.put("aid_enabled", String.valueOf(adEnabled ? 1 : 0));
        return params;
    }

    /**
     * Deletes the whole cache directory, the directory itself included, through deleteRecursive;
     * its boolean result is ignored and any exception is only logged.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursive(dir);
            }
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error deleting application cache", e);
        }
    }

    /**
     * Depth-first: children are removed before their parent, since File.delete fails on a
     * non-empty directory. Null input returns false, and a directory whose listing returns null is
     * still tried as a plain delete.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        boolean result = false;
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                if (children != null) {
                    for (String child : children) {
                        boolean deleted = deleteRecursive(new File(fileOrDirectory, child));
                        // Stops at the first child that cannot be deleted and returns false,
                        // leaving that child, its later siblings and the parent in place.
                        if (!deleted) {
                            return false;
                        }
                    }
                }
            }
            // For a directory this runs only after every child was deleted; for a file it is the
            // only step, and the result is what File.delete reports.
            result = fileOrDirectory.delete();
        }
        return result;
    }

    /**
     * Runs the platform Geocoder with a US locale and returns the first match, or null when there
     * is none or the lookup throws; the call blocks while the lookup runs.
     */
    public static Address geocodeAddress(Context context, String address) {
        Log.d(TAG, "Will try to geocode address: " + address);
        Address addressResult = null;
        try {
            Geocoder geocoder = new Geocoder(context, Locale.US);
            // Asking for at most one result keeps the lookup to the single best match that is
            // returned.
            List<Address> addresses = geocoder.getFromLocationName(address, 1);
            if (addresses != null && addresses.size() > 0) {
                addressResult = addresses.get(0);
            }
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error geocoding address", e);
        }
        return addressResult;
    }

    /**
     * Mirror of geocodeAddress for coordinates: the first address found for the latitude/longitude
     * pair, or null on no result or on any exception.
     */
    public static Address reverseGeocode(Context context, double latitude, double longitude) {
        Log.d(TAG, "Will try to reverse geocode lat/lon: " + latitude + " / " + longitude);
        Address address = null;
        try {
            Geocoder geocoder = new Geocoder(context, Locale.US);
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
            }
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error reverse geocoding location", e);
        }
        return address;
    }

    /**
     * Returns true after starting an ACTION_VIEW intent for any URL that is not one of the two
     * listed addresses; for those two it starts nothing and returns false.
     */
    public static boolean openExternalDocumentLink(WebView view, String url) {
        List<String> trustedLinks = new ArrayList<String>();
        trustedLinks.add("https://www.app.example/faq/");
        trustedLinks.add("https://www.app.example/uses/");
        // List.contains compares whole strings exactly, so a listed address with a different
        // scheme, a query string or no trailing slash counts as not listed.
        if (!trustedLinks.contains(url)) {
            Log.d(TAG, "Will open legal document link " + url + " in browser");
            Context context = view.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only on API level 18 and below; the view must be a FrameLayout, since it is cast before
     * being hidden, and a null view is ignored.
     */
    public static void hideOnLegacyDevices(View view) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (view != null) {
                FrameLayout frameLayout = (FrameLayout) view;
                frameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Targets one browser package first and falls back to any handler of the URL; the intent is
     * built once and reused for the retry.
     */
    public static void openInChromeBrowser(Context context, String url) {
        Log.d(TAG, "Will open external link " + url + " in browser");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, which
        // showVerifyRobotDialog relies on when it passes the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        intent.setPackage("com.android.chrome");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "An error has occurred while trying to open link in browser", e);
            // Chrome browser presumably not installed
            // Retry without highlighting Chrome
            intent.setPackage(null);
            // Clearing the package lets the system pick any app that can view the URL; an
            // exception from this second attempt is not caught here and reaches the caller.
            context.startActivity(intent);
        }
    }

    /**
     * Converts a Gson LinkedTreeMap into an org.json JSONObject key by key, recursing into nested
     * maps; an entry whose put throws is logged and left out, while the other entries are still
     * added.
     */
    public static JSONObject toJsonObject(LinkedTreeMap<String, Object> map) {
        JSONObject json = new JSONObject();
        Object[] array = map.entrySet().toArray();
        for (Object item : array) {
            Map.Entry entry = (Map.Entry) item;
            try {
                // Only nested LinkedTreeMap values are converted; lists and other values are
                // handed to JSONObject.put as they are.
                if (entry.getValue() instanceof LinkedTreeMap) {
                    json.put(entry.getKey().toString(), toJsonObject((LinkedTreeMap) entry.getValue()));
                } else {
                    // With org.json, putting a null value removes the key, so entries whose value
                    // is null end up missing from the result.
                    json.put(entry.getKey().toString(), entry.getValue());
                }
            } catch (Exception e) {
                AppUtils.logErrorWithException(TAG, "Error converting key value to JSON", e);
            }
        }
        return json;
    }

    /**
     * Counts whole years, stepping one back when the anniversary has not been reached in the end
     * year. Example: from 15 June 2000 to 14 June 2020 gives 2020 - 2000 = 20, then the day check
     * drops it to 19; on 15 June 2020 it stays 20. If to is earlier than from the result is zero
     * or negative.
     */
    public static int yearsBetween(Date from, Date to) {
        Calendar fromCalendar = getCalendar(from);
        Calendar toCalendar = getCalendar(to);
        int fromYear = fromCalendar.get(Calendar.YEAR);
        int toYear = toCalendar.get(Calendar.YEAR);
        // Month fields are compared first and the day of month only when the months match; times
        // of day are ignored.
        if (fromCalendar.get(Calendar.MONTH) > toCalendar.get(Calendar.MONTH) ||
                (fromCalendar.get(Calendar.MONTH) == toCalendar.get(Calendar.MONTH) && fromCalendar.get(Calendar.DATE) > toCalendar.get(Calendar.DATE))) {
            toYear--;
        }
        return (toYear - fromYear);
    }

    /**
     * Uses the device's default time zone with a US locale, so year, month and day fields in
     * yearsBetween follow that zone; a null date throws.
     */
    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    /**
     * Writes the message both as a Crashlytics log line, sent with the next crash report, and to
     * logcat at error level.
     */
    public static void logError(String logTag, String message) {
        Crashlytics.log(Log.ERROR, logTag, message);
        Log.e(logTag, message);
    }

    /**
     * Same as logError but at warning level in both places.
     */
    public static void logWarning(String logTag, String message) {
        Crashlytics.log(Log.WARN, logTag, message);
        Log.w(logTag, message);
    }

    /**
     * With an exception, the stack trace goes to logcat and the exception is also recorded as a
     * non-fatal Crashlytics event; with null, only the message is logged, so callers may pass a
     * null exception.
     */
    public static void logErrorWithException(String logTag, String message, Throwable exception) {
        if (exception != null) {
            Log.e(logTag, message, exception);
            Crashlytics.log(Log.ERROR, logTag, message);
            Crashlytics.logException(exception);
        } else {
            Log.e(logTag, message);
            Crashlytics.log(Log.ERROR, logTag, message);
        }
    }

    /**
     * Reports a failed HTTP request to New Relic only when its agent has started; a null exception
     * does nothing, and any error while reporting is logged instead of thrown.
     */
    public static void logNetworkFailure(Request request, Throwable exception) {
        if (exception != null) {
            try {
                // Wrapping turns any Throwable, an Error included, into an Exception whose cause
                // is the original.
                Exception failure = new Exception(exception);
                Date now = new Date();
                long timestamp = now.getTime();
                // The start time comes from a "Start-Time" request header read as epoch
                // milliseconds; without the header it equals the current time, so the reported
                // duration is near zero. A header that does not parse as a long throws and is
                // caught below.
                long startTime = request.header("Start-Time") != null ? Long.valueOf(request.header("Start-Time")) : timestamp;
                if (NewRelic.isStarted()) {
                    NewRelic.noticeNetworkFailure(
                            request.url().toString(),
                            request.method(),
                            startTime,
                            System.currentTimeMillis(),
                            failure
                    );
                }
            } catch (Exception e) {
                AppUtils.logErrorWithException(TAG, "Error logging network failure", e);
            }
        }
    }

    /**
     * Returns the id stored under the device-id key, creating one on the first call; later calls
     * read the same stored value until the app's data is cleared.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString("preference_generated_device_id", null);
        if (deviceId == null) {
            String uuid = String.valueOf(UUID.randomUUID());
            // UUID.toString gives 36 characters with four hyphens; removing them leaves exactly 32
            // hex characters, so substring(0, 32) keeps the whole string.
            deviceId = uuid.replaceAll("-", "").substring(0, 32);
            Log.d(TAG, "Returning newly generated device id: " + deviceId);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("preference_generated_device_id", deviceId);
            // apply() makes the new value visible to later reads in this process at once, even
            // before the disk write finishes.
            editor.apply();
        }
        return deviceId;
    }

    /**
     * The default is the four-letter string "null", not a null reference, so callers such as
     * buildDeviceParams always get a non-null value.
     */
    public static String getAdvertisingId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString("preference_advertising_id", "null");
    }

    public static void setAdvertisingId(Context context, String advertisingId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("preference_advertising_id", advertisingId);
        editor.apply();
    }

    /**
     * Defaults to false, so a device with no stored flag is treated as not limited.
     */
    public static boolean isAdvertisingLimited(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("preference_advertising_limited", false);
    }

    public static void setAdvertisingLimited(Context context, boolean limited) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("preference_advertising_limited", limited);
        editor.apply();
    }

    /**
     * Only a stored 1 selects the satellite style; 0, the default, or any other number gives the
     * streets style.
     */
    public static String getMapStyle(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int selectedStyle = sharedPreferences.getInt("preference_map_style", 0);
        return selectedStyle == 1 ? "mapbox.streets-satellite" : "mapbox.streets";
    }

    /**
     * Passes the URL to ImageViewerActivity as a serializable extra under IMAGE_URL; the view only
     * supplies the context used to start the activity.
     */
    public static void openImageViewer(View view, String imageUrl) {
        Context context = view.getContext();
        Intent intent = new Intent(context, ImageViewerActivity.class);
        Bundle params = new Bundle();
        params.putSerializable("IMAGE_URL", imageUrl);
        intent.putExtras(params);
        context.startActivity(intent);
    }

    /**
     * Tints only below API 21 and only when the bar and its indeterminate drawable exist; SRC_IN
     * paints the drawable's shape in the configured progress bar color.
     */
    public static void tintProgressBar(Context context, ProgressBar view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (view != null && view.getIndeterminateDrawable() != null) {
                int progressBarColor = ContextCompat.getColor(context, R.color.progress_bar);
                view.getIndeterminateDrawable().setColorFilter(progressBarColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Stores the flag under its own key; like the other setters of this pattern, an exception
     * while getting or editing the preferences is logged rather than thrown.
     */
    public static void setUserLeftReview(Context context, boolean leftReview) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("preference_user_left_review", leftReview);
            editor.apply();
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "An error has occurred while trying to set the user left review flag", e);
        }
    }

    public static void setUserLeftFeedback(Context context, boolean leftFeedback) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("preference_user_left_feedback", leftFeedback);
            editor.apply();
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "An error has occurred while trying to set the user left feedback flag", e);
        }
    }

    /**
     * Enables or disables the rating prompt by storing the flag; nothing here reads it.
     */
    public static void setRatingPromptEnabled(Context context, boolean enabled) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("preference_prompt_for_user_rating_enabled", enabled);
            editor.apply();
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "An error has occurred while trying to save user rating enabled flag", e);
        }
    }

    /**
     * Builds a plain-text support block where each item is followed by two NEW_LINE values.
     * Account lines appear only when an account is stored, email and member ID only when
     * non-empty, and credits whenever an account exists.
     */
    public static String buildSupportMessage(Activity activity, String recipient) {
        Account account = AccountPrefs.loadAccount(activity);
        StringBuilder sb = new StringBuilder();
        sb.append(AppConstants.NEW_LINE);
        if (recipient != null) {
            sb.append(recipient).append(AppConstants.NEW_LINE).append(AppConstants.NEW_LINE);
        }
        sb.append("For customer support:");
        sb.append(AppConstants.NEW_LINE).append(AppConstants.NEW_LINE);
        sb.append("App Version: 1.16.02");
        sb.append(AppConstants.NEW_LINE).append(AppConstants.NEW_LINE);

        if (account != null) {
            // getUserInfo and getSubscriptionInfo are dereferenced without null checks once the
            // account itself is non-null.
            if (!TextUtils.isEmpty(account.getUserInfo().getEmail())) {
                sb.append("Username or Email: ").append(account.getUserInfo().getEmail());
                sb.append(AppConstants.NEW_LINE).append(AppConstants.NEW_LINE);
            }

            sb.append("Available Credits: ").append(account.getSubscriptionInfo().getCreditsRemaining());
            sb.append(AppConstants.NEW_LINE).append(AppConstants.NEW_LINE);

            if (!TextUtils.isEmpty(account.getUserInfo().getUserCode())) {
                sb.append("Member ID: ").append(account.getUserInfo().getUserCode());
                sb.append(AppConstants.NEW_LINE).append(AppConstants.NEW_LINE);
            }
        }

        sb.append("Device ID: ").append(AppUtils.getDeviceId(activity));
        sb.append(AppConstants.NEW_LINE).append(AppConstants.NEW_LINE);
        sb.append("Android OS: ").append(Build.VERSION.RELEASE);
        sb.append(AppConstants.NEW_LINE).append(AppConstants.NEW_LINE);
        sb.append("Android SDK Version: ").append(Build.VERSION.SDK_INT);
        sb.append(AppConstants.NEW_LINE).append(AppConstants.NEW_LINE);
        // Both flags false, so the check shows no dialog and never finishes the activity; it only
        // yields true or false, and an unsupported device also logs a warning.
        boolean googlePlayAvailable = AppUtils.checkPlayServices(activity, false, false);
        sb.append("Google Play Services Available: ").append(googlePlayAvailable ? "YES" : "NO");
        sb.append(AppConstants.NEW_LINE).append(AppConstants.NEW_LINE);
        sb.append("Google Play Services Version: ");
        if (googlePlayAvailable) {
            // This constant is the version the client library was built against, not a value
            // queried from the device.
            sb.append(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        } else {
            sb.append("N/A");
        }
        sb.append(AppConstants.NEW_LINE).append(AppConstants.NEW_LINE);
        sb.append("Hardware: ").append(Build.MODEL);
        sb.append(AppConstants.NEW_LINE).append(AppConstants.NEW_LINE);
        return sb.toString();
    }

    /**
     * Opens the store's web page for this app's package with ACTION_VIEW; a failure to start, such
     * as no app able to open it, is only logged.
     */
    public static void openPlayStoreReview(Context context) {
        try {
            String packageName = context.getPackageName();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "An error has occurred sending the user to the Google Play Store to leave a review", e);
        }
    }

    /**
     * Writes the fixed value 20 under the prompt-after key every time it is called.
     */
    public static void setRatingPromptThreshold(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("preference_prompt_for_user_rating_after", 20);
            editor.apply();
            Log.d(TAG, "The app will now prompt for user review after 20 reports");
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "An error has occurred while trying to update preference that holds after how many reports the app will prompt for user reviews", e);
        }
    }

    /**
     * @param mapUrl     The map id in the style username.map_id
     * @param latitude   The latitude
     * @param longitude  The longitude
     * @param zoom       The zoom level
     * @param pinColor   The hex pin color
     * @param accessKey  The access key
     * @param largeImage Whether to set the marker to large size as opposed to medium
     * @return The MapBox static URL.
     */
    public static String buildMapboxStaticUrl(String mapUrl, double latitude, double longitude, int zoom, String pinColor, String accessKey, boolean largeImage) {
        // Stays null when either coordinate is exactly 0, and that null is what is returned.
        String staticUrl = null; // Invalid until latitude/longitude is determined
        if (latitude != 0 && longitude != 0) {
            String markerSize = "m";
            int width = 1024;
            int height = 256;
            // Large images use the "l" marker at 1024x512; otherwise the "m" marker at 512x256.
            // Width starts at 1024 and height at 256, so each branch changes just one of them, and
            // the @2x suffix asks for double-density pixels.
            if (largeImage) {
                markerSize = "l";
                height = 512;
            } else {
                width = 512;
            }
            // Longitude goes first and latitude second for static maps
            staticUrl = "https://api.mapbox.com/v4/" + mapUrl + "/pin-" + markerSize + "-circle+" + pinColor + "(" + longitude + "," + latitude + "," + zoom + ")/" + longitude + "," + latitude + "," + zoom + "/" + width + "x" + height + "@2x.png?access_token=" + accessKey;
        }
        // The access token is left out of the log
        Log.d(TAG, "MapBox static map image URL: " + (staticUrl != null ? staticUrl.substring(0, staticUrl.indexOf("?access_token=")) : null));
        return staticUrl;
    }

    /**
     * True only for a non-null, non-empty value that is not equal to the string "0"; "00" or " 0"
     * still count as non-zero.
     */
    public static boolean isNonEmptyAndNotZero(CharSequence value) {
        return !TextUtils.isEmpty(value) && !value.equals("0");
    }

    /**
     * Asks before composing mail; the positive button records an analytics event and then opens a
     * chooser, while the negative button or a cancel just closes the dialog.
     */
    public static void confirmComposeEmail(final Context context, final String email) {
        Log.d(TAG, "Will confirm if the user wants to compose email for " + email);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme_DialogOverlay);
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
        dialogBuilder.setTitle(context.getString(R.string.dialog_title_confirm));
        dialogBuilder.setMessage(context.getString(R.string.dialog_message_confirm_compose_email, email));
        dialogBuilder.setPositiveButton(R.string.dialog_button_compose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BVApplication app = (BVApplication) context.getApplicationContext();
                // The analytics event is sent before the intent starts, so it is recorded even if
                // starting the mail app fails.
                Map<String, String> event = new HitBuilders.EventBuilder()
                        .setCategory(context.getString(R.string.ga_category_report))
                        .setAction(context.getString(R.string.ga_action_click))
                        .setLabel(context.getString(R.string.ga_label_compose_email))
                        .build();
                app.getTracker().send(event);
                try {
                    // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and
                    // EXTRA_EMAIL also supplies the address as the recipient list.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setType("text/plain");
                    intent.setData(Uri.parse("mailto:" + email));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.send_email_chooser_title));
                    context.startActivity(chooserIntent);
                } catch (Exception e) {
                    AppUtils.logErrorWithException(TAG, "An error has occurred while trying to compose an email for " + email, e);
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.dialog_button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setCancelable(true);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Same dialog flow as confirmComposeEmail, opening the dialer with the number filled in
     * instead of a mail app; ACTION_DIAL does not place the call.
     */
    public static void confirmDialPhone(final Context context, final String phoneNumber) {
        Log.d(TAG, "Will confirm if the user wants to dial phone number " + phoneNumber);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme_DialogOverlay);
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
        dialogBuilder.setTitle(context.getString(R.string.dialog_title_confirm));
        dialogBuilder.setMessage(context.getString(R.string.dialog_message_confirm_dial_phone_number, phoneNumber));
        dialogBuilder.setPositiveButton(R.string.dialog_button_dial, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BVApplication app = (BVApplication) context.getApplicationContext();
                Map<String, String> event = new HitBuilders.EventBuilder()
                        .setCategory(context.getString(R.string.ga_category_report))
                        .setAction(context.getString(R.string.ga_action_click))
                        .setLabel(context.getString(R.string.ga_label_initiate_call))
                        .build();
                app.getTracker().send(event);
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The number is trimmed and URI-encoded so characters such as '#' or spaces
                    // stay part of the number rather than breaking the tel URI.
                    intent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber.trim())));
                    // NEW_TASK allows this to work when the stored context is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    AppUtils.logErrorWithException(TAG, "An error has occurred while trying to dial phone number " + phoneNumber, e);
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.dialog_button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setCancelable(true);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Same dialog flow as the other confirm helpers, opening a messaging app for the number after
     * the analytics event is sent.
     */
    public static void confirmComposeSms(final Context context, final String phoneNumber) {
        Log.d(TAG, "Will confirm if the user wants to compose an sms message for " + phoneNumber);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme_DialogOverlay);
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
        dialogBuilder.setTitle(context.getString(R.string.dialog_title_confirm));
        dialogBuilder.setMessage(context.getString(R.string.dialog_message_confirm_compose_sms, phoneNumber));
        dialogBuilder.setPositiveButton(R.string.dialog_button_compose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BVApplication app = (BVApplication) context.getApplicationContext();
                Map<String, String> event = new HitBuilders.EventBuilder()
                        .setCategory(context.getString(R.string.ga_category_report))
                        .setAction(context.getString(R.string.ga_action_click))
                        .setLabel(context.getString(R.string.ga_label_compose_sms))
                        .build();
                app.getTracker().send(event);
                try {
                    // Uri.fromParts encodes the number as the scheme-specific part, so no manual
                    // encoding is needed here.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNumber, null)));
                } catch (Exception e) {
                    AppUtils.logErrorWithException(TAG, "An error has occurred while trying to compose sms message for phone number " + phoneNumber, e);
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.dialog_button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setCancelable(true);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Copies the text under an empty clip label, records an analytics event, then shows a toast; a
     * failure at any step is logged and skips the steps after it, so no toast appears.
     */
    public static void copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", text);
            clipboard.setPrimaryClip(clip);
            // Send event to Google Analytics
            BVApplication app = (BVApplication) context.getApplicationContext();
            Map<String, String> event = new HitBuilders.EventBuilder()
                    .setCategory(context.getString(R.string.ga_category_report))
                    .setAction(context.getString(R.string.ga_action_click))
                    .setLabel(context.getString(R.string.ga_label_copy))
                    .build();
            app.getTracker().send(event);
            Toast.makeText(context, text + " copied to clipboard.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error copying data to clipboard", e);
        }
    }

    /**
     * Opens the contacts app's insert screen with one field prefilled according to the report
     * type, compared case-insensitively; any other type opens an empty form.
     */
    public static void createContact(Context context, String reportType, String value) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            if (reportType.equalsIgnoreCase("social_network_report")) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, value);
            } else if (reportType.equalsIgnoreCase("reverse_phone_report")) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, value);
            } else if (reportType.equalsIgnoreCase("property_report")) {
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL, value);
            }
            // The activity is started before the analytics event, so a failed start throws into
            // the catch and no event is sent.
            context.startActivity(intent);
            // Send event to Google Analytics
            BVApplication app = (BVApplication) context.getApplicationContext();
            Map<String, String> event = new HitBuilders.EventBuilder()
                    .setCategory(context.getString(R.string.ga_category_report))
                    .setAction(context.getString(R.string.ga_action_click))
                    .setLabel(context.getString(R.string.ga_label_create_contact))
                    .build();
            app.getTracker().send(event);
            Log.d(TAG, "Launched contacts app to create new contact");
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error creating new contact", e);
        }
    }

    /**
     * Tags Crashlytics reports with the account's user code and email when they are non-empty, and
     * with the device id as a custom key.
     */
    public static void setCrashlyticsUser(Context context) {
        Account account = AccountPrefs.loadAccount(context);
        String deviceId = AppUtils.getDeviceId(context);
        if (account != null && account.getUserInfo() != null) {
            String userCode = account.getUserInfo().getUserCode();
            String userEmail = account.getUserInfo().getEmail();
            if (!TextUtils.isEmpty(userCode))
                Crashlytics.setUserIdentifier(userCode);
            if (!TextUtils.isEmpty(userEmail))
                Crashlytics.setUserEmail(userEmail);
        }
        // getDeviceId creates a 32-character id when none exists, so this check passes on every
        // call and the key is always set.
        if (!TextUtils.isEmpty(deviceId))
            Crashlytics.setString("device_id", deviceId);
    }

    /**
     * True only when the manufacturer string matches exactly and the model is either the exact
     * name shown or starts with "KF"; all comparisons are case-sensitive.
     */
    public static boolean isAmazonKindle() {
        boolean result = false;
        if (Build.MANUFACTURER.equals("Amazon")) {
            if (Build.MODEL.equals("Kindle Fire")) {
                result = true;
            } else if (Build.MODEL.startsWith("KF")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Reads, adds one and writes back; a missing count reads as 0, so the first call stores 1.
     */
    public static void incrementReportCount(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            int reportCount = sharedPreferences.getInt("preference_report_count", 0);
            reportCount++;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("preference_report_count", reportCount);
            editor.apply();
            Log.d(TAG, "Report count increased to " + reportCount);
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "An error has occurred while trying to increase the report count", e);
        }
    }

    /**
     * Overwrites the count with the given value; incrementReportCount then continues from it.
     */
    public static void setReportCount(Context context, int reportCount) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("preference_report_count", reportCount);
            editor.apply();
            Log.d(TAG, "Report count updated to " + reportCount);
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "An error has occurred while trying to update the report count", e);
        }
    }

    /**
     * Returns 0 when no count was ever stored.
     */
    public static int getReportCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt("preference_report_count", 0);
    }

    /**
     * Requires the activity's Application to be BVApplication, since it is cast to reach the
     * analytics tracker.
     */
    public static void trackEvent(Activity activity, String category, String action, String label) {
        BVApplication app = (BVApplication) activity.getApplication();
        Map<String, String> event = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build();
        app.getTracker().send(event);
    }

    /**
     * In SharedPreferences, putting null for a string removes the key, so the token is erased and
     * the sent flag is reset to false in the same commit.
     */
    public static void clearPushToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("preference_push_token", null);
        editor.putBoolean("preference_push_token_sent", false);
        editor.apply();
    }

    /**
     * Layout: the message, a status line, then "Error Messages: " followed directly by the first
     * error, each error ending with a NEW_LINE. Example: ("Failed", 500, [a, b]) gives "Failed",
     * "Status code: 500", "Error Messages: a", "b". A null list throws.
     */
    public static String buildErrorMessage(String msg, int statusCode, List<String> errors) {

        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        sb.append(AppConstants.NEW_LINE).append("Status code: ").append(statusCode);
        sb.append(AppConstants.NEW_LINE).append("Error Messages: ");
        for (String error : errors) {
            sb.append(error).append(AppConstants.NEW_LINE);
        }
        return sb.toString();
    }

    /**
     * IOException and its subclasses map to the network error text; any other Throwable, null
     * included, maps to the unknown error text. A null view shows nothing.
     */
    public static void showErrorMessage(View view, Throwable t) {
        if (view != null) {
            String errorMsg;
            if (t instanceof IOException) {
                errorMsg = view.getContext().getString(R.string.error_network);
            } else {
                errorMsg = view.getContext().getString(R.string.error_unknown);
            }
            AppUtils.showErrorSnackbar(view, errorMsg);
        }
    }

    /**
     * Connected-or-connecting counts as available; an exception while checking leaves the result
     * false.
     */
    public static boolean isNetworkAvailable(Context context, @Nullable View view) {
        boolean isAvailable = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            isAvailable = (networkInfo != null && networkInfo.isConnectedOrConnecting());
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error determining if the device is connected to the Internet", e);
        }
        // The snackbar appears whenever the result is false and a view is given, including the
        // case where the check itself threw.
        if (!isAvailable && view != null) {
            String message = view.getContext().getString(R.string.error_network);
            AppUtils.showErrorSnackbar(view, message);
        }
        return isAvailable;
    }

    /**
     * Checks whether Google Play Services are available on the device.
     *
     * @param activity            - Activity that shows the error dialog and is finished if the device is not supported
     * @param finishIfUnsupported - Whether to finish the activity if the device is not supported
     * @param showErrorDialog     - Whether or not to show an error dialog to the user for a resolvable error
     * @return Whether or not Google Play Services are available
     */
    public static boolean checkPlayServices(Activity activity, boolean finishIfUnsupported, boolean showErrorDialog) {
        // Exactly one of three outcomes follows: success returns true, a user-resolvable error
        // optionally shows the library dialog, and any other code logs a warning and optionally
        // finishes the activity; only success returns true.
        boolean result = false;
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity); // Retrieve the result code
            if (resultCode == ConnectionResult.SUCCESS) { // Check for the integer return code
                result = true;
            } else if (googleApiAvailability.isUserResolvableError(resultCode)) {
                // The dialog is requested with request code 9000, which is what the activity's
                // result callback would receive.
                if (showErrorDialog)
                    googleApiAvailability.getErrorDialog(activity, resultCode, 9000).show();
            } else {
                // Reached when Play Services are missing and the library reports the error as not
                // resolvable by the user.
                String message = "This device is not supported";
                AppUtils.logWarning(TAG, message);
                if (finishIfUnsupported)
                    activity.finish();
            }
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error checking for Google Play Services", e);
        }
        return result;
    }

    /**
     * Alternates row backgrounds by parity through isOdd: positions 0, 2, 4 get the even selector,
     * 1, 3, 5 the odd one.
     */
    public static int getTocSectionBackground(int position) {
        if (AppUtils.isOdd(position)) {
            return R.drawable.selector_background_clickable_toc_section_odd;
        } else {
            return R.drawable.selector_background_clickable_toc_section_even;
        }
    }

    /**
     * From API 24 the two-argument fromHtml is used with legacy mode; older devices only have the
     * one-argument form.
     */
    public static Spanned parseHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Flips the stored flag; a missing key reads as false, so the first call stores true.
     */
    public static void toggleAdvancedPeopleSearch(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean enabled = sharedPreferences.getBoolean("preference_advanced_people_search", false);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("preference_advanced_people_search", !enabled);
        editor.apply();
    }

    /**
     * Defaults to false until toggleAdvancedPeopleSearch has stored true.
     */
    public static boolean isAdvancedPeopleSearchEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("preference_advanced_people_search", false);
    }

    /**
     * Lists running processes to logcat and returns true on the first one whose name equals the
     * package name, ignoring case; a process named with a suffix after the package name does not
     * match.
     */
    public static boolean isAppProcessRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfo = activityManager.getRunningAppProcesses();
        if (!processInfo.isEmpty()) {
            Log.d(TAG, "Processes running:");
            for (ActivityManager.RunningAppProcessInfo p : processInfo) {
                Log.d(TAG, p.processName);
                if (p.processName.equalsIgnoreCase(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joins the four parts with single spaces, skipping empty ones, then upper-cases the result
     * and drops any commas left in the city, state or zip. The result is not trimmed, so an empty
     * street leaves a leading space before the city.
     */
    public static String formatAddress(String streetAddress, String city, String state, String zip) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(streetAddress)) {
            // Commas become spaces before double spaces are collapsed, so "12, Main St" turns into
            // "12  Main St" and then "12 Main St"; with "Springfield", "IL" and "62701" the result
            // is "12 MAIN ST SPRINGFIELD IL 62701". Each replaceAll argument is a regular
            // expression.
            streetAddress = streetAddress.trim()
                    .replaceAll(",", " ")
                    .replaceAll("  ", " ")
                    .replaceAll(AppConstants.NEW_LINE, " ")
                    .replaceAll("\n", " ");
            sb.append(streetAddress);
        }
        if (!TextUtils.isEmpty(city)) {
            sb.append(" ").append(city);
        }
        if (!TextUtils.isEmpty(state)) {
            sb.append(" ").append(state);
        }
        if (!TextUtils.isEmpty(zip)) {
            sb.append(" ").append(zip);
        }
        return sb.toString().toUpperCase().replaceAll(",", "");
    }

    /**
     * Empty or null parts are skipped, but s2 and s3 always get a leading space: (null, "B", "C")
     * gives " B C", and ("A", "", "C") gives "A C".
     */
    public static String joinWithSpaces(String s1, String s2, String s3) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(s1)) {
            sb.append(s1);
        }
        if (!TextUtils.isEmpty(s2)) {
            sb.append(" ").append(s2);
        }
        if (!TextUtils.isEmpty(s3)) {
            sb.append(" ").append(s3);
        }

        return sb.toString();
    }

    /**
     * Returns true until setFirstRunCompleted stores false, since a missing key reads as true.
     */
    public static boolean isFirstRun(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("preference_first_run", true);
    }

    public static void setFirstRunCompleted(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("preference_first_run", false);
        editor.apply();
    }

    /**
     * Does nothing when offline; in that case isNetworkAvailable has already shown the error
     * snackbar on the given view. Any failure while launching is logged, not thrown.
     */
    public static void launchUpgradeAccount(Activity activity, View view, boolean forResult) {
        try {
            if (isNetworkAvailable(activity, view)) {
                // A remote-config boolean picks the newer or older upgrade screen; when no value
                // is fetched or set, getBoolean returns false and the older screen opens.
                boolean useV2 = FirebaseRemoteConfig.getInstance().getBoolean("upgrade_account_v2");
                Log.d(TAG, "upgrade_account_v2: " + useV2);
                Intent intent;
                if (useV2) {
                    intent = new Intent(activity, UpgradeAccountV2Activity.class);
                } else {
                    intent = new Intent(activity, UpgradeAccountActivity.class);
                }
                if (forResult) {
                    // The result comes back to the activity's onActivityResult with request code
                    // 40001.
                    activity.startActivityForResult(intent, 40001);
                } else {
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error launching Upgrade Account Activity", e);
        }
    }

    /**
     * Starts ReportLimitActivity directly with no extras and no network check.
     */
    public static void launchReportLimit(Activity activity) {
        activity.startActivity(new Intent(activity, ReportLimitActivity.class));
    }

    /**
     * Calls a web geocoding endpoint synchronously with execute(), so it must not run on the main
     * thread, where Android rejects network calls. Returns an Address carrying only latitude and
     * longitude, or null.
     */
    public static Address geocodeInHouse(Context context, String streetAddress, String city, String stateAbbreviation) {
        Address result = null;
        try {
            Response response = RetroFitSingleton.getInstance(context).getJsonWebService()
                    .geocode("https://www.app.example/hk/dd/v2/location", streetAddress, city, stateAbbreviation, "us").execute();
            // A non-2xx response logs its HTTP status; a null body or null entities throws inside
            // the try and ends in the catch, returning null.
            if (response.isSuccessful()) {
                GeocoderResponse geocoderResponse = (GeocoderResponse) response.body();
                List<GeocoderResponse.Location> locations = geocoderResponse.getEntities().getLocations();
                if (locations != null && locations.size() > 0) {
                    GeocoderResponse.Location location = locations.get(0);
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // The first location is used only when both coordinates are non-zero; a zero
                    // coordinate returns null without a separate log.
                    if (latitude != 0 && longitude != 0) {
                        result = new Address(Locale.US);
                        result.setLatitude(latitude);
                        result.setLongitude(longitude);
                        Log.d(TAG, "In-house geocoder returned lat/lon: " + latitude + "/" + longitude);
                    }
                } else {
                    AppUtils.logWarning(TAG, "In-house geocoder returned no locations");
                }
            } else {
                AppUtils.logError(TAG, "In-house request was unsuccessful, HTTP status code: " + response.code());
            }
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "An error has occurred using the in-house geocoder", e);
        }
        return result;
    }

    /**
     * The report type is always sent; each optional value becomes an extra only when non-null, so
     * the receiving screen sees the key missing rather than holding null.
     */
    public static void launchUniversalReport(Context context, String reportType, @Nullable String permalink, @Nullable String personId, @Nullable String searchCriteria) {
        Intent intent = new Intent(context, UniversalReportActivity.class);
        Bundle params = new Bundle();
        params.putString("PARAM_REPORT_TYPE", reportType);
        if (permalink != null)
            params.putString("PARAM_PERMALINK", permalink);
        if (personId != null)
            params.putString("PARAM_PERSON_ID", personId);
        if (searchCriteria != null)
            params.putString("PARAM_SEARCH_CRITERIA", searchCriteria);
        intent.putExtras(params);
        context.startActivity(intent);
    }

    /**
     * Both buttons dismiss the dialog and finish the activity; the negative button also opens a
     * web page, and cancelling by back or outside touch only closes the dialog.
     */
    public static void showVerifyRobotDialog(final Activity activity) {
        Log.d(TAG, "Will show a dialog asking the user to go to our website to verify they are not a robot.");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.AppTheme_DialogOverlay);
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
        dialogBuilder.setTitle(activity.getString(R.string.dialog_title_warning));
        dialogBuilder.setMessage(activity.getString(R.string.dialog_message_verify_you_are_not_a_robot));
        dialogBuilder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        dialogBuilder.setNegativeButton(activity.getString(R.string.dialog_button_open_website), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
                // The application context is passed because the activity has just been finished;
                // openInChromeBrowser adds FLAG_ACTIVITY_NEW_TASK, which such a context needs to
                // start an activity.
                AppUtils.openInChromeBrowser(activity.getApplicationContext(), "https://www.app.example/f");
            }
        });
        dialogBuilder.setCancelable(true);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Returns "test-" followed by the current epoch milliseconds, so two calls within the same
     * millisecond give the same id.
     */
    @Deprecated
    public static String generateTestId() {
        return "test-" + new Date().getTime();
    }

    /**
     * Information-only dialog: its one button just dismisses, and it can also be cancelled.
     */
    public static void showPdfAccessDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_DialogOverlay);
        builder.setIcon(R.mipmap.ic_launcher).setTitle(activity.getString(R.string.dialog_title_pdf_report)).setMessage(activity.getString(R.string.dialog_message_pdf_access));
        builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Divides as float, so 75 gives 0.75f and 5 gives 0.05f; integer division would have turned
     * both into 0.
     */
    public static float toFraction(int value) {
        return (float) value / 100F;
    }

    /**
     * All three values are required; if any is null nothing is started and no error is logged.
     */
    public static void openFeedback(Activity activity, String reportPermalink, String dataDeckId, String sectionName) {
        if (reportPermalink != null && dataDeckId != null && sectionName != null) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            Bundle params = new Bundle();
            params.putString("REPORT_PERMALINK", reportPermalink);
            params.putString("REPORT_DATA_DECK_ID", dataDeckId);
            params.putString("REPORT_SECTION_NAME", sectionName);
            intent.putExtras(params);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens driving directions from the current location to the given destination.
     *
     * @param context     The context
     * @param destination The destination to reach
     */
    public static void openDirections(Context context, String destination) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("www.google.com");
        builder.appendPath("maps");
        // appendEncodedPath adds "dir/" as written, keeping the trailing slash before the query
        // string.
        builder.appendEncodedPath("dir/");
        builder.appendQueryParameter("api", "1");
        builder.appendQueryParameter("travelmode", "driving");
        builder.appendQueryParameter("origin", "Current Location");
        builder.appendQueryParameter("destination", destination);
        Uri uri = builder.build();
        Log.d(TAG, "Will get directions with url: " + uri.toString());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Starting only when some app resolves the intent avoids the ActivityNotFoundException
        // that startActivity throws when nothing can handle it.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Tests the lowest bit, which also works for negatives in two's complement: -3 & 1 is 1, so -3
     * is odd, and 0 is even.
     */
    public static boolean isOdd(int value) {
        return (value & 1) != 0;
    }

    /**
     * Writes the drawable's bitmap into a new MediaStore image and shares its URI through a
     * chooser. The drawable must be a BitmapDrawable, since it is cast without a check.
     */
    public static void shareImage(Context context, Drawable drawable) {
        Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
        String type = "image/jpeg";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, context.getString(R.string.label_photo));
        values.put(MediaStore.Images.Media.MIME_TYPE, type);
        // Insert the image into the media store and write the bitmap to it
        Uri imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // When the insert returns null no image is written, yet the chooser below still opens with
        // a null stream extra.
        if (imageUri != null) {
            try {
                OutputStream imageOut = context.getContentResolver().openOutputStream(imageUri);
                if (imageOut != null) {
                    // JPEG at quality 100; the stream is closed only after compress returns
                    // normally, and an exception while writing is logged while the share still
                    // goes ahead.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
                    imageOut.close();
                }
            } catch (Exception e) {
                AppUtils.logErrorWithException(TAG, "An error has occurred sharing an image", e);
            }
        }
        // Launch Intent
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The chooser lets the user pick the receiving app each time; the intent's image/jpeg type
        // filters which apps are offered.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.prompt_share_photo)));
    }
}
