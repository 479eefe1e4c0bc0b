/*
 * Two stateless helpers for files the app writes. getCacheDirectory picks a writable cache folder,
 * and uriForFile turns such a file into a Uri another app can open, as installApk in
 * UpdateAppUtils does with a downloaded APK.
 */
package com.aldezo.communityclient.utils;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Where the app keeps files it downloads or makes, and how it hands them to other apps.
 */
public class StorageUtils {

    /**
     * The app's cache folder: on the shared storage when it is mounted and writable, else in the
     * app's private storage. The folder exists when this returns.
     */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // Falls back to the internal cache when external storage is absent, its folder cannot be
        // made, or it is not writable.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs()) || !dir.canWrite()) {
            dir = context.getCacheDir();
        }
        // Makes the internal folder if needed; the result of mkdirs is not checked.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A Uri another app (camera, installer) may open for file: a content Uri of the app's
     * FileProvider (authority: package name + ".fileprovider") when the manifest declares it,
     * else a plain file Uri.
     */
    public static Uri uriForFile(Context context, File file) {
        String authority = context.getPackageName() + ".fileprovider";
        // Checks that the provider is registered, since getUriForFile fails for an authority the
        // app does not declare.
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(authority, 0);
        if (provider != null) {
            try {
                return FileProvider.getUriForFile(context, authority, file);
            } catch (IllegalArgumentException e) {
                // the file lies outside the provider's paths
            }
        }
        // A plain file Uri. Newer Android versions refuse to hand one to another app, and
        // installApk catches that failure.
        return Uri.fromFile(file);
    }
}
