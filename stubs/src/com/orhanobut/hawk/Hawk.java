// Replacement of Hawk: a key-value store on SharedPreferences; values are kept as Gson JSON with their class name.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

public final class Hawk {
    private static final String PREFS = "hawk_store";
    private static final Gson GSON = new GsonBuilder().serializeNulls().serializeSpecialFloatingPointValues().create();
    private static SharedPreferences prefs;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    static synchronized void start(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The store; when init(..).build() was not called, that of the running application. */
    private static synchronized SharedPreferences prefs() {
        // When build() was not called, this stub falls back to the running application. The
        // library throws IllegalStateException until Hawk is built.
        if (prefs == null) {
            Context app = null;
            try {
                app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
                // no running application
            }
            if (app == null) {
                throw new IllegalStateException("Hawk.init(context).build() was not called");
            }
            start(app);
        }
        return prefs;
    }

    /** Stores value under key (a null value removes the key). Returns whether it was written. */
    public static <T> boolean put(String key, T value) {
        if (key == null) {
            throw new IllegalArgumentException("key == null");
        }
        if (value == null) {
            return remove(key);
        }
        // The value is kept as plain text. The library encrypts stored values by default.
        return prefs().edit().putString(key, typeName(value) + ":" + GSON.toJson(value)).commit();
    }

    /** The value stored under key, of the type it was stored with, or null. */
    public static <T> T get(String key) {
        return get(key, null);
    }

    /** The value stored under key, or defaultValue when there is none (or it can no longer be read). */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        String stored = prefs().getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        int colon = stored.indexOf(':');
        if (colon < 0) {
            return defaultValue;
        }
        try {
            Object value = GSON.fromJson(stored.substring(colon + 1), toType(stored.substring(0, colon)));
            return value == null ? defaultValue : (T) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Removes key. Returns whether the store was written. */
    public static boolean remove(String key) {
        return prefs().edit().remove(key).commit();
    }

    /** "pkg.Class", or "pkg.List<pkg.Element>" for a non-empty collection (element type of its first item). */
    private static String typeName(Object value) {
        String name = value.getClass().getName();
        // A Map records no key or value type, so Gson reads its values back as its default types,
        // unlike the library, which records both.
        if (value instanceof Collection && !(value instanceof Map) && !((Collection<?>) value).isEmpty()) {
            Object first = ((Collection<?>) value).iterator().next();
            if (first != null) {
                name += "<" + first.getClass().getName() + ">";
            }
        }
        return name;
    }

    private static Type toType(String name) throws ClassNotFoundException {
        int lt = name.indexOf('<');
        if (lt < 0) {
            return load(name);
        }
        Class<?> raw = load(name.substring(0, lt));
        Class<?> element = load(name.substring(lt + 1, name.length() - 1));
        return TypeToken.getParameterized(raw, element).getType();
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        return Class.forName(name, false, Hawk.class.getClassLoader());
    }
}
