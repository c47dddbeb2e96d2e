package com.oscarsalguero.smartystreetsautocomplete;

import android.content.Context;
import android.text.TextUtils;

import com.oscarsalguero.smartystreetsautocomplete.model.Address;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SmartyStreets address autocomplete client: asks the app's backend instead.
 * The base URL is the app's debug setting "preference_debug_alt_url" (shared preferences named
 * after the package). The request is GET {base}autocomplete.json?prefix={typed text} and the
 * answer {"suggestions":[{"text":"full address"}, ...]}. With no base URL set there are no
 * suggestions.
 */
public class SmartyStreetsApi {

    private static final int TIME_OUT_MS = 15000;

    private final Context context;

    public SmartyStreetsApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public List<Address> autocomplete(String prefix) throws IOException, JSONException {
        List<Address> addresses = new ArrayList<>();
        String baseUrl = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("preference_debug_alt_url", null);
        if (TextUtils.isEmpty(baseUrl)) {
            return addresses;
        }
        URL url = new URL(baseUrl + (baseUrl.endsWith("/") ? "" : "/")
                + "autocomplete.json?prefix=" + URLEncoder.encode(prefix, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIME_OUT_MS);
        connection.setReadTimeout(TIME_OUT_MS);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        JSONArray suggestions = new JSONObject(body.toString("UTF-8")).optJSONArray("suggestions");
        for (int i = 0; suggestions != null && i < suggestions.length(); i++) {
            addresses.add(new Address(suggestions.getJSONObject(i).getString("text")));
        }
        return addresses;
    }
}
