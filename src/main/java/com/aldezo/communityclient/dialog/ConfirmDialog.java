/*
 * Builds a tip dialog with an optional title, an optional message and up to two buttons, from
 * values stored by the chained setters. onCreate inflates the layout, sizes the window, and then
 * shows or hides each part. The title and message rows depend on whether their text is empty. Each
 * button depends on both its label and whether its setter was called. Every button click runs the
 * caller's listener, if there is one, and then closes the dialog.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Utils;

/**
 * Confirmation dialog whose fields are set through chained setters before show(); the views are
 * only built in onCreate, so every setter must be called before the dialog is first shown.
 */
public class ConfirmDialog extends Dialog
{
    private Context context;
    private CharSequence titleStr, msgStr, positiveStr, negativeStr;
    private View.OnClickListener positiveListener, negativeListener;
    private LinearLayout titleLayout, msgLayout;
    private TextView title, message, negative, positive;
    private View line;
    /**
     * bYes and bNo record whether each button's setter was called. Both start false, so a dialog
     * built without either setter shows no buttons.
     */
    private boolean bYes, bNo;
    public ConfirmDialog(Context context)
    {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        // Width is the screen width less 60 pixels, which leaves a margin around the dialog;
        // height follows the content.
        getWindow().setLayout(Utils.getScreenW(context) - 60, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout = (LinearLayout) findViewById(R.id.tip_titleLayout);
        msgLayout = (LinearLayout) findViewById(R.id.tip_msgLayout);
        title = (TextView) findViewById(R.id.tip_title);
        // A null or empty title hides the whole title row rather than leaving an empty bar.
        if (null != titleStr && !Utils.isEmpty(titleStr.toString())) {
            title.setText(titleStr);
        }else{
            titleLayout.setVisibility(View.GONE);
        }
        message = (TextView) findViewById(R.id.tip_message);
        // The message row follows the same rule as the title: null or empty text hides the whole
        // row.
        if (null != msgStr && !Utils.isEmpty(msgStr.toString())) {
            message.setText(msgStr);
        }else{
            msgLayout.setVisibility(View.GONE);
        }
        line = findViewById(R.id.tip_line);
        negative = (TextView) findViewById(R.id.tip_negative);
        // A button with no label is hidden, but its click handler is still attached below.
        if (negativeStr == null || Utils.isEmpty(negativeStr.toString())) {
            negative.setVisibility(View.GONE);
        }
        // The label is set even on a hidden button, with null turned into empty text.
        negative.setText(negativeStr == null ? "" : negativeStr);
        negative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The caller's listener runs first and the dialog always dismisses afterwards, so
                // a null listener gives a plain close button.
                if (null != negativeListener) {
                    negativeListener.onClick(v);
                }
                dismiss();
            }
        });
        positive = (TextView) findViewById(R.id.tip_positive);
        if (positiveStr == null || Utils.isEmpty(positiveStr.toString())) {
            positive.setVisibility(View.GONE);
        }
        positive.setText(positiveStr == null ? "" : positiveStr);
        positive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Follows the same order as the negative button: the listener runs first, then the
                // dialog is dismissed.
                if (null != positiveListener) {
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });
        // The flags override the label checks: a button whose setter was never called stays hidden
        // even if it has text. Hiding either button also hides the divider line, which only makes
        // sense between two buttons.
        if (!bYes) {
            positive.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        if (!bNo) {
            negative.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text makes onCreate hide the title row.
     */
    public ConfirmDialog setCaption(CharSequence titleStr) {
        this.titleStr = titleStr;
        return this;
    }

    /**
     * For example, setMessage with an empty string while a title is set gives a dialog that shows
     * the title row only.
     */
    public ConfirmDialog setMessage(CharSequence msgStr) {
        this.msgStr = msgStr;
        return this;
    }

    /**
     * Marks the positive button as requested; the label may still be empty, in which case onCreate
     * hides it anyway.
     */
    public ConfirmDialog setPositiveButton(CharSequence positiveStr,
            View.OnClickListener positiveListener) {
        this.bYes = true;
        this.positiveStr = positiveStr;
        this.positiveListener = positiveListener;
        return this;
    }

    /**
     * Setting bNo here, together with bYes from setPositiveButton, is what keeps the divider line
     * visible. The line depends only on these two flags, not on the labels.
     */
    public ConfirmDialog setNegativeButton(CharSequence negativeStr,
            View.OnClickListener negativeListener) {
        this.bNo = true;
        this.negativeStr = negativeStr;
        this.negativeListener = negativeListener;
        return this;
    }
}
