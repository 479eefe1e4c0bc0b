/*
 * Pay-choice row inflated from a layout, holding a radio button, a label, an icon and a second
 * text line; its checked state is delegated entirely to the radio button so the row can act as a
 * Checkable.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * <p>
 * 当前包的作用描述 : 自定义单选支付布局控件
 */

public class ChoicePayView extends FrameLayout implements Checkable {

    private RadioButton radioButton;
    private TextView textView;
    private ImageView ivPay;
    private TextView payRecoment;

    /**
     * There is only a Context constructor, so the row is built in code, since XML inflation needs
     * the two-argument constructor. The child views are looked up right after inflating into this
     * frame, so the setters work as soon as the row is built.
     */
    public ChoicePayView(Context context) {
        super(context);
        View.inflate(context, R.layout.item_single_pay_choice, this);
        radioButton = findViewById(R.id.rb_choiceview);
        textView = findViewById(R.id.tv_choicetext);
        ivPay = findViewById(R.id.iv_pay);
        payRecoment = findViewById(R.id.tv_pay_recomment);
    }

    public void setIcon(int iconId) {
        ivPay.setImageResource(iconId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextTwo(String text) {
        payRecoment.setText(text);
    }

    /**
     * GONE removes the icon from layout instead of only hiding it; setIvVis reverses this, and the
     * two text methods below do the same for the second line.
     */
    public void setIvHind() {
        ivPay.setVisibility(GONE);
    }

    public void setIvVis() {
        ivPay.setVisibility(VISIBLE);
    }

    public void setTvHind() {
        payRecoment.setVisibility(GONE);
    }

    public void setTvVis() {
        payRecoment.setVisibility(VISIBLE);
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    public void toggle() {
        radioButton.toggle();
    }
}
