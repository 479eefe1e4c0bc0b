package com.aldezo.communityclient.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.aldezo.communityclient.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of Glide's picture cache (Settings, "clear cache").
 */
public class GlideCacheUtils {

    private static final String TAG = "GlideCacheUtils";
    /** How long clearDiskCache waits for Glide to finish before returning. */
    private static final long CLEAR_WAIT_MS = 5000;

    private static GlideCacheUtils instance;

    private GlideCacheUtils() {
    }

    public static synchronized GlideCacheUtils getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtils();
        }
        return instance;
    }

    private static Context context() {
        return App.getInstance();
    }

    /** Glide's default disk cache folder (in the app's cache). */
    private static File cacheDir() {
        return new File(context().getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
    }

    /**
     * Size of the picture cache in megabytes, as text with at most two decimals ("12.5", "0").
     */
    public String getCacheSize() {
        long bytes = folderSize(cacheDir());
        BigDecimal mb = new BigDecimal(bytes).divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP);
        String text = mb.stripTrailingZeros().toPlainString();
        return "0.00".equals(text) ? "0" : text;
    }

    /**
     * Empties the picture cache on disk (and in memory). Glide clears the disk off the main
     * thread; this waits for it (a few seconds at most) so a size read just after is current.
     */
    public void clearDiskCache() {
        final Context context = context();
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        clearDisk(context);
                    }
                }, "glide-clear-disk");
                worker.start();
                worker.join(CLEAR_WAIT_MS);
            } else {
                clearDisk(context);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            Log.e(TAG, "clearing the picture cache failed", e);
        }
    }

    private static void clearDisk(Context context) {
        try {
            Glide.get(context).clearDiskCache();
        } catch (RuntimeException e) {
            // Glide could not do it (e.g. it could not start): the files are deleted directly.
            Log.e(TAG, "Glide could not clear its disk cache", e);
            deleteContents(cacheDir());
        }
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
