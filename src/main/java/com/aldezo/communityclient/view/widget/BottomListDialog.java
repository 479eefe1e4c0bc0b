/*
 * Bottom-anchored, full-width dialog that lists complaint entries in a RecyclerView with a cancel
 * button beneath. Callers must call setTitleData before the dialog is first shown, because
 * onCreate attaches the adapter that method creates and registers the row-click handler on it.
 * They must also set a BottomListDialogListener before any row is tapped, because each tap is
 * forwarded to it without a null check. Tapping outside the dialog or the cancel button dismisses
 * it.
 */
package com.aldezo.communityclient.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.interfaces.OnRecyclerViewItemClickListener;
import com.aldezo.communityclient.pojo.WaimaiOrderDetailBean;
import com.aldezo.communityclient.view.adapter.BottomListDialogRvAdapter;

import java.util.List;
import java.util.Objects;

/**
 * 主要作用：底部列表对话框Dialog
 */
public class BottomListDialog extends Dialog {
    /**
     * onCreate assigns both annotated fields itself with findViewById.
     */
    @BindView(R.id.rv_bottom_list_dialog)
    RecyclerView mRvBottomListDialog;
    @BindView(R.id.tv_bottom_list_dialog_cancle)
    TextView mTvBottomListDialogCancle;
    /**
     * The constructor's context, used for both the layout manager and the adapter.
     */
    private Context mContext;
    private BottomListDialogRvAdapter mBottomListDialogRvAdapter;
    private LinearLayoutManager mLayoutManager;
    private BottomListDialogListener mBottomListDialogListener;

    public BottomListDialog(@NonNull Context context) {
        super(context, R.style.GraphVerifyDialogTheme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_list_dialog);
        setCanceledOnTouchOutside(true);
        // Window attributes are changed after setContentView so the dialog spans the screen width
        // and sits at the bottom; requireNonNull fails at once if the dialog has no window.
        WindowManager.LayoutParams lp = Objects.requireNonNull(getWindow()).getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.AnimBottom);

        mRvBottomListDialog = (RecyclerView) findViewById(R.id.rv_bottom_list_dialog);
        mTvBottomListDialogCancle = (TextView) findViewById(R.id.tv_bottom_list_dialog_cancle);
        mLayoutManager = new LinearLayoutManager(mContext);
        // Attaches whichever adapter setTitleData created most recently.
        mRvBottomListDialog.setAdapter(mBottomListDialogRvAdapter);
        mRvBottomListDialog.setLayoutManager(mLayoutManager);

        // Row clicks are relayed with the row's view and the position the adapter reports.
        mBottomListDialogRvAdapter.setOnBottomListDialogItemClick(new OnRecyclerViewItemClickListener() {
            @Override
            public void setOnRecyclerViewItemClickListener(View v, int postion) {
                mBottomListDialogListener.setBottomListDialogListener(v, postion);
            }
        });
        mTvBottomListDialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each call builds a new adapter; a call after onCreate has run only replaces the field, not
     * the adapter already attached to the RecyclerView.
     */
    public void setTitleData(List<WaimaiOrderDetailBean.ComplaintBean> list) {
        mBottomListDialogRvAdapter = new BottomListDialogRvAdapter(mContext);
        mBottomListDialogRvAdapter.setData(list);
        mBottomListDialogRvAdapter.notifyDataSetChanged();
    }

    public void setOnBottomListDialogListener(BottomListDialogListener bottomListDialogListener){
       this.mBottomListDialogListener=bottomListDialogListener;
    }

    /**
     * Callback for a tapped row, receiving the row's view and its position.
     */
    public interface BottomListDialogListener {
        void setBottomListDialogListener(View v, int position);
    }
}
