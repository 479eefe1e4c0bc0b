/*
 * Plugs Glide into GalleryFinal's image-loader interface. Each displayImage call loads a path into
 * the given ImageView at the requested size, using the default drawable as both placeholder and
 * error image. It also keeps the application context, so that clearMemoryCache can later clear
 * Glide's memory cache.
 */
package com.aldezo.communityclient.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * GalleryFinal的图片加载器:用Glide显示相册里的本地图片(或网络地址)
 */
public class UILImageLoader implements ImageLoader {

    /**
     * Kept for clearMemoryCache; transient because the loader itself is Serializable.
     */
    private transient Context mContext;

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
                             int width, int height) {
        mContext = activity.getApplicationContext();
        // A local file is loaded as a File; anything with a scheme (http, content ...) as is.
        Object model = (path != null && path.startsWith("/")) ? new File(path) : path;
        // These loads use neither the disk cache nor the memory cache, so every display decodes
        // the image again at the override size.
        Glide.with(activity)
                .load(model)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Before any image has been shown there is no context, so nothing is cleared.
        if (mContext != null) {
            Glide.get(mContext).clearMemory();
        }
    }
}
