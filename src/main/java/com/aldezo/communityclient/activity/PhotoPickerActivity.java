/*
 * Hands the picking of photos to the system gallery and turns the answer into local file paths.
 * openGallery launches ACTION_GET_CONTENT once. onActivityResult collects the picked Uris through
 * pickedUris, caps them at photoCount and resolves each one through toLocalPath, which uses
 * safeName to name its cache copy. The caller then gets either a non-empty path list or
 * RESULT_CANCELED. The copies are written to cache/picked, and nothing here removes them after the
 * screen finishes.
 */
package com.aldezo.communityclient.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.utils.PhotoPickerIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Started through PhotoPickerIntent. The picking itself belongs to the device: this screen opens
 * the gallery (ACTION_GET_CONTENT for images), copies what the user picked into the app's cache
 * (a gallery answers with content Uris, which other screens cannot read as paths) and finishes
 * with RESULT_OK and the copies' paths in PhotoPickerIntent.SELECTED_PHOTOS. Backing out of the
 * gallery, or picking nothing readable, finishes with RESULT_CANCELED.
 */
public class PhotoPickerActivity extends BaseActivity {

    private static final String TAG = "PhotoPickerActivity";
    private static final int REQUEST_GALLERY = 1;

    /**
     * Most pictures returned; never below 1 after onCreate.
     */
    private int photoCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing, zero or negative extra becomes 1, e.g. -3 gives 1; a value of 1 also keeps
        // the gallery in single-pick mode.
        photoCount = Math.max(1, getIntent().getIntExtra(PhotoPickerIntent.EXTRA_PHOTO_COUNT, 1));
        // After a re-creation the gallery is already open and answers to this instance.
        if (savedInstanceState == null) {
            openGallery();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // EXTRA_ALLOW_MULTIPLE is only a request; a gallery may still return one picture, which
        // pickedUris handles.
        if (photoCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            // Without a gallery app this throws instead of returning, so the catch finishes the
            // screen with RESULT_CANCELED.
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            for (Uri uri : pickedUris(data)) {
                // Extra picks are dropped, and only readable ones count toward the cap: with
                // photoCount 3 and five picks where the second fails, the first, third and fourth
                // are kept.
                if (paths.size() >= photoCount) {
                    break;
                }
                String path = toLocalPath(uri);
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        if (paths.isEmpty()) {
            // The toast only appears when the gallery answered OK but nothing could be read;
            // backing out cancels silently.
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "无法读取所选图片", Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(PhotoPickerIntent.SELECTED_PHOTOS, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** The Uris of a gallery answer: several in the clip data, or one as the data Uri. */
    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // A multiple pick arrives as clip data; items without a Uri are skipped.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        // A single pick may come only as the data Uri, so that is used when the clip gave nothing.
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** A file path for the picture: the file itself for a file Uri, else a copy in the cache. */
    private String toLocalPath(Uri uri) {
        // File Uris are returned as they are, without a copy, and only when they point to an
        // existing regular file.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String path = uri.getPath();
            return path != null && new File(path).isFile() ? path : null;
        }
        File dir = new File(getCacheDir(), "picked");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond prefix stops a later pick with the same display name from overwriting an
        // earlier copy.
        File target = new File(dir, System.currentTimeMillis() + "_" + safeName(uri));
        // A provider may return null for the stream; try-with-resources closes the input stream
        // even when the copy fails.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot copy " + uri, e);
            // Removes any partly written copy, so a failed pick leaves no truncated file behind.
            target.delete();
            return null;
        }
    }

    /** The picture's display name, reduced to characters safe in a file name. */
    private String safeName(Uri uri) {
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is DISPLAY_NAME, the only column asked for in the projection.
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no name from this provider
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "photo";
        }
        // Everything outside letters, digits, dot, underscore and dash becomes an underscore, e.g.
        // "my photo(1).png" becomes "my_photo_1_.png".
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        // A name with no dot gets ".jpg", e.g. the fallback "photo" becomes "photo.jpg".
        if (!name.contains(".")) {
            name = name + ".jpg";
        }
        return name;
    }
}
