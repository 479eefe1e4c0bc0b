/*
 * Keeps the application context and answers, for a list of runtime permissions, whether any of
 * them is still denied, so a caller knows whether a permission request must still be made.
 */
package com.aldezo.communityclient.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限的工具类: tells whether runtime permissions are still missing.
 */
public class CheckPermission {

    private final Context context;

    public CheckPermission(Context context) {
        // The application context is kept instead of the one passed in, so a long-lived checker
        // does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * 判断权限集合: true when at least one of the permissions has not been granted, i.e. when they
     * still have to be asked for.
     */
    public boolean permissionSet(String... permissions) {
        // Stops at the first denied permission. An empty list returns false, so nothing counts as
        // missing.
        for (String permission : permissions) {
            if (isLackPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查权限: true when the permission has not been granted.
     */
    private boolean isLackPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
