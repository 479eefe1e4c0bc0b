/*
 * A ViewPager that pages vertically through VerticalPageTransformer. It ignores all touch, so it
 * moves only from code, and it advances one page every 3 seconds while attached to a window,
 * wrapping from the last page back to the first.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 竖直方向的ViewPager
 */
public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new VerticalPageTransformer());
    }

    /**
    * 不拦截任何事件
    * @return false
    */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
    * 不处理触摸滑动事件
    * @return false
    */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


    //ViewPager定时切换
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With no adapter or no pages the runnable does not post itself again, so scrolling
            // stops until the view is attached again.
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                // On the last page it smooth-scrolls back to page 0; otherwise it moves one page
                // forward.
                if (getCurrentItem() == getAdapter().getCount() - 1) {
                    //到达最底端则重新开始
                    setCurrentItem(0, true);
                } else {
                    //每次向下进行滚动
                    setCurrentItem(getCurrentItem() + 1);
                }
                //循环执行
                postDelayed(this, 3000);
            }
        }
    };

    /**
     * 开始定时滚动
     */
    private void startAutoScroll() {
        // Removing any pending run first keeps a single loop running even if this is called twice.
        stopAutoScroll();
        postDelayed(autoScrollRunnable, 3000);
    }

    /**
    * 停止定时滚动
    */
    private void stopAutoScroll() {
        removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

}
