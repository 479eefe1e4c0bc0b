/*
 * Holds the last Toast in a static field and cancels it before each new one is shown. The int
 * overload resolves the resource and then goes through the same path.
 */
package com.aldezo.communityclient.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. One toast is reused, so a new message replaces the one still showing.
 */
public final class ToastUtil {

    private static Toast toast;

    private ToastUtil() {
    }

    /** Shows the message briefly; empty messages are not shown. */
    public static void show(Context context, String message) {
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Built from the application context, so the static field does not keep an activity alive.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** Shows the string resource briefly. */
    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }
}
