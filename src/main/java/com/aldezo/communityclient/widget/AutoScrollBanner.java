/*
 * Pages a ViewPager forward every three seconds while it is attached to a window, wrapping from
 * the last page back to the first. A Runnable that reposts itself drives the paging; it is started
 * on attach and removed on detach.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 描述:自动滚动的Viewpager,3秒滚动一次.
 */

public class AutoScrollBanner extends ViewPager {


    public AutoScrollBanner(Context context) {
        this(context, null);
    }

    public AutoScrollBanner(Context context, AttributeSet attrs) {


        super(context, attrs);

    }


    private void startAutoScroll() {
        // Clearing any pending post first keeps at most one tick queued, so repeated attaches
        // cannot make paging faster.
        stopAutoScroll();
        postDelayed(autoScrollRunnable, 3000); // 三秒滚动一次

    }

    private void stopAutoScroll() {
        removeCallbacks(autoScrollRunnable);
    }

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With four pages, item 3 goes back to 0 and any other item n goes to n+1.
            if (getCurrentItem() == getAdapter().getCount() - 1) {
                setCurrentItem(0);//当滚动到倒数第一个,则跳到第一个
            } else {
                setCurrentItem(getCurrentItem() + 1);//当不是倒数第一个则跳到下一个
            }

            postDelayed(this, 3000);
        }
    };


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
