/*
 * Wraps one private preferences file behind static save, read and clear calls, each reaching it
 * through the application context. saveData picks the typed put from the value's runtime type, and
 * getData reads the raw map back. A value therefore returns with the type it was saved with,
 * unless the default is a String. Writes use apply, so they take effect in memory at once and
 * reach the disk later.
 */
package com.aldezo.communityclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple values kept in one preferences file ("user_data"): the member's profile texts,
 * the last location and city, and what the server enabled for the member.
 */
public final class SharedPreferencesUtil {

    /** Name of the preferences file. */
    public static final String FILE_NAME = "user_data";

    private SharedPreferencesUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        // Using the application context avoids holding on to an activity.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Long, Float or Boolean under the key (anything else as its
     * text); null removes the key.
     */
    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Strings and any other type end up here. A Double of 1.5 is kept as the text "1.5"
            // and is read back as a String.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * The value stored under the key, or defaultValue when none is. When the default is a
     * String the value comes back as its text, whatever type it was stored with.
     */
    public static Object getData(Context context, String key, Object defaultValue) {
        // getAll holds every entry, so a key is read without knowing its type; a missing key gives
        // null and so the default.
        Object value = prefs(context).getAll().get(key);
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue instanceof String && !(value instanceof String)) {
            return value.toString();
        }
        return value;
    }

    /** Removes every value of the file. */
    public static void cleanData(Context context) {
        prefs(context).edit().clear().apply();
    }
}
