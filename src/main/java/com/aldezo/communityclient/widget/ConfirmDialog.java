/*
 * Modal confirm dialog with a message and cancel and confirm buttons, built from a layout in the
 * constructor and set up through chained setters that each return the dialog. Button clicks go to
 * a ConfirmMenuListener together with the dialog itself; the dialog never dismisses itself, so the
 * listener decides when it closes.
 */
package com.aldezo.communityclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldezo.communityclient.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView cancelBtn;
    private TextView sureBtn;
    private TextView content;
    private ConfirmMenuListener mListener;

    public ConfirmDialog(Context context) {
        super(context,R.style.CustomDialog);
        // Not cancelable, so neither the back key nor a touch outside closes it; it closes only
        // when code calls dismiss.
        setCancelable(false);
        setCustomDialog();
    }

    private ConfirmDialog setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm, null);
        cancelBtn = mView.findViewById(R.id.dialog_confirm_cancel);
        sureBtn = mView.findViewById(R.id.dialog_confirm_sure);
        content = mView.findViewById(R.id.dialog_confirm_title);
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        super.setContentView(mView);
        return this;
    }

    /**
     * 设置弹出框文本内容
     */
    public ConfirmDialog setContent(String Str) {

        content.setText(Str);

        return this;
    }

    /**
     * 隐藏取消按钮
     */
    public ConfirmDialog setCancelBtnGone(boolean b) {
        // Passing false leaves the button as it is; nothing here makes a hidden button visible
        // again.
        if (b) {
            cancelBtn.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 隐藏确定按钮
     */
    public ConfirmDialog setSureBtnGone(boolean b) {
        if (b) {
            sureBtn.setVisibility(View.GONE);
        }
        return this;
    }

    public ConfirmDialog setMenuListener(ConfirmMenuListener mListener) {
        this.mListener = mListener;

        return this;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_confirm_cancel:
                // Without a listener, clicks do nothing and the dialog stays open.
                if (mListener != null) {
                    mListener.onCancel(this);
                }
                break;
            case R.id.dialog_confirm_sure:
                if (mListener != null) {
                    mListener.onSure(this);
                }
                break;
        }
    }

    public interface ConfirmMenuListener {
        void onCancel(ConfirmDialog confirmDialog);

        void onSure(ConfirmDialog confirmDialog);
    }
}
