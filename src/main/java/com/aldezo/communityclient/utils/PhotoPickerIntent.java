/*
 * An Intent subclass that a caller configures and passes straight to startActivityForResult; the
 * photo limit travels as an int extra under the key "MAX_COUNT".
 */
package com.aldezo.communityclient.utils;

import android.content.Context;
import android.content.Intent;

import com.aldezo.communityclient.activity.PhotoPickerActivity;

/**
 * Intent to start for a result to let the user pick photos from the device's gallery. On
 * RESULT_OK the picked photos come back as local file paths in the String ArrayList extra
 * SELECTED_PHOTOS ("SELECTED_PHOTOS"), at most setPhotoCount of them.
 */
public class PhotoPickerIntent extends Intent {

    /** Result extra: ArrayList&lt;String&gt; of the picked photos' file paths. */
    public static final String SELECTED_PHOTOS = "SELECTED_PHOTOS";
    /** Extra: the most photos that may be picked (default 1). */
    public static final String EXTRA_PHOTO_COUNT = "MAX_COUNT";

    public PhotoPickerIntent(Context packageContext) {
        // Targets PhotoPickerActivity in this app by class, so no intent filter is involved.
        super(packageContext, PhotoPickerActivity.class);
    }

    /** The most photos the user may pick; more than one lets the gallery offer a multiple choice. */
    public void setPhotoCount(int photoCount) {
        // Calling it again replaces the earlier value; without any call the extra is absent and
        // the picker's default applies.
        this.putExtra(EXTRA_PHOTO_COUNT, photoCount);
    }
}
