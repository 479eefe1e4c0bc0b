// Plain stand-in for the lib_zxing camera scanner: no camera; once shown it "reads" the code a test set (else setting zxing.scan.result), or fails when there is none.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import stubs.Settings;

public class CaptureFragment extends Fragment {
    private static String nextResult;
    private static boolean nextSet;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CodeUtils.AnalyzeCallback callback;
    private boolean answered;

    /**
     * For tests: the text the next scan reads (null or "": the scan fails). Used once; without it the
     * setting zxing.scan.result is read.
     */
    public static synchronized void answerNext(String text) {
        nextResult = text;
        nextSet = true;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(CodeUtils.LAYOUT_ID, 0);
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        // With no layout set this shows an empty frame, where the library shows its camera preview
        // and viewfinder.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!answered) {
            handler.post(scan);
        }
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(scan);
        super.onPause();
    }

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (answered || callback == null) {
                return;
            }
            // This answers only once per fragment; the library's fragment keeps the camera
            // scanning until a code is decoded.
            answered = true;
            String text;
            synchronized (CaptureFragment.class) {
                text = nextSet ? nextResult : Settings.get("zxing.scan.result");
                nextSet = false;
                nextResult = null;
            }
            if (text == null || text.isEmpty()) {
                callback.onAnalyzeFailed();
            } else {
                // The library passes the captured camera frame; here the bitmap is a QR code drawn
                // from the text, or null when encoding fails.
                callback.onAnalyzeSuccess(picture(text), text);
            }
        }
    };

    /** The "camera frame": the QR code of the text read. */
    private static Bitmap picture(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}
