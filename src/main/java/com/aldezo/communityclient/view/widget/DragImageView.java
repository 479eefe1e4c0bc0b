/*
 * Makes an image view that the user can drag by its center, kept within the screen size from
 * Utils. onTouchEvent records the press point on down and moves the view through layoutCenter on
 * each move. A release anywhere else starts startAnimator, which slides the view sideways until
 * its right edge meets the screen width. A release at the exact press point counts as a click.
 * After each handled event the right and top margins are written back into the RelativeLayout
 * params, so a later layout pass keeps the dragged position.
 */
package com.aldezo.communityclient.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.aldezo.communityclient.utils.Utils;

/**
 * 可拖动悬浮球
 */
public class DragImageView extends AppCompatImageView {

    private static final String TAG = "ImageView";
    private int mWidth=0;
    private int mHeight=0;
    private int downX;
    private int downY;
    private int mScreenW;
    private int mScreenH;
    private ValueAnimator animator;

    public DragImageView(Context context) {
        super(context);
        init(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first reported size is kept, so layoutCenter always places the view using that
        // footprint, even if the view is later resized.
        if(mWidth == 0 && mHeight == 0){

            mWidth = w;
            mHeight = h;
        }
    }

    public void init(Context context){
        mScreenW = Utils.getScreenW(context);
        mScreenH = Utils.getScreenH(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops any slide in progress so the animation does not fight the
                // finger.
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Only an exact zero-pixel match counts as a tap; a release one pixel away already
                // starts the slide to the right edge.
                if (downX == x && downY == y) {
                    performClick();
                    return true;
                } else {
                    // The end value centers the view so its right edge sits at mScreenW; for
                    // example, a 1080 screen and a 100 wide view give 1030, which layoutCenter
                    // turns into left 980 and right 1080.
                    startAnimator(x,mScreenW-(mWidth/2),y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX == x && downY == y) {
                    return true;
                }
                layoutCenter(x, y);
                break;
        }
        // The cast requires the parent to give this view RelativeLayout.LayoutParams; any other
        // params type throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        params.rightMargin = mScreenW - this.getRight();
        params.topMargin = this.getTop();
        this.setLayoutParams(params);
        return true;
    }

    /**
     * Centers horizontally on x and vertically on y, then clamps each edge
     * inside the screen.
     */
    private void layoutCenter(int x, int y) {
        int left = x - mWidth / 2;
        int top = y - mHeight / 2;
        int right = x + mWidth / 2;
        int bottom = y + mHeight / 2;
        // Each clamp moves both edges so the width stays mWidth; for example, mWidth 100 and x 30
        // give left -20, which is reset to 0 with right 100.
        if (left < 0) {
            left = 0;
            right = mWidth;
        }
        if (top < 0) {
            top = 0;
            bottom = mHeight;
        }
        if (right > mScreenW) {
            right = mScreenW;
            left = mScreenW - mWidth;
        }
        if (bottom > mScreenH) {
            bottom = mScreenH;
            top = mScreenH - mHeight;
        }
        layout(left, top, right, bottom);
    }


    private void startAnimator(int start, int end,int y) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        // The animation runs linearly for 300 ms and changes only the center x; every frame reuses
        // the release y, and layoutCenter still clamps it.
        animator = ValueAnimator.ofInt(start, end).setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int animatedValue = (int) animator.getAnimatedValue();
                layoutCenter(animatedValue, y);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) DragImageView.this.getLayoutParams();
                params.rightMargin = mScreenW - DragImageView.this.getRight();
                params.topMargin = DragImageView.this.getTop();
                DragImageView.this.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
