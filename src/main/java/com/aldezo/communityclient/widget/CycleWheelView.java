/*
 * Draws a vertical wheel of text labels whose position is a single pixel value, mOffset. A drag
 * changes it directly; a fling or a snap animates it through an OverScroller that mAnimationStep
 * advances once per frame. Every path ends in snap() and then onSettled(), which rounds to a whole
 * row and reports the selection. Drawing reads only mOffset and the settings, so the setters just
 * store a value and invalidate. With cycling on, mOffset may go below 0 or past the last row and
 * is wrapped by modulo.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器:竖直滚动一列文字,停下时中间一行为选中项;可循环滚动(setCycleEnable)。
 * 显示的行数由setWheelSize设定(奇数),离中间越远的行越透明(setAlphaGradual)。
 */
public class CycleWheelView extends View {

    private List<String> mLabels = new ArrayList<>();
    /**
     * The number of visible rows; the measured height is mItemHeight times this value.
     */
    private int mWheelSize = 5;
    private boolean mCycleEnable = false;
    private float mAlphaGradual = 0.7f;
    private int mDividerColor = Color.parseColor("#DDDDDD");
    private int mDividerHeight = 1;
    private int mSolidColor = Color.TRANSPARENT;
    private int mSelectSolidColor = Color.TRANSPARENT;
    private int mLabelColor = Color.GRAY;
    private int mLabelSelectColor = Color.BLACK;
    private WheelItemSelectedListener mItemSelectedListener;

    /**
     * Row height in pixels, fixed at 40dp in the constructor; every conversion between offset and
     * row divides by it.
     */
    private final int mItemHeight;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint();
    /** How far the wheel is turned, in pixels: item i sits in the middle at i * mItemHeight. */
    private int mOffset = 0;
    /**
     * The index last reported to the listener. -1 means nothing has been reported yet, which makes
     * the next settle report even position 0.
     */
    private int mSelection = -1;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mLastY;

    public CycleWheelView(Context context) {
        this(context, null);
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Truncated to whole pixels, e.g. 40dp at a density of 1.33 is 53.2 and is kept as 53.
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setLabels(List<String> labels) {
        // Copies the list so later changes to the caller's list do not reach the wheel; null
        // becomes an empty list.
        mLabels = labels == null ? new ArrayList<String>() : new ArrayList<>(labels);
        // Resetting to -1 makes setSelection(0) report the first label even when the previous
        // selection was also 0.
        mSelection = -1;
        setSelection(0);
        requestLayout();
    }

    /**
     * @param wheelSize 显示的行数,须为不小于3的奇数,使选中行正好在中间
     */
    public void setWheelSize(int wheelSize) throws CycleWheelViewException {
        if (wheelSize < 3 || wheelSize % 2 != 1) {
            throw new CycleWheelViewException("Wheel Size Error , Must Be 3,5,7,9...");
        }
        mWheelSize = wheelSize;
        requestLayout();
        invalidate();
    }

    public void setCycleEnable(boolean enable) {
        mCycleEnable = enable;
        invalidate();
    }

    /**
     * Turns the wheel straight to the label at position and reports it as selected.
     */
    public void setSelection(int position) {
        // Any running fling or snap is stopped first, otherwise its next frame would overwrite the
        // offset set here.
        mScroller.forceFinished(true);
        removeCallbacks(mAnimationStep);
        if (mLabels.isEmpty()) {
            mOffset = 0;
            invalidate();
            return;
        }
        // Out-of-range positions are clamped, e.g. 9 with 4 labels becomes 3 and -2 becomes 0.
        position = Math.max(0, Math.min(mLabels.size() - 1, position));
        mOffset = position * mItemHeight;
        invalidate();
        onSettled();
    }

    /**
     * @param alphaGradual 每离中间一行,透明度乘以这个值(0-1)
     */
    public void setAlphaGradual(float alphaGradual) {
        mAlphaGradual = alphaGradual;
        invalidate();
    }

    public void setDivider(int dividerColor, int dividerHeight) {
        mDividerColor = dividerColor;
        mDividerHeight = dividerHeight;
        invalidate();
    }

    /**
     * @param unselectedSolidColor 其它行的背景色
     * @param selectedSolidColor   中间选中行的背景色
     */
    public void setSolid(int unselectedSolidColor, int selectedSolidColor) {
        mSolidColor = unselectedSolidColor;
        mSelectSolidColor = selectedSolidColor;
        invalidate();
    }

    public void setLabelColor(int labelColor) {
        mLabelColor = labelColor;
        invalidate();
    }

    public void setLabelSelectColor(int labelSelectColor) {
        mLabelSelectColor = labelSelectColor;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    /**
     * @return 当前选中的文字,没有数据时为空字符串
     */
    public String getSelectLabel() {
        if (mLabels.isEmpty()) {
            return "";
        }
        // Math.max covers the -1 state and reads the first label in that case.
        return mLabels.get(Math.max(0, mSelection));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (String label : mLabels) {
            maxWidth = Math.max(maxWidth, mTextPaint.measureText(label));
        }
        // Width is the widest label plus one row height of extra room, e.g. 120 px of text and 105
        // px rows give 225 px before padding; height is exactly mWheelSize rows.
        int w = (int) maxWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int h = mItemHeight * mWheelSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // The selection band is one row tall and centred vertically; the labels are placed
        // relative to the same centre.
        float bandTop = (getHeight() - mItemHeight) / 2f;
        float bandBottom = bandTop + mItemHeight;
        mPaint.setColor(mSolidColor);
        canvas.drawRect(0, 0, width, getHeight(), mPaint);
        mPaint.setColor(mSelectSolidColor);
        canvas.drawRect(0, bandTop, width, bandBottom, mPaint);

        int count = mLabels.size();
        if (count > 0) {
            float centerY = getHeight() / 2f;
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Moves the baseline so the glyphs, not the baseline, are centred on the row: ascent
            // is negative, so ascent -15 and descent 4 give a shift of 5.5 px down.
            float baselineShift = -(fm.ascent + fm.descent) / 2f;
            // Draws one row more than half the wheel on each side, e.g. 7 rows for a wheel of 5,
            // so rows partly visible at the edges still show during a drag.
            int half = mWheelSize / 2 + 1;
            // The row nearest the current offset; it can be negative or past the end while
            // cycling.
            int base = Math.round((float) mOffset / mItemHeight);
            for (int j = base - half; j <= base + half; j++) {
                int index = j;
                if (mCycleEnable) {
                    // The double modulo also wraps negatives: with 4 labels, j = -1 gives 3 and j
                    // = 5 gives 1.
                    index = ((j % count) + count) % count;
                } else if (j < 0 || j >= count) {
                    continue;
                }
                float dy = j * mItemHeight - mOffset;
                float distance = Math.abs(dy) / mItemHeight;
                // Rows fade with their distance from the middle, e.g. 0.6 gives 60% one row away
                // and 36% two rows away.
                int alpha = (int) (255 * Math.pow(mAlphaGradual, distance));
                // Only the row within half a row of the centre takes the selected colour. setColor
                // also sets the alpha, so the alpha has to be applied after it.
                mTextPaint.setColor(distance < 0.5f ? mLabelSelectColor : mLabelColor);
                mTextPaint.setAlpha(Math.max(0, Math.min(255, alpha)));
                canvas.drawText(mLabels.get(index), width / 2f, centerY + dy + baselineShift, mTextPaint);
            }
        }

        mPaint.setColor(mDividerColor);
        canvas.drawRect(0, bandTop, width, bandTop + mDividerHeight, mPaint);
        canvas.drawRect(0, bandBottom - mDividerHeight, width, bandBottom, mPaint);
    }

    private int maxOffset() {
        return Math.max(0, (mLabels.size() - 1) * mItemHeight);
    }

    private int clampOffset(int offset) {
        if (mCycleEnable) {
            return offset;
        }
        return Math.max(0, Math.min(maxOffset(), offset));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLabels.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                removeCallbacks(mAnimationStep);
                mLastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging the finger down turns the wheel back to earlier labels.
                mOffset = clampOffset(mOffset - (int) (event.getY() - mLastY));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    int min = mCycleEnable ? Integer.MIN_VALUE / 2 : 0;
                    int max = mCycleEnable ? Integer.MAX_VALUE / 2 : maxOffset();
                    // The velocity is negated because a downward finger speed must lower the
                    // offset, the same direction as a drag.
                    mScroller.fling(0, mOffset, 0, -velocity, 0, 0, min, max);
                    startAnimation();
                } else {
                    snap();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                snap();
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Turns the wheel to the nearest whole row; once there the row is the selection.
     */
    private void snap() {
        // Rounds to the nearest row, e.g. offset 160 with 105 px rows gives 1.52, so row 2 and
        // target 210.
        int target = clampOffset(Math.round((float) mOffset / mItemHeight) * mItemHeight);
        if (target == mOffset) {
            // Already aligned, so there is no animation and the selection settles at once; this
            // also ends the cycle with mAnimationStep.
            onSettled();
        } else {
            // A fixed 200 ms glide to the row. mAnimationStep calls snap() again at the end, and
            // that call finds the target reached.
            mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
            startAnimation();
        }
    }

    private void startAnimation() {
        removeCallbacks(mAnimationStep);
        postOnAnimation(mAnimationStep);
    }

    /**
     * One frame of a fling or snap; when the scroller stops, the wheel snaps to the nearest row.
     */
    private final Runnable mAnimationStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mOffset = clampOffset(mScroller.getCurrY());
                invalidate();
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            snap();
        }
    };

    /**
     * The wheel stands on a row: a cycling offset is folded back into one turn, and a new
     * selection is reported.
     */
    private void onSettled() {
        int count = mLabels.size();
        if (count == 0) {
            return;
        }
        int row = Math.round((float) mOffset / mItemHeight);
        // Folds a cycling offset into 0..count-1, e.g. row -1 with 4 labels is position 3, and the
        // offset jumps to 315 for 105 px rows, which draws the same rows.
        int position = ((row % count) + count) % count;
        if (mOffset != position * mItemHeight) {
            mOffset = position * mItemHeight;
            invalidate();
        }
        // The listener fires only when the position changes, not on every settle.
        if (position != mSelection) {
            mSelection = position;
            if (mItemSelectedListener != null) {
                mItemSelectedListener.onItemSelected(position, mLabels.get(position));
            }
        }
    }

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    public static class CycleWheelViewException extends Exception {
        public CycleWheelViewException(String detailMessage) {
            super(detailMessage);
        }
    }
}
