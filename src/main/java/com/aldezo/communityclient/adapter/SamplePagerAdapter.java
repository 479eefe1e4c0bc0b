/*
 * Shows a list of image addresses as full-screen, pinch-zoomable pages in a ViewPager hosted by
 * the preview activity. For each page it builds a PhotoView and has Glide load the image into it,
 * then adds the view to the pager's container. destroyItem removes that same view, and
 * isViewFromObject matches the view against itself. Tapping any page finishes the host activity.
 */
package com.aldezo.communityclient.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.aldezo.communityclient.activity.PicturePreviewActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;

/**
 * {@link android.support.v4.view.PagerAdapter} that shows zoomable preview
 * images; tapping an image closes the preview activity.
 */
public class SamplePagerAdapter extends PagerAdapter {
    /**
     * Host activity: it is Glide's lifecycle owner, the source of the screen size, and the target
     * of finish() on tap.
     */
    private final PicturePreviewActivity activity;
    private final ArrayList<String> imageList;

    public SamplePagerAdapter(PicturePreviewActivity activity, ArrayList<String> imageList) {
        this.activity = activity;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so instantiateItem is never asked to read it.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        // Entries containing "http:" or "https:" are treated as full URLs; anything else
        // is treated as a relative path and prefixed with Api.IMAGE_ADDRESS.
        if (imageList.get(position).contains("http:") || imageList.get(position).contains("https:")) {
            // Glide decodes at screen width by half the screen height, e.g. a 1080x1920 screen
            // gives 1080x960 (1920 * 0.5f cast to int).
            Glide.with(activity).load(imageList.get(position).toString()).override(Utils.getScreenW(activity), (int) (Utils.getScreenH(activity) * 0.5f)).into(photoView);
        } else {
            Glide.with(activity).load(Api.IMAGE_ADDRESS + imageList.get(position)).override(Utils.getScreenW(activity), (int) (Utils.getScreenH(activity) * 0.5f)).into(photoView);
        }
        // The page must be attached to the container before it is returned, or the pager would
        // have nothing to display.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the PhotoView returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself as the page key.
        return view == object;
    }
}
