/*
 * Draws a vertical index of 27 letters and turns touches on it into letter picks. The view's
 * height is split evenly among the letters; onDraw paints each one in its slice and highlights the
 * chosen one, while dispatchTouchEvent maps the touch's y to a slice. The state shared between the
 * two is choose, set by touch and read by drawing, and invalidate after each change makes the
 * highlight follow the finger.
 */
package com.aldezo.communityclient.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index at the side of the city list: A to Z and #, one row each. Touching or sliding
 * over a letter reports it to the listener (once per change of letter) and shows it large in the
 * TextView given to setTextView; lifting the finger hides that TextView again.
 */
public class SideBar extends View {

    /** 26个字母 */
    public static String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** The row touched last, -1 when none. */
    private int choose = -1;
    /**
     * One Paint reused for every letter; reset at the start of each letter so no setting carries
     * over.
     */
    private Paint paint = new Paint();
    /**
     * May stay null; every use checks for it.
     */
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view that shows the touched letter in the middle of the screen; it is hidden until a
     * letter is touched.
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
        if (mTextDialog != null) {
            mTextDialog.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * wrap_content is a narrow column with a row of 16dp per letter; exact sizes are kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps an exact size from the layout and otherwise takes the wanted size,
        // capped by any at-most limit; at density 2 the wanted width is 48px plus padding.
        int width = resolveSize((int) (24 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // 27 rows of 16dp: at density 2 that is 864px plus padding, shrunk to fit when the parent
        // offers less.
        int height = resolveSize((int) (16 * density * b.length) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Skips drawing before layout has given the view a height, which would make every slice
        // zero high.
        if (height == 0) {
            return;
        }
        // Each letter gets an equal slice, e.g. a height of 540 gives 20 per letter.
        float singleHeight = (float) height / b.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < b.length; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // Text is 12dp unless the slice is smaller, in which case it is 80% of the slice; e.g.
            // slice 20 at density 3 gives 16 rather than 36.
            paint.setTextSize(Math.min(12 * density, singleHeight * 0.8f));
            // 选中的状态
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2f - paint.measureText(b[i]) / 2f;
            // The baseline sits 80% of the way down the slice: with slice 20, letter index 3 is
            // drawn at y 76.
            float yPos = singleHeight * i + singleHeight * 0.8f;
            canvas.drawText(b[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Kept so the listener fires only when the finger enters a new slice, not on every move
        // within one.
        final int oldChoose = choose;
        // 点击y坐标所占总高度的比例*b数组的长度就等于点击b中的个数.
        int c = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * b.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel ends the pick: the shading and highlight go and the big letter
                // hides, and the listener is not told.
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // A light shade shows for every event that is not a release or cancel.
                setBackgroundColor(Color.parseColor("#22000000"));
                // On a 540-high bar, y 100 gives 5 and picks "F"; y -5 truncates to 0 and still
                // picks "A", while y -40 gives -2 and y 560 gives 28, and both are ignored.
                if (oldChoose != c && c >= 0 && c < b.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(b[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returns true for every event so the bar keeps receiving the whole gesture; since super
        // is never called, ordinary touch listeners on this view never run.
        return true;
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 接口
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
