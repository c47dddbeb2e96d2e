/*
 * Gson deserializer that turns a JSON string into a Date with a fixed millisecond timestamp
 * pattern read in UTC, returning null instead of throwing when parsing fails.
 */
package com.elmetia.android.networking.serialization;

import com.elmetia.android.util.AppUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer<Date> {
    private static final String LOG_TAG = DateDeserializer.class.getSimpleName();

    @Override
    public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; the Z
        // letter expects a numeric offset such as +0000.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            // Any exception from getAsString or parse is caught and logged, so a malformed value
            // yields a null Date rather than failing the enclosing object.
            date = format.parse(element.getAsString());
        } catch (Exception e) {
            AppUtils.logError(LOG_TAG, "Failed to parse Date due to: " + e.getMessage());
        }
        return date;
    }
}
