// Plain stand-in for GalleryFinal's photo picker and camera (they belong to the device): hands back the paths a test set with setNextPickedPaths.
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * No picker screen is shown. Each openCamera / openGalleryMuti answers at once: with the paths
 * given to setNextPickedPaths (used once; the camera takes the first, a multiple pick at most
 * FunctionConfig's maximum), or, with none set, onHanlderFailure as if the user cancelled.
 */
public final class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig coreConfig;
    private static List<String> nextPicked;

    private GalleryFinal() {
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    /** For tests: the files the next pick or photo hands back; null or none means cancelled. */
    public static synchronized void setNextPickedPaths(String... paths) {
        nextPicked = paths == null || paths.length == 0 ? null : new ArrayList<>(Arrays.asList(paths));
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        // config is ignored here, unlike GalleryFinal, which applies its options to the camera
        // screen it opens.
        deliver(requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        // Only the maximum is read from config; its crop size and already chosen paths change
        // nothing, unlike GalleryFinal's picker, which uses them.
        deliver(requestCode, config == null ? Integer.MAX_VALUE : config.mutiSelectMaxSize, callback);
    }

    private static void deliver(int requestCode, int max, OnHanlderResultCallback callback) {
        List<String> picked;
        synchronized (GalleryFinal.class) {
            picked = nextPicked;
            nextPicked = null;
        }
        if (callback == null) {
            return;
        }
        if (coreConfig == null) {
            callback.onHanlderFailure(requestCode, "GalleryFinal is not initialised");
            return;
        }
        if (picked == null || picked.isEmpty()) {
            callback.onHanlderFailure(requestCode, "cancelled");
            return;
        }
        List<PhotoInfo> result = new ArrayList<>();
        for (String path : picked) {
            if (result.size() >= Math.max(1, max)) {
                break;
            }
            result.add(new PhotoInfo(path));
        }
        callback.onHanlderSuccess(requestCode, result);
    }
}
