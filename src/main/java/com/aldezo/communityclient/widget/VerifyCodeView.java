/*
 * Draws a row of six underlined cells and collects a numeric code typed on the soft keyboard. A
 * tap focuses the view and opens the keyboard. Digit key events go through the key listener into
 * mInputResult, backspace is handled in dispatchKeyEvent, and each change triggers a redraw.
 * onDraw first lays out the cell rectangles and grey underlines, then draws each entered digit
 * centred in its cell and turns that cell's underline orange. When the last digit arrives, the
 * digits are joined, the list is cleared, the keyboard is hidden and the callback gets the code.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/**
 * 自定义验证码框输入
 */

public class VerifyCodeView extends View {
    private Paint mDashPaint; // 画笔
    private Paint mTextPaint; // 画笔
    /**
     * Number of cells. mRect is sized from it once in the constructor, so changing it later would
     * not resize the cell array.
     */
    private int mCount = 6; // 个数
    private InputMethodManager mInput;
    /**
     * Underline coordinates, rebuilt on every draw by drawDash. drawText reads them by index, so
     * drawDash must run before it.
     */
    private ArrayList<Line> mDashLine; // 线的集合坐标
    private InputFinishCallback mInputCallback; // 结束输入
    private int mPaddingEnd;
    private int mPaddingStart;
    private int mPaddingTop;
    private int mPaddingBottom;
    /**
     * Entered digits in order, one string per cell, never more than mCount.
     */
    private ArrayList<String> mInputResult; // 输入结果
    /**
     * Cell bounds filled in by drawDash and used by drawText to place each digit.
     */
    private Rect[] mRect; //每个格子的区域

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mDashPaint = new Paint();
        mTextPaint = new Paint();
        mDashLine = new ArrayList<>();
        mInputResult = new ArrayList<>();
        // Focusable in touch mode, so a tap can take focus and key events then reach this view.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(new KeyListener());
        mDashPaint.setAntiAlias(true); // 抗锯齿
        mDashPaint.setDither(true); // 防抖动
        mDashPaint.setStrokeWidth(dp2px(2));

        mTextPaint.setDither(true); // 防抖动
        mTextPaint.setAntiAlias(true); // 抗锯齿
        mTextPaint.setTextSize(dp2sp(18));
        mTextPaint.setColor(Color.parseColor("#666666"));

        mDashPaint.setStyle(Paint.Style.STROKE);
        mRect = new Rect[mCount];
        for (int i = 0; i < mRect.length; i++) {
            mRect[i] = new Rect();
        }
        mInput = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setInputFinishCallback(InputFinishCallback callback) {
        this.mInputCallback = callback;
    }

    /**
     * 计算宽高
     * mParams.width/height = -1 match_parent
     * mParams.width/height = -2 wrap_content
     *
     * @param widthMeasureSpec {@link MeasureSpec}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams mParams = getLayoutParams();
        // The height is forced to 64dp only for wrap_content or match_parent. The padding fields
        // are captured only in this branch as well.
        if (mParams.height == ViewGroup.LayoutParams.WRAP_CONTENT || mParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int height = (int) dp2px(64);
            mPaddingStart = getPaddingStart();
            mPaddingEnd = getPaddingEnd();
            mPaddingTop = getPaddingTop();
            mPaddingBottom = getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(),height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDash(canvas);
        drawText(canvas);
    }

    private void drawDash(Canvas canvas) {
        // 每次重绘重新计算下划线坐标
        mDashLine.clear();
        // Inner width is split evenly, e.g. 720 px wide with 30 px padding on each side gives (720
        // - 60) / 6 = 110 px per cell.
        int width = (getWidth() - (mPaddingStart + mPaddingEnd)) / mCount;
        int height = getHeight() - (mPaddingTop + mPaddingBottom);
        int left = mPaddingStart;
        // Cells are square: the side is the smaller of the per-cell width and the inner height,
        // e.g. 110 and 100 give 100.
        int space = Math.min(width, height);
        int top = mPaddingTop;
        for (Rect aRect : mRect) {
            int right = left + space;
            int bottom = space;
            aRect.set(left, top, right, bottom);
            Line line = new Line();
            // The underline is inset 7.5dp at each end, which leaves a gap between the lines of
            // neighbouring cells.
            line.startX = left + dp2px(7.5f);
            line.startY = bottom;
            line.endX = right - dp2px(7.5f);
            line.endY = bottom;
            mDashPaint.setColor(Color.parseColor("#DFDFDF"));
            canvas.drawLine(line.startX, line.startY, line.endX, line.endY, mDashPaint);
            mDashLine.add(line);
            // Each cell starts where the previous one ended.
            left = right;
        }
    }

    private void drawText(Canvas canvas) {
        for (int i = 0; i < mInputResult.size(); i++) {
            Rect mBounds = new Rect();
            String text = mInputResult.get(i);
            mTextPaint.getTextBounds(text, 0, text.length(), mBounds);
            // Subtracting the glyph bounds' centre centres the digit. The bounds sit above the
            // baseline, so centerY is negative: bounds from -40 to 0 give -20, and the baseline
            // lands 20 px above the cell bottom.
            float x = mRect[i].centerX() - mBounds.centerX();
            float y = mRect[i].bottom + mBounds.centerY();
            canvas.drawText(text, x, y, mTextPaint);
            // draw dash line
            Line line = mDashLine.get(i);
            // Redraws the grey underline of a filled cell in orange.
            mDashPaint.setColor(Color.parseColor("#F96720"));
            canvas.drawLine(line.startX, line.startY, line.endX, line.endY, mDashPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On touch down the view takes focus and forces the soft keyboard open. Returning true
        // keeps the rest of the gesture coming to this view.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            requestFocus();
            mInput.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks the keyboard for a Done action and a numeric layout.
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        outAttrs.inputType = EditorInfo.TYPE_CLASS_NUMBER;
        return new BaseInputConnection(this, false);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float dp2sp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Backspace removes only the last digit. It is consumed even when nothing is entered, so
        // it never reaches the key listener.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            //按下退格键，删除上一个
            if (!mInputResult.isEmpty()) {
                mInputResult.remove(mInputResult.size() - 1);
                invalidate();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    class KeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key codes 0 to 9 are contiguous, so subtracting KEYCODE_0 gives the digit, e.g.
            // KEYCODE_7 gives 7. Digit keys are consumed even when every cell is filled.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)) {
                if (mInputResult.size() < mCount) {
                    int index = keyCode - KeyEvent.KEYCODE_0;
                    mInputResult.add(String.valueOf(index));
                    invalidate();
                    // Reaching mCount digits completes the code at once.
                    if (mInputResult.size() == mCount) {
                        finishInput();
                    }
                }
                return true;
            }
            return false;
        }

        private void finishInput() {
            // With no callback set nothing is cleared, so the full entry stays shown and later
            // digits are ignored.
            if (mInputCallback != null) {
                StringBuilder result = new StringBuilder();
                for (String i : mInputResult) {
                    result.append(i);
                }
                // Cleared before the callback runs, so the view is already empty for a new entry
                // when the caller receives the code.
                mInputResult.clear();
                mInput.hideSoftInputFromWindow(getWindowToken(), 0);
                mInputCallback.onFinish(result.toString());
            }
        }
    }

    public interface InputFinishCallback {
        void onFinish(String code);
    }
}
