/*
 * Sends error lines to Android's log, replacing a null tag by a fixed one and a null message by
 * the text "null".
 */
package com.aldezo.communityclient.utils;

import android.util.Log;

/**
 * Logging that tolerates null messages.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /** Logs an error line under the tag. */
    public static void e(String tag, String message) {
        Log.e(tag == null ? "LogUtils" : tag, message == null ? "null" : message);
    }
}
