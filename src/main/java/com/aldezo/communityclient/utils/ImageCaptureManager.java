/*
 * The instance remembers the path of the file it made last, so the same instance that built the
 * intent must be asked for the path when the camera result comes back.
 */
package com.aldezo.communityclient.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the device's camera app: dispatchTakePictureIntent makes the file the
 * camera writes into and the intent to start for a result; once the result is RESULT_OK the
 * photo is at getCurrentPhotoPath().
 */
public class ImageCaptureManager {

    private final Context context;
    /**
     * Replaced by every createImageFile call; null until the first one succeeds.
     */
    private String currentPhotoPath;

    public ImageCaptureManager(Context context) {
        this.context = context;
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is not available; that case, or a
        // directory that cannot be made, falls back to the app's internal files directory.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
        }
        // createTempFile puts random digits between prefix and suffix, so two shots in the same
        // second still get two files, named like JPEG_<stamp>_<digits>.jpg.
        File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", dir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Makes a new empty photo file and returns the camera intent that writes into it
     * (MediaStore.EXTRA_OUTPUT). Throws when the file cannot be made.
     */
    public Intent dispatchTakePictureIntent() throws IOException {
        File photoFile = createImageFile();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, StorageUtils.uriForFile(context, photoFile));
        // Grants the camera app read and write access to the output URI.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return takePictureIntent;
    }

    /** Path of the file made by the last dispatchTakePictureIntent, or null before the first. */
    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
