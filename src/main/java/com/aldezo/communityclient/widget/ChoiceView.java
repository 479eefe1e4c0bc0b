/*
 * A single-choice list row that keeps its checked state in the embedded RadioButton. setChecked,
 * isChecked and toggle all forward to it, so a list in choice mode draws the check through the
 * Checkable interface.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * 单选列表的一行:文字 + 单选按钮,ListView的选择模式通过Checkable勾选它
 */
public class ChoiceView extends FrameLayout implements Checkable {

    private RadioButton radioButton;
    private TextView textView;

    public ChoiceView(Context context) {
        super(context);
        // Inflates the row layout with this view as parent, so the button and text become children
        // of this FrameLayout and must exist in that layout.
        View.inflate(context, R.layout.item_single_choice, this);
        radioButton = (RadioButton) findViewById(R.id.rb_choiceview);
        textView = (TextView) findViewById(R.id.tv_choicetext);
        // The row, not the button, takes the tap, so the ListView's item click and check state
        // stay in charge.
        radioButton.setClickable(false);
        radioButton.setFocusable(false);
    }

    public void setText(String text) {
        textView.setText(text);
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
