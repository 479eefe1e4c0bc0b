/*
 * Turns text into a QR bitmap with ZXing, can stamp a logo over its centre, and saves the result
 * as a PNG file. createQRImage runs the whole path: it checks the input, encodes to a BitMatrix,
 * copies that into an int pixel array, builds the Bitmap, overlays the logo through addLogo, then
 * writes the file. No state is kept between calls.
 */
package com.aldezo.communityclient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes (vouchers, pickup codes, share links) into PNG files.
 */
public class QRCodeUtil {

    private static final String TAG = "QRCodeUtil";
    /** Colour of the modules of a code that can no longer be used. */
    private static final int GRAY = 0xFFBBBBBB;

    /**
     * Encodes content as a widthPix x heightPix QR code and writes it as a PNG to filePath
     * (folders made as needed). colour is "gray" for a used or expired code, anything else draws
     * it black; logo, when given, is drawn in the middle at a fifth of the code's size (the code
     * is made with the highest error correction so it still reads). Returns whether the file was
     * written; empty content or a bad size writes nothing.
     */
    public static boolean createQRImage(Context context, String colour, String content, int widthPix,
                                        int heightPix, Bitmap logo, String filePath) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(filePath) || widthPix <= 0 || heightPix <= 0) {
            return false;
        }
        // The comparison ignores case and works on null, so a null colour draws black.
        int dark = "gray".equalsIgnoreCase(colour) ? GRAY : Color.BLACK;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII content such as Chinese text be encoded. Level H can restore
            // about 30% of damaged modules, which is what the logo covers. A margin of 1 keeps a
            // one-module quiet zone instead of the writer's wider default border.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            // The writer scales the code to the requested size, so the matrix is at least widthPix
            // by heightPix and reading it up to those bounds stays inside it.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Row-major index: pixel (x, y) sits at y * widthPix + x. For example, x 3 on
                    // row 2 of a 200-wide code is index 403.
                    pixels[y * widthPix + x] = matrix.get(x, y) ? dark : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logo != null) {
                bitmap = addLogo(bitmap, logo);
            }
            File file = new File(filePath);
            File parent = file.getAbsoluteFile().getParentFile();
            // Only a missing folder that cannot be made stops the write; an existing folder or a
            // path without a parent goes straight on.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return false;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect. The result of compress
                // becomes the method's result, and try-with-resources closes the stream either
                // way.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (WriterException | IOException | IllegalArgumentException e) {
            Log.e(TAG, "cannot write QR code to " + filePath, e);
            // Removes any partial file, so a failed write does not leave a broken PNG at the path.
            new File(filePath).delete();
            return false;
        }
    }

    /** The code with logo scaled to a fifth of its width drawn in the middle. */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero size would make the scale infinite or the canvas empty, so the code is returned
        // as it is.
        if (srcWidth == 0 || srcHeight == 0 || logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // The scale makes the logo's width a fifth of the code's. A 100-pixel logo on a 500-pixel
        // code gives 500 / 5 / 100 = 1.0; a 200-pixel logo gives 0.5.
        float scale = srcWidth / 5f / logoWidth;
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.save();
        // The canvas is scaled about its centre and the logo is drawn centred in unscaled
        // coordinates, so it stays centred after scaling. save and restore limit the scale to the
        // logo alone.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
        canvas.restore();
        return result;
    }
}
