/*
 * A linear layout manager with RecyclerView auto-measure forced on, so a wrap_content list sizes
 * itself to its content.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 让RecyclerView按全部条目测量高度的LinearLayoutManager(嵌在ScrollView中使用)
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // orientation and reverseLayout go to LinearLayoutManager unchanged.
        super(context, orientation, reverseLayout);
    }

    /**
     * With auto-measure a wrap_content RecyclerView lays its rows out while it is measured: inside
     * a ScrollView (an unbounded height) that is every row, so the list takes its full height.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
