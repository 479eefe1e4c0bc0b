/*
 * A ViewPager meant to sit inside another scrolling parent. While it has more than one child it
 * asks the parent not to intercept touches. It records the down point to detect taps, which go to
 * the single-touch listener. Its height is set to that of its tallest child.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewPagerForViewPager extends ViewPager {
    PointF downPoint =new  PointF();
    OnSingleTouchListener onSingleTouchListener;
    public ViewPagerForViewPager(Context context) {
        super(context);
    }

    public ViewPagerForViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_UP :
                // A release less than 5 px from the down point counts as a tap; a move of (3, 4)
                // gives length 5 and is not one. A tap is consumed here and does not reach
                // ViewPager's own handling.
                float len = PointF.length(motionevent.getX() - downPoint.x, motionevent.getY() - downPoint.y);
                if (len < 5) {
                    onSingleTouch(this);
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN :
                downPoint.x = motionevent.getX();
                downPoint.y = motionevent.getY();
                // With one child there is nothing to swipe, so the parent may still take the
                // gesture.
                if (getChildCount() > 1) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE :
                if (getChildCount() > 1) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.onTouchEvent(motionevent);

    }

    @Override
    protected void onMeasure(int arg0, int arg1) {
        int mHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each current child is measured with unbounded height to get its natural height, e.g.
            // children of 120 and 200 px give a pager exactly 200 px tall.
            child.measure(arg0,MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > mHeight)
                mHeight = h;
        }
        super.onMeasure(arg0, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }

    public void onSingleTouch(View view) {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(view);
        }
    }

    public interface OnSingleTouchListener {
        void onSingleTouch(View view);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener){
        this.onSingleTouchListener = onSingleTouchListener;
    }
}
