/*
 * Adds a tap-to-clear icon to a text field. The icon is the field's right compound drawable, saved
 * once at construction and then put in or taken out by setClearIconVisible; focus changes and text
 * changes both drive it, and a touch released over that spot empties the field. The field
 * registers itself as its own focus listener, so a focus listener set from outside is kept aside
 * and called after the icon is updated.
 */
package com.aldezo.communityclient.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldezo.communityclient.R;

/**
 * An EditText with a clear icon at its right end, shown while it has focus and holds text.
 * Tapping the icon tells the OnClearListener first (the text is still there) and then empties the
 * field.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    /** 删除按钮的引用 */
    private Drawable mClearDrawable;
    /**
     * Last focus state seen by onFocusChange; the text watcher reads it so typing never shows the
     * icon on a field without focus.
     */
    private boolean hasFoucs;
    private OnClearListener clearListener;
    /**
     * The listener a caller passed to setOnFocusChangeListener, called from onFocusChange; null
     * when none was set.
     */
    private OnFocusChangeListener outerFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        // Index 2 of getCompoundDrawables is the right slot, so a right drawable set in XML
        // becomes the icon and the default image is used only without one.
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_delete);
        }
        if (mClearDrawable != null) {
            // setCompoundDrawables draws a drawable at its existing bounds, so the bounds are set
            // once here or the icon would have zero size.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // super is called on purpose: this class's own setOnFocusChangeListener only stores an
        // outer listener and would not register this field.
        super.setOnFocusChangeListener(this);
        // 当输入框里面内容发生变化的时候, the icon follows whether there is text.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set while the field has no focus, e.g. setText from code, leaves the icon
                // hidden.
                if (hasFoucs) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Called when the clear icon is tapped, before the text is removed.
     */
    public void setClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * The field listens to its own focus to show the icon; a listener set here is told as well.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Does not pass l to super, so the field keeps receiving focus changes itself; passing
        // null just removes the outer listener.
        this.outerFocusListener = l;
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件:
     * a touch released between the icon's left edge and the field's right padding counts as a
     * tap on the icon.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In this class's code a right drawable is present only while the icon is visible, so a
        // hidden icon never takes taps.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone runs from width minus total right padding to width minus plain right
            // padding; e.g. width 600, padding 16, icon 48 and no drawable padding makes x between
            // 536 and 584 a tap.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                clear();
                // Returning here means super.onTouchEvent never sees this release.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void clear() {
        if (clearListener != null) {
            clearListener.onClear();
        }
        // Emptying the text fires the watcher, which hides the icon while the field has focus.
        setText("");
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            // Focus gained: the icon shows only if text is already there, e.g. on returning to a
            // filled field.
            setClearIconVisible(getText() != null && getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        // Called after the icon update, so an outer listener sees the field in its new state.
        if (outerFocusListener != null) {
            outerFocusListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * 设置清除图标的显示与隐藏
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right slot.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    public interface OnClearListener {
        void onClear();
    }
}
