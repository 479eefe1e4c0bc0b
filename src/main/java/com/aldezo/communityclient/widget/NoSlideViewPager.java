/*
 * A ViewPager whose page can only change through code. It neither intercepts nor handles touches,
 * and the one-argument setCurrentItem jumps without the scroll animation.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager:只通过setCurrentItem(标签、按钮)切换页面
 */
public class NoSlideViewPager extends ViewPager {

    public NoSlideViewPager(Context context) {
        super(context);
    }

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swipes never reach the pager, so the touch goes on to the page's own views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch that no page view consumed is also refused, so the pager itself can never start
        // a drag.
        return false;
    }

    /**
     * A tab switch jumps straight to the page, without sliding through the pages in between.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
