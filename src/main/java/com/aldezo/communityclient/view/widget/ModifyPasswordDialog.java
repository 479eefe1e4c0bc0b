/*
 * Shows a full-width menu at the bottom of the screen with use-password, forget-password and
 * cancel options. The views and window attributes are set up in onCreate, which runs when the
 * dialog is first shown, so the text views are null before that. Each option dismisses the dialog.
 * The two password options first notify the ChoiceMenuListener if one is set.
 */
package com.aldezo.communityclient.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldezo.communityclient.R;

import java.util.Objects;

public class ModifyPasswordDialog extends Dialog implements View.OnClickListener {
    private TextView tvUsePassword;
    private TextView tvForgetPassword;
    private TextView tvCancel;
    private ChoiceMenuListener mListener;

    public ModifyPasswordDialog(Context context) {
        this(context, R.style.GraphVerifyDialogTheme);
    }

    /**
     * This constructor is private, so callers can only get the GraphVerifyDialogTheme style
     * through the public constructor.
     */
    private ModifyPasswordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_password);
        tvUsePassword = findViewById(R.id.tv_use_password);
        tvForgetPassword = findViewById(R.id.tv_forget_password);
        tvCancel = findViewById(R.id.tv_cancel);
        tvUsePassword.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        //点击外部无法消失
        setCanceledOnTouchOutside(false);
        // requireNonNull throws NullPointerException if the dialog has no window; the width and
        // gravity settings stretch the dialog across the bottom of the screen.
        WindowManager.LayoutParams params = Objects.requireNonNull(getWindow()).getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

    }

    /**
     * Returns this for chaining; the listener can be set before or after show, because it is read
     * only when a click happens.
     */
    public ModifyPasswordDialog setChoiceMenuListener(ChoiceMenuListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_use_password:
                // The listener runs before dismiss, so it sees the dialog while it is still
                // showing.
                if (mListener != null) {
                    mListener.onUsePassword();
                }
                dismiss();
                break;
            case R.id.tv_forget_password:
                if (mListener != null) {
                    mListener.onForgetPassword();
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public interface ChoiceMenuListener {

        void onUsePassword();
        void onForgetPassword();

    }

}
