/*
 * Dialog that lets the user pick one of two call targets and reports the pick through
 * OnChosePhoneDialogMenuListener. onCreate wires plain click listeners on the two row layouts and
 * on the cancel text: each row calls its callback if a listener is set and then dismisses, and
 * cancel only dismisses. The listener field is read at click time, so it can be set before or
 * after the dialog is shown.
 */
package com.aldezo.communityclient.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aldezo.communityclient.R;

/**
 * 主要作用：选择联系类型
 */

public class ChosePhoneDialog extends Dialog {
    /**
     * onCreate looks up only the two row layouts and the cancel text; the two text fields inside
     * the rows are assigned only by the binding class.
     */
    @BindView(R.id.tv_chose_phone_dialog_biz)
    TextView mTvChosePhoneDialogBiz;
    @BindView(R.id.rl_chose_phone_dialog_biz)
    RelativeLayout mRlChosePhoneDialogBiz;
    @BindView(R.id.tv_chose_phone_dialog_staff)
    TextView mTvChosePhoneDialogStaff;
    @BindView(R.id.rl_chose_phone_dialog_staff)
    RelativeLayout mRlChosePhoneDialogStaff;
    @BindView(R.id.tv_chose_phone_dialog_cancel)
    TextView mTvChosePhoneDialogCancel;
    private OnChosePhoneDialogMenuListener mOnChosePhoneDialogMenuListener;

    /**
     * Uses MyDialogTheme; the second constructor lets a caller choose another style.
     */
    public ChosePhoneDialog(@NonNull Context context) {
        this(context, R.style.MyDialogTheme);
    }

    public ChosePhoneDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_phone_dialog);
        mRlChosePhoneDialogBiz = (RelativeLayout) findViewById(R.id.rl_chose_phone_dialog_biz);
        mRlChosePhoneDialogStaff = (RelativeLayout) findViewById(R.id.rl_chose_phone_dialog_staff);
        mTvChosePhoneDialogCancel = (TextView) findViewById(R.id.tv_chose_phone_dialog_cancel);
        // Callback first and then dismiss, so the listener runs while the dialog is still showing;
        // with no listener set the row still closes the dialog.
        mRlChosePhoneDialogBiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnChosePhoneDialogMenuListener != null) {
                    mOnChosePhoneDialogMenuListener.callBiz();
                }
                dismiss();
            }
        });

        // Same order as the first row, calling callStaff instead of callBiz.
        mRlChosePhoneDialogStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnChosePhoneDialogMenuListener != null) {
                    mOnChosePhoneDialogMenuListener.callStaff();
                }
                dismiss();
            }
        });
        mTvChosePhoneDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setOnChosePhoneDialogMenu(OnChosePhoneDialogMenuListener onChosePhoneDialogMenuListener) {
        this.mOnChosePhoneDialogMenuListener = onChosePhoneDialogMenuListener;
    }

    @OnClick({R.id.tv_chose_phone_dialog_biz, R.id.rl_chose_phone_dialog_biz, R.id.tv_chose_phone_dialog_staff, R.id.rl_chose_phone_dialog_staff, R.id.tv_chose_phone_dialog_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_chose_phone_dialog_biz:
                break;
            case R.id.rl_chose_phone_dialog_biz:
                break;
            case R.id.tv_chose_phone_dialog_staff:
                break;
            case R.id.rl_chose_phone_dialog_staff:
                break;
            case R.id.tv_chose_phone_dialog_cancel:
                break;
        }
    }

    /**
     * One callback per row; neither runs on cancel or when the dialog is dismissed any other way.
     */
    public interface OnChosePhoneDialogMenuListener {
        void callBiz();

        void callStaff();
    }
}
