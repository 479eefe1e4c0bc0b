/*
 * Shows its drawable through one image matrix. fitImage resets the matrix to the whole-picture fit
 * whenever the drawable or the size changes, and touches then post scales and translations onto
 * that same matrix. Zoom is always read back from the matrix relative to mFitScale and is clamped
 * between 1 and MAX_ZOOM. Each change ends with keepInside, so the picture cannot drift away from
 * the view. Pinches go to a ScaleGestureDetector, taps to a GestureDetector and one-finger drags
 * to onTouchEvent, while canScrollHorizontally lets a parent pager take over once an edge is
 * reached.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可缩放的图片:双指缩放、放大后拖动、双击放大/还原;图片先按控件大小居中完整显示
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Relative to the fitted size, so 4 means four times the fit, not four times the drawable's
     * pixels.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array that getZoom reuses to read the matrix entries without allocating on every
     * move.
     */
    private final float[] mValues = new float[9];
    /** The scale at which the whole picture fits the view; zoom is measured against it. */
    private float mFitScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * mLastX of -1 means there is no anchor: the next one-finger move only records a position and
     * does not pan.
     */
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Only the MATRIX scale type makes setImageMatrix take effect; any other type would lay
        // the drawable out by itself.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous onScale, so successive calls
                // multiply into the zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in: back to the fitted picture; fitted: twice as big around the tap.
                if (getZoom() > 1.01f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap, not the first half of a double tap, is turned into a
                // click, so an OnClickListener still fires even though onTouchEvent consumes every
                // event.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new drawable starts fitted, and any earlier zoom is dropped.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the size is 0 and fitImage returns early; this call does the first fit
        // once there is a size, and any later resize also re-fits and drops the zoom.
        fitImage();
    }

    /**
     * Scales the picture to fit the view and centres it, e.g. 2000x1000 in a 1000x1000 view is
     * shown at 0.5, 250 px from the top.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        // Without a view size or an intrinsic drawable size there is nothing to scale against, so
        // the matrix and mFitScale stay as they were.
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The tighter side wins: in the example, min(1000/2000, 1000/1000) = 0.5.
        mFitScale = Math.min((float) vw / dw, (float) vh / dh);
        mMatrix.reset();
        mMatrix.postScale(mFitScale, mFitScale);
        // In the example, (1000 - 2000*0.5)/2 = 0 horizontally and (1000 - 1000*0.5)/2 = 250
        // vertically.
        mMatrix.postTranslate((vw - dw * mFitScale) / 2f, (vh - dh * mFitScale) / 2f);
        setImageMatrix(mMatrix);
    }

    private float getZoom() {
        mMatrix.getValues(mValues);
        // Matrix x-scale divided by the fit scale is 1 when fitted; e.g. 1.0 / 0.5 = 2 after a
        // double tap on the example picture.
        return mValues[Matrix.MSCALE_X] / mFitScale;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = getZoom();
        // Clamps the target and then recomputes the factor so the scale lands exactly on the
        // bound; e.g. at zoom 3 a factor of 2 gives target 4 and an actual factor of 4/3. Pinching
        // in at zoom 1 gives a factor of 1, so nothing changes.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = target / zoom;
        // Scaling about the focus point keeps the spot under the fingers in place, unless
        // keepInside shifts it afterwards.
        mMatrix.postScale(factor, factor, focusX, focusY);
        keepInside();
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the picture over the view: a side smaller than the view is centred, a larger one may
     * not leave a gap at its edges.
     */
    private void keepInside() {
        RectF rect = getImageRect();
        if (rect == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        // E.g. a picture 800 wide in a 1000-wide view with left at 50 gets dx = 100 - 50 = 50,
        // which centres it.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        // Only mMatrix is moved; every caller applies the result with setImageMatrix afterwards.
        mMatrix.postTranslate(dx, dy);
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // The drawable's own bounds mapped through the current matrix give its position in view
        // coordinates.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * A zoomed picture that can still move in this direction keeps the swipe, so a surrounding
     * ViewPager pages only once the picture's edge is reached.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getImageRect();
        // The 1.01 margin treats a zoom that is 1 up to float rounding as fitted; a fitted picture
        // never keeps the swipe.
        if (rect == null || getZoom() <= 1.01f) {
            return false;
        }
        // The half-pixel slack keeps rounding at an edge from holding the swipe; e.g. left at -0.3
        // already counts as the edge.
        return direction < 0 ? rect.left < -0.5f : rect.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the switch, so pinches and double taps are
        // recognised alongside the drag handling.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The drag goes on from wherever the remaining finger is, without a jump.
                mLastX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with exactly one finger and no pinch in progress.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    // At fitted zoom there is no pan, but the position below is still recorded, so
                    // a drag that continues after zooming does not jump.
                    if (mLastX >= 0 && getZoom() > 1.01f) {
                        mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                        keepInside();
                        setImageMatrix(mMatrix);
                    }
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                break;
        }
        // During a pinch or with several fingers down, the parent is told not to intercept;
        // one-finger drags are left to canScrollHorizontally.
        if (getParent() != null && (mScaleDetector.isInProgress() || event.getPointerCount() > 1)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always true, so the view keeps receiving the rest of every gesture.
        return true;
    }
}
