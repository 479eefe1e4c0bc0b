/*
 * Wraps a map inside a ScrollView and, once setScrollView has given it that ScrollView, keeps it
 * from taking touches that start over the map; without one it acts as a plain FrameLayout.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 包住地图的容器:手指在地图上时不让外层ScrollView拦截,地图可以自由拖动
 */
public class MapContainer extends FrameLayout {

    private ScrollView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            int action = ev.getActionMasked();
            // From the finger down until it lifts, the scroll view must leave the gesture to
            // the map; afterwards it scrolls as usual again.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Never intercepts, so every event still reaches the map child.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes any touch no child took, so the whole gesture stays with this container and
        // does not pass up to the ScrollView.
        return true;
    }
}
