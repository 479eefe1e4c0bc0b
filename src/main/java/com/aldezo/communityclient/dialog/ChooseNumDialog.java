/*
 * Offers party sizes on a WheelView in a dialog anchored to the bottom of the screen, and passes
 * the chosen size to the listener on confirm. The constructor builds the string list from 1 to
 * MAX_NUMBER once. initView binds that list to a new wheel whose listener keeps selectNumber in
 * step with the highlighted entry. setwheelViewnumber resets both before the dialog is reused. The
 * cancel button closes the dialog without calling the listener.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择人数对话框 (table booking and queue numbers): a wheel of party sizes "1" to "20" at the
 * bottom of the screen. The chosen size goes to the listener as the plain number string.
 */
public class ChooseNumDialog extends Dialog implements View.OnClickListener {

    /** The largest party size the wheel offers. */
    private static final int MAX_NUMBER = 20;

    WheelView mNumberWv;
    TextView mCancleBtn, mSureBtn;
    List<String> numberList = new ArrayList<>();
    /** The size shown under the wheel's highlight; the first entry until the wheel is turned. */
    String selectNumber;
    Context context;
    OnSelecteNumDialogListener selecteNumDialogListener;

    public interface OnSelecteNumDialogListener {
        public void selecteNum(String selectNumber);
    }

    public ChooseNumDialog(Context context, OnSelecteNumDialogListener selecteNumDialogListener) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.selecteNumDialogListener = selecteNumDialogListener;
        for (int i = 1; i <= MAX_NUMBER; i++) {
            // The wheel receives these strings, and the listener later receives one of them
            // unchanged; with MAX_NUMBER at 20 they run from 1 to 20.
            numberList.add(String.valueOf(i));
        }
        // Set here so that confirming before the wheel is ever turned sends 1.
        selectNumber = numberList.get(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sets the content view itself, which is why onCreate does not set it before
        // adjusting the window.
        initView();
        // The dialog sits at the bottom and spans the screen width, like the date dialog.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_animstyle);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Puts a fresh wheel of sizes in place, so every call starts again at the first entry.
     */
    private void initView() {
        setContentView(R.layout.dialog_choose_num);
        mNumberWv = (WheelView) findViewById(R.id.number_wv);
        mCancleBtn = (TextView) findViewById(R.id.cancle_btn);
        mSureBtn = (TextView) findViewById(R.id.sure_btn);
        mNumberWv.setOffset(1);
        mNumberWv.setItems(numberList);
        mNumberWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int id, String item) {
                // Only turning the wheel updates the choice; item is the entry's text, for example
                // 4.
                selectNumber = item;
            }
        });
        mCancleBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
    }

    /**
     * Resets the wheel to the first size; the callers run it before each show(). Before the first
     * show the views do not exist yet, and onCreate builds them at the first entry.
     */
    public void setwheelViewnumber() {
        selectNumber = numberList.get(0);
        // mNumberWv stays null until onCreate has run once, so this check tells a reused dialog
        // apart from one that has never been shown.
        if (mNumberWv != null) {
            initView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_btn:
                dismiss();
                break;
            case R.id.sure_btn:
                if (selecteNumDialogListener != null) {
                    // selectNumber is never null here, because both the constructor and the reset
                    // set it from the list.
                    selecteNumDialogListener.selecteNum(selectNumber);
                }
                dismiss();
                break;
        }
    }
}
