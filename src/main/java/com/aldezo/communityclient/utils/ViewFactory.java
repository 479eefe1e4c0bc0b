/*
 * Builds full-size, centre-cropped ImageView pages for a banner, each loading its picture from a
 * URL through Glide.
 */
package com.aldezo.communityclient.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Makes the image pages of the CycleViewPager banner.
 */
public class ViewFactory {

    /**
     * An ImageView that fills its page and loads the picture at url. Each call makes a new view, so
     * the copies a cycled banner puts at both ends are separate views showing the same picture.
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null or empty url leaves the view blank without calling Glide, but the view is still
        // returned, so the caller gets one page per url either way.
        if (url != null && url.length() > 0) {
            Glide.with(context).load(url).into(imageView);
        }
        return imageView;
    }
}
