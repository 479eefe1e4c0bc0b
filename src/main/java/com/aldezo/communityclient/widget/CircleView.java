/*
 * Draws a stroked circle across the view's width with one line of text centred inside it. Colours,
 * text and text size come from styled attributes at construction and can be changed later through
 * setters. onDraw and onMeasure share the text bounds measured into mBound, so anything that
 * changes the title or its size has to measure them again before the next layout and draw.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.aldezo.communityclient.R;

/**
 * <p>
 * 当前包的作用描述 : 自定义圆形控件
 */
public class CircleView extends View {
    /**
     * Attributes left out of the layout leave these int fields at 0, which means a transparent
     * colour and a zero text size.
     */
    private int CircleColors;//圆颜色
    private String titleCircle = "";//自定义文字
    private int titleCircleColors;//文字颜色
    private int titleCircleSize;//文字大小

    private Paint mPaint;
    private Rect mBound;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

//        获得我们所定义的自定义样式属性
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleTextView, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            // getIndex returns the position within the CircleTextView styleable, so these cases
            // follow the order of that declaration: 0 is circle colour, 1 text, 2 text colour and
            // 3 text size with a 14sp fallback.
            switch (attr) {
                case 0:
                    CircleColors = a.getColor(attr, Color.RED);
                    break;
                case 1:
                    titleCircle = a.getString(attr);
                    break;
                case 2:
                    titleCircleColors = a.getColor(attr, Color.RED);
                    break;
                case 3:
                    titleCircleSize = a.getDimensionPixelSize(attr,
                            (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_SP, 14, getResources()
                                            .getDisplayMetrics()));
                    break;
            }
        }
        a.recycle();

//		获得绘制文本的宽和高
        mPaint = new Paint();
        mPaint.setTextSize(titleCircleSize);
        mPaint.setColor(titleCircleColors);
        mBound = new Rect();
        // Without the text attribute titleCircle stays empty.
        mPaint.getTextBounds(titleCircle, 0, titleCircle.length(), mBound);

    }

    /**
     * Setters redraw the view; the title and its size also measure the text again.
     */
    public void setTitleCircleColors(int titleCircleColors) {
        this.titleCircleColors = titleCircleColors;
        invalidate();
    }

    public void setCircleColors(int CircleColors) {
        this.CircleColors = CircleColors;
        invalidate();
    }

    /**
     * The bounds are measured before requestLayout so the next onMeasure sees the new text width;
     * a null title throws a NullPointerException at length().
     */
    public void setTitleCircle(String titleCircle) {
        this.titleCircle = titleCircle;
        mPaint.getTextBounds(titleCircle, 0, titleCircle.length(), mBound);
        requestLayout();
        invalidate();
    }

    public void setTitleCircleSize(int titleCircleSize) {
        this.titleCircleSize = titleCircleSize;
        mPaint.setTextSize(titleCircleSize);
        mPaint.getTextBounds(titleCircle, 0, titleCircle.length(), mBound);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One Paint serves both passes, so colour and style are reset before each shape; this is
        // why the colour setters only store a field and invalidate.
        mPaint.setColor(CircleColors);
        mPaint.setStyle(Paint.Style.STROKE);
        // The radius is half the width and integer division is used, so a 100x80 view gets centre
        // (50, 40) and radius 50 whatever its height.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, mPaint);
        mPaint.setColor(titleCircleColors);
        mPaint.setStyle(Paint.Style.FILL);
        // Centres the text using the bounds measured for the title: x = centre minus half
        // width, baseline = centre plus half height.
        canvas.drawText(titleCircle, getWidth() / 2 - mBound.width() / 2,
                getHeight() / 2 + mBound.height() / 2, mPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置宽度
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        int width = 0;
        switch (specMode) {
            // AT_MOST情况下，设置为Title的宽
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // AT_MOST and UNSPECIFIED size the view to the text width plus horizontal padding.
                width = getPaddingLeft() + getPaddingRight() + mBound.width();
                break;
            case MeasureSpec.EXACTLY:
                // Padding is added on top of the exact size, so EXACTLY 100 with 10 padding on
                // each side measures 120 wide.
                width = getPaddingLeft() + getPaddingRight() + specSize;
                break;
        }

        // 设置高度
        specMode = MeasureSpec.getMode(heightMeasureSpec);
        specSize = MeasureSpec.getSize(heightMeasureSpec);

        int height = 0;
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // In these modes the height also comes from the text width plus vertical padding,
                // not from the text height.
                height = getPaddingTop() + getPaddingBottom() + mBound.width();
                break;
            case MeasureSpec.EXACTLY:
                height = getPaddingTop() + getPaddingBottom() + specSize;
                break;
        }

        setMeasuredDimension(width, height);

    }
}
