/*
 * Shows a cancel-reason picker in a dialog. The type decides the title and the five reasons. A tap
 * stores the chosen position in ReasonAdapter's selete_postion field, and the confirm button hands
 * that reason's text to the listener. The reasons are filled in onCreate, so the type must be
 * given to the constructor and cannot be changed later. The cancel button just closes the dialog
 * without calling the listener.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.ReasonAdapter;
import com.aldezo.communityclient.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消原因对话框 for a table booking ("dingzuo") or a queue number ("paidui"): the user picks one
 * reason from a fixed list, and 确定 hands its text to the listener. Any other type gets the
 * booking reasons.
 */
public class CancleDialog extends Dialog implements View.OnClickListener {

    TextView mTitleTv, mCancleBtn, mSureBtn;
    ListView mReasonLv;
    ReasonAdapter reasonAdapter;
    /**
     * Filled once by initView, in the same order as the adapter rows, so a selected position
     * indexes straight into it.
     */
    List<String> reasonList = new ArrayList<>();
    String type;
    Context context;
    OnCancleDialogListener cancleDialogListener;

    public interface OnCancleDialogListener {
        public void cancle(String reason);
    }

    public CancleDialog(Context context, String type, OnCancleDialogListener cancleDialogListener) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.type = type;
        this.cancleDialogListener = cancleDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancle);
        initView();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.cancle_title);
        mReasonLv = (ListView) findViewById(R.id.reason_lv);
        mCancleBtn = (TextView) findViewById(R.id.cancle_btn);
        mSureBtn = (TextView) findViewById(R.id.sure_btn);

        // Putting the constant first means a null type falls into the booking branch instead of
        // throwing.
        if ("paidui".equals(type)) {
            mTitleTv.setText("请选择取消排队的原因");
            reasonList.add("排队的人太多了");
            reasonList.add("等待时间太长");
            reasonList.add("计划有变，不去了");
            reasonList.add("取错号了，重新取号");
            reasonList.add("其他原因");
        } else {
            mTitleTv.setText("请选择取消订座的原因");
            reasonList.add("计划有变，不去了");
            reasonList.add("订错了，重新预订");
            reasonList.add("商家确认时间太长");
            reasonList.add("商家联系我取消");
            reasonList.add("其他原因");
        }
        reasonAdapter = new ReasonAdapter(context);
        reasonAdapter.setItems(reasonList);
        mReasonLv.setAdapter(reasonAdapter);
        mReasonLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writing the field and then calling notifyDataSetChanged makes the adapter redraw
                // every row with the new choice. A later tap on another row moves the choice
                // there.
                reasonAdapter.selete_postion = position;
                reasonAdapter.notifyDataSetChanged();
            }
        });
        mCancleBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_btn:
                dismiss();
                break;
            case R.id.sure_btn:
                // Nothing is sent until a reason is highlighted.
                if (reasonAdapter.selete_postion < 0) {
                    // A negative selete_postion means no row has been tapped yet, so the dialog
                    // stays open for the user to pick one.
                    ToastUtil.show(context, "请选择取消原因");
                } else {
                    if (cancleDialogListener != null) {
                        // The listener receives the reason's text, not its position. For example,
                        // tapping the fourth row of the queue list sends 取错号了，重新取号. The dialog
                        // closes only after the listener returns.
                        cancleDialogListener.cancle(reasonList.get(reasonAdapter.selete_postion));
                    }
                    dismiss();
                }
                break;
        }
    }
}
