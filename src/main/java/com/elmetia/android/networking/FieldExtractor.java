/*
 * Tells Gson to skip static fields and never to skip a whole class.
 */
package com.elmetia.android.networking;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.reflect.Modifier;

/**
 * Gson exclusion strategy of the Retrofit converter: only instance fields carry JSON. It keeps
 * static fields (constants) out, which Gson skips by default but no longer once
 * excludeFieldsWithModifiers(TRANSIENT) replaces the default modifiers.
 */
public class FieldExtractor implements ExclusionStrategy {

    /**
     * Returns true for any static field, whatever its other modifiers, so constants are never
     * written to or read from JSON.
     */
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.hasModifier(Modifier.STATIC);
    }

    /**
     * Returns false, so every type is serialized and deserialized; exclusion happens only field by
     * field.
     */
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
