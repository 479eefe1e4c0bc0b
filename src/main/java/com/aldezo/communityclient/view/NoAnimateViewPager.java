/*
 * A ViewPager whose page changes never animate and whose swiping can be switched off. Both
 * setCurrentItem overloads force smoothScroll to false, and both touch methods return false while
 * canScroll is false.
 */
package com.aldezo.communityclient.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 切换页面没有滑动动画的ViewPager,setCanScroll(false)时也不能用手势左右滑动
 */
public class NoAnimateViewPager extends ViewPager {

    private boolean canScroll = true;

    public NoAnimateViewPager(Context context) {
        super(context);
    }

    public NoAnimateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps the pager from starting a drag and leaves
        // the touch to its children.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    /**
     * TabLayout selects pages through this call: the page is shown at once, without the slide.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // smoothScroll is ignored, so callers asking for an animated change still get an instant
        // one.
        super.setCurrentItem(item, false);
    }
}
