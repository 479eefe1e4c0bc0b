// Plain stand-in for the Umeng share SDK: a picture attached to a share, from a resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Umeng's UMImage can also be made from a File, a Bitmap or a byte array.
 */
public class UMImage {
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }

    /** The drawable resource id, 0 when made from a URL. */
    public int getResId() {
        return resId;
    }

    /** The image URL, null when made from a resource. */
    public String getUrl() {
        return url;
    }
}
