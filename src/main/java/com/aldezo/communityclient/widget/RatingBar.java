/*
 * A custom view that draws five stars side by side, each first in the empty colour and then,
 * clipped to its filled fraction, in the fill colour. The score is kept between 0 and 5 by
 * setStar. Star size and spacing are fixed in dp, and onMeasure asks for exactly five stars plus
 * padding. Only after a listener is set do touches turn into whole-star ratings, reported only
 * when the value changes.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五角星评分条:setStar显示分数(可为小数,画半颗);设置了OnRatingChangeListener时可点击/滑动打分(整颗星)
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_FILL = Color.parseColor("#FFB300");
    private static final int COLOR_EMPTY = Color.parseColor("#DDDDDD");

    /**
     * Always between 0 and STAR_COUNT, since setStar clamps it; onDraw reads the fractional part.
     */
    private float mStar = 0f;
    private final float mStarSize;
    private final float mStarPadding;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private OnRatingChangeListener mOnRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Stars are 20 dp wide with 4 dp gaps, e.g. density 2 gives 40 px stars and 8 px gaps.
        mStarSize = 20 * density;
        mStarPadding = 4 * density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shows a score from 0 to 5; a fraction fills that part of the next star, e.g. 3.5 shows
     * three and a half stars.
     */
    public void setStar(float star) {
        if (star < 0) {
            star = 0;
        } else if (star > STAR_COUNT) {
            star = STAR_COUNT;
        }
        mStar = star;
        invalidate();
    }

    /**
     * With a listener the bar becomes an input: a tap or drag sets whole stars, 1 to 5.
     */
    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.mOnRatingChangeListener = listener;
        setClickable(listener != null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars and four gaps, e.g. 5 * 40 + 4 * 8 = 232 px at density 2, plus padding;
        // resolveSize then applies the parent's limit.
        int w = (int) (STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mStarPadding) + getPaddingLeft() + getPaddingRight();
        int h = (int) mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the stars vertically inside the padding; in a view shorter than a star they
        // start at the top padding instead.
        float top = getPaddingTop() + Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom() - mStarSize) / 2);
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (mStarSize + mStarPadding);
            buildStar(left, top);
            mPaint.setColor(COLOR_EMPTY);
            canvas.drawPath(mStarPath, mPaint);
            // How much of star i to fill, e.g. score 3.5 gives 1 for stars 0 to 2, 0.5 for star 3
            // and 0 for star 4.
            float fill = Math.min(1f, Math.max(0f, mStar - i));
            if (fill > 0) {
                int save = canvas.save();
                // Clips to the left part of the star's square, so a half star is its left half.
                canvas.clipRect(left, top, left + mStarSize * fill, top + mStarSize);
                mPaint.setColor(COLOR_FILL);
                canvas.drawPath(mStarPath, mPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    /**
     * A five-pointed star inside the square at (left, top), points every 36 degrees alternating
     * between the outer and the inner radius.
     */
    private void buildStar(float left, float top) {
        float r = mStarSize / 2f;
        float cx = left + r;
        // The lower points are about 0.81 r below the centre and the top one r above it, so the
        // centre sits a little below the square's middle to even out the margins.
        float cy = top + r * 1.05f;
        float inner = r * 0.4f;
        mStarPath.reset();
        // Ten corners from the top point, clockwise: even k on the outer radius, odd k on the
        // inner one at 0.4 r.
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float radius = (k % 2 == 0) ? r : inner;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (k == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnRatingChangeListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // No break: the down event falls through to the same rating code, so a single tap
            // already rates.
            case MotionEvent.ACTION_DOWN:
                // A drag along the stars belongs to the bar, not to a surrounding scroll view.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The star under the finger and all before it are lit, e.g. a touch on the third
                // star gives 3; left of the first star still counts as 1.
                float x = event.getX() - getPaddingLeft();
                // Each star and its gap span mStarSize + mStarPadding, e.g. 48 px at density 2: x
                // = 100 gives 100 / 48 = 2, so 3 stars; x = -10 truncates to 0, so 1.
                int count = (int) (x / (mStarSize + mStarPadding)) + 1;
                count = Math.max(1, Math.min(STAR_COUNT, count));
                // The listener hears only changes, so dragging within one star reports it once.
                if (mStar != count) {
                    setStar(count);
                    mOnRatingChangeListener.onRatingChange(count);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The release counts as a click, so click listeners and accessibility actions
                    // see it.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnRatingChangeListener {
        /**
         * @param RatingCount 选中的星数 1-5
         */
        void onRatingChange(int RatingCount);
    }
}
