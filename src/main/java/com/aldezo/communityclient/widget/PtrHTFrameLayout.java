/*
 * A PtrFrameLayout that decides, for each gesture starting on its registered ViewPager, whether
 * the gesture pages or pulls to refresh. On the down event it records the start point and whether
 * it lies on the pager. The first move past the touch slop fixes the direction. Once a gesture is
 * found to be horizontal, all its moves bypass the pull-to-refresh handling; the up and cancel
 * events still go through it. Without a registered pager the layout behaves like its parent class.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新布局,内容里有横向滑动的ViewPager:在ViewPager上横着滑时交给ViewPager翻页,不触发下拉
 */
public class PtrHTFrameLayout extends PtrFrameLayout {

    /**
     * Null until setViewPager is called; while null every touch goes straight to the parent class.
     */
    private ViewPager mViewPager;
    /**
     * Scaled touch slop: how far a finger moves before a gesture counts as a drag in either
     * direction.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Set once the current gesture is known to be a horizontal swipe that began on the pager.
     */
    private boolean mPagerDragging;
    /**
     * True once the gesture's direction has been fixed; it stays fixed until the next down event.
     */
    private boolean mDecided;
    /**
     * Only gestures that start inside the pager's visible area are ever examined for direction.
     */
    private boolean mDownOnPager;

    public PtrHTFrameLayout(Context context) {
        this(context, null);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (mViewPager == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getRawX();
                mDownY = e.getRawY();
                mPagerDragging = false;
                mDecided = false;
                // Every state flag is reset on down, so one gesture's decision never carries into
                // the next.
                mDownOnPager = isOnPager(e);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownOnPager && !mDecided) {
                    float dx = Math.abs(e.getRawX() - mDownX);
                    float dy = Math.abs(e.getRawY() - mDownY);
                    // E.g. with slop 16, a move of dx 20, dy 5 counts as sideways and pages; dx 5,
                    // dy 20 counts as a pull. Both below 16 decide nothing yet.
                    if (dx > mTouchSlop || dy > mTouchSlop) {
                        // The first clear direction decides the whole gesture: sideways pages,
                        // downwards pulls to refresh.
                        mDecided = true;
                        mPagerDragging = dx > dy;
                    }
                }
                if (mPagerDragging) {
                    // PtrFrameLayout's pass-through to plain ViewGroup dispatch, so the move
                    // reaches the pager and the refresh header does not follow the finger.
                    return dispatchTouchEventSupper(e);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release goes through the refresh logic: after a sideways swipe the header
                // never moved, so it only hands the event on to the content.
                mPagerDragging = false;
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private boolean isOnPager(MotionEvent e) {
        // A hidden pager cannot take a swipe, so the gesture is left to the refresh logic.
        if (!mViewPager.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        mViewPager.getGlobalVisibleRect(rect);
        // Compares the touch's raw position with the pager's on-screen visible rectangle; raw
        // coordinates are truncated to whole pixels.
        return rect.contains((int) e.getRawX(), (int) e.getRawY());
    }
}
