/*
 * Adapts the shop grids' extras to the preview pager by overriding how the photo list and the
 * start index are read.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;

import java.util.ArrayList;

/**
 * The photo viewer of the shop's photo grids (GoodsDetailsActivity's dish, environment and goods
 * pages): the same pager as PicturePreviewActivity, started with the extras those grids send,
 * "photos" (the photo paths) and "position" (the tapped index, as text).
 */
public class ShowPictureActivity extends PicturePreviewActivity {

    @Override
    protected ArrayList<String> readImageList(Intent intent) {
        // Null when the extra is missing.
        return intent.getStringArrayListExtra("photos");
    }

    @Override
    protected int readPosition(Intent intent) {
        // Examples: an Integer 2 gives 2, the text " 3 " gives 3, and a missing or unreadable
        // value such as "abc" gives 0, the first photo.
        Object position = intent.getExtras() == null ? null : intent.getExtras().get("position");
        if (position instanceof Number) {
            return ((Number) position).intValue();
        }
        try {
            return position == null ? 0 : Integer.parseInt(position.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
