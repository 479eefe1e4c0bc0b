/*
 * Builds a themed amount-entry dialog. The caller sets the title and the button labels with their
 * listeners on the Builder, calls create(), then shows the returned dialog. create() inflates the
 * layout, sizes the window to the screen width less 60 pixels, limits the field to decimal numbers
 * and wires each labelled button. A button with no listener just dismisses. The Builder keeps only
 * the field of the last created dialog, so after a second create() getContent() reads the newer
 * dialog.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Utils;

/**
 * Small input dialog of the discount-pay screens: a title, one amount field and two buttons. It is
 * made through {@link Builder}; each button calls its listener with the dialog and
 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE and leaves dismissing to the listener. The
 * typed amount stays readable through {@link Builder#getContent()} after the dialog is gone.
 */
public class DiscountDialog extends Dialog {

    /**
     * The theme is passed straight to Dialog; create() always uses the shared dialog theme.
     */
    public DiscountDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * The field of the dialog made last by create(). It is null until then, and getContent()
         * answers that case with "".
         */
        private EditText contentEt;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The label is read only when create() runs, so a later call cannot relabel or unhide a
         * dialog already made. The listener, however, is read from this field at tap time, so a
         * later call does change what the tap runs.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Same rules as setPositiveButton, for the negative button.
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * The amount typed in the dialog made last by create(), trimmed; "" before create() or
         * when nothing was typed.
         */
        public String getContent() {
            if (contentEt == null) {
                return "";
            }
            // Only trimmed, not parsed: " 12.5 " gives "12.5", and turning it into a number is
            // left to the caller.
            return contentEt.getText().toString().trim();
        }

        public DiscountDialog create() {
            // A new dialog on every call; the views of an earlier dialog are not reused.
            final DiscountDialog dialog = new DiscountDialog(context, R.style.DialogTheme);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_discount, null);
            dialog.setContentView(layout);
            dialog.getWindow().setLayout(Utils.getScreenW(context) - 60, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titleTv = (TextView) layout.findViewById(R.id.discount_dialog_title);
            contentEt = (EditText) layout.findViewById(R.id.discount_dialog_content);
            TextView positiveTv = (TextView) layout.findViewById(R.id.discount_dialog_positive);
            TextView negativeTv = (TextView) layout.findViewById(R.id.discount_dialog_negative);

            titleTv.setText(title == null ? "" : title);
            // Numeric keyboard with a decimal point, so amounts like 12.5 can be typed.
            contentEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            // A button without a label is hidden.
            if (Utils.isEmpty(positiveButtonText)) {
                positiveTv.setVisibility(View.GONE);
            } else {
                positiveTv.setText(positiveButtonText);
                positiveTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is looked up when the button is tapped, not when create()
                        // ran, and it owns dismissing; without a listener the tap only dismisses.
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            if (Utils.isEmpty(negativeButtonText)) {
                negativeTv.setVisibility(View.GONE);
            } else {
                negativeTv.setText(negativeButtonText);
                negativeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same tap rule as the positive button, with BUTTON_NEGATIVE as the second
                        // argument.
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
