/*
 * A ScrollView that passes every scroll position change, with the same four values, to one
 * optional listener after its own handling.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView(标题栏随滚动渐变等)
 */
public class ListenerScrollView extends ScrollView {

    private onScrollChanged mOnChangeListener;

    public ListenerScrollView(Context context) {
        super(context);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later call replaces the earlier listener; null stops the callbacks.
     */
    public void setOnChangeListener(onScrollChanged listener) {
        this.mOnChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the view has already moved when the listener is called.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnChangeListener != null) {
            mOnChangeListener.onChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 滚动回调:l/t为当前的横向/纵向滚动距离,oldl/oldt为之前的值
     */
    public interface onScrollChanged {
        void onChanged(int l, int t, int oldl, int oldt);
    }
}
