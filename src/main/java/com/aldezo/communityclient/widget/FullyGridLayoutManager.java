/*
 * A grid layout manager that turns on RecyclerView auto-measure, so a wrap_content list sizes
 * itself to all its rows.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 让RecyclerView按全部条目测量高度的GridLayoutManager(嵌在ScrollView中使用)
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        // spanCount is the number of columns in the default vertical orientation.
        super(context, spanCount);
    }

    /**
     * With auto-measure a wrap_content RecyclerView lays its rows out while it is measured: inside
     * a ScrollView (an unbounded height) that is every row, so the grid takes its full height.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
