// Plain stand-in for the AMap map renderer: an ordinary FrameLayout (inflatable from XML) that hands out one AMap and shows the open marker info window; the lifecycle calls only stop the map on onDestroy.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;
    private View infoView;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(0xFFF2EFE9);
        }
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /**
     * Does nothing in this stub, whereas AMap's MapView sets up its map in onCreate and needs the
     * later lifecycle calls too.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
        showInfoView(null);
    }

    void showInfoView(View view) {
        if (infoView != null) {
            removeView(infoView);
            infoView = null;
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            infoView = view;
        }
    }

    /**
     * Only taps reach the map here: a touch is taken just to report a click on lift, with none of
     * the panning or pinch zoom of AMap's MapView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null || !map.hasClickListener()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.click(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        return (map != null && map.click(getWidth() / 2f, getHeight() / 2f)) || handled;
    }
}
