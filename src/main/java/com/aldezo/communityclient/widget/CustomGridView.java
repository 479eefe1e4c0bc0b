/*
 * GridView whose height is measured with AT_MOST and the largest size a MeasureSpec can hold,
 * because the top two bits carry the mode, so every row is laid out inside a scrolling parent.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 描述:自定义Gridview,解决与scrollview、listview冲突的问题
 */

public class CustomGridView extends GridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
