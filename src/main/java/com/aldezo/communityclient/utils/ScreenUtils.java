/*
 * Both sizes come from the resources' display metrics, so they follow the current orientation.
 */
package com.aldezo.communityclient.utils;

import android.content.Context;

/**
 * Size of the screen in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
