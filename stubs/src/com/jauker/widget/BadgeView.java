// Replacement of jauker BadgeView: a small rounded TextView laid over a target view, showing a count (hidden at 0 or empty).
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    private int badgeGravity = Gravity.TOP | Gravity.RIGHT;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int padH = dip(5);
        int padV = dip(1);
        setPadding(padH, padV, padH, padV);
        setBackground(9, Color.RED);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity));
        setBadgeCount(0);
    }

    /** Hidden while the text is empty or "0". */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Unlike jauker's BadgeView, which hides only on null or "0" and only while its
        // hide-on-null switch is on (the default), this stub also hides on empty text and has no
        // such switch.
        boolean empty = text == null || text.length() == 0 || "0".contentEquals(text);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    public void setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            setLayoutParams(params);
        }
    }

    /** A rounded background: corner radius in dip and fill colour. */
    public void setBackground(int dipRadius, int badgeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(dip(dipRadius));
        shape.setColor(badgeColor);
        setBackground(shape);
    }

    /**
     * Lays the badge over {@code target}: inside the target's FrameLayout parent, or in a new
     * FrameLayout that takes the target's place (same index and layout params) in its parent.
     */
    public void setTargetView(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout.LayoutParams own = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity);
        if (parent instanceof FrameLayout) {
            parent.addView(this, own);
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout holder = new FrameLayout(getContext());
        parent.addView(holder, index, targetParams);
        holder.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        holder.addView(this, own);
    }

    private int dip(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
