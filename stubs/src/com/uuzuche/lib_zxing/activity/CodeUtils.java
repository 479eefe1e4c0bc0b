// Plain stand-in for the lib_zxing camera scanner: the scan result callback and the screen layout setting.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * The library's CodeUtils also has createImage, analyzeBitmap and the RESULT_* keys, which are
 * missing here.
 */
public final class CodeUtils {
    static final String LAYOUT_ID = "layout_id";

    private CodeUtils() {
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /** Makes the scanner fragment show this layout instead of its own. */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        if (captureFragment == null || layoutId == -1) {
            return;
        }
        Bundle args = captureFragment.getArguments() != null ? captureFragment.getArguments() : new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(args);
    }
}
