// Plain stand-in for the JPush SDK: keeps the alias and tags the app sets; the registration id comes from setting jpush.registration_id.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import stubs.Settings;

public final class JPushInterface {
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    private JPushInterface() {
    }

    /** The id the push server knows this device by; "" until one is set. */
    public static String getRegistrationID(Context context) {
        String id = Settings.get("jpush.registration_id");
        return id == null ? "" : id;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    /** A null alias or null tags leaves that part as it is. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        String aliasNow;
        Set<String> tagsNow;
        synchronized (JPushInterface.class) {
            if (alias != null) {
                JPushInterface.alias = alias;
            }
            if (tags != null) {
                JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
            }
            aliasNow = JPushInterface.alias;
            tagsNow = JPushInterface.tags;
        }
        // The callback runs at once on the caller's thread and always with code 0, unlike JPush,
        // which answers later, after its server replies, and can report failure codes.
        if (callback != null) {
            callback.gotResult(0, aliasNow, tagsNow);
        }
    }

    /** For tests: the alias last set, or null. */
    public static synchronized String currentAlias() {
        return alias;
    }

    /** For tests: the tags last set (empty when none). */
    public static synchronized Set<String> currentTags() {
        return tags;
    }
}
