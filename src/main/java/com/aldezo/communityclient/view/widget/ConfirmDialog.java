/*
 * Non-cancelable two-button dialog that shows a tip text and passes itself to a ConfirmListener
 * when either button is tapped. It never dismisses itself: the listener decides, through the
 * Dialog argument, whether and when to close it.
 */
package com.aldezo.communityclient.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldezo.communityclient.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancel;

    private TextView tvDefine;

    private TextView tvTips;

    private ConfirmListener mListener;

    public ConfirmDialog setListener(ConfirmListener listener) {
        this.mListener = listener;
        return this;
    }

    public ConfirmDialog(@NonNull Context context) {
        this(context, R.style.MyDialogTheme);
    }

    /**
     * Views are inflated and wired in the constructor rather than in onCreate, so setTips works
     * right after construction, before show. setCancelable(false) blocks the back key and outside
     * taps, leaving the buttons, through the listener, as the only way for the user to close it.
     */
    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        View inflate = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
        setCancelable(false);
        tvTips = inflate.findViewById(R.id.tv_tips);
        tvCancel = inflate.findViewById(R.id.tv_cancel);
        tvDefine = inflate.findViewById(R.id.tv_define);
        tvCancel.setOnClickListener(this);
        tvDefine.setOnClickListener(this);
        setContentView(inflate);
    }

    /**
     * Returns this for chaining, e.g. new ConfirmDialog(ctx).setTips(text).setListener(l).show().
     */
    public ConfirmDialog setTips(String tips){
        tvTips.setText(tips);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses; with no listener set, taps have no effect.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (mListener != null)
                    mListener.cancel(ConfirmDialog.this);
                break;
            case R.id.tv_define:
                if (mListener != null)
                    mListener.define(ConfirmDialog.this);
                break;
        }
    }

    public interface ConfirmListener {
        void cancel(Dialog dialog);

        void define(Dialog dialog);
    }
}
