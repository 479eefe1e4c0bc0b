/*
 * A swipe-menu list that, inside a ScrollView, measures tall enough to show every row instead of
 * scrolling by itself; only the height spec is replaced and the width spec passes through
 * unchanged.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 嵌套在ScrollView中的侧滑菜单列表,显示全部条目
 */
public class SwipeListviewForScollView extends SwipeMenuListView {

    public SwipeListviewForScollView(Context context) {
        super(context);
    }

    public SwipeListviewForScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size a MeasureSpec can hold: every row is measured.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
