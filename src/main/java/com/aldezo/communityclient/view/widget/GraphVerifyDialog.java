/*
 * Shows a dialog with an image code, an input box, and cancel and commit buttons, inflated from
 * graph_verfiy_dialog in the constructor. Clicks go to a GraphVerifyListener: tapping the image
 * asks for a refresh, while cancel and commit pass the dialog itself, and commit also passes the
 * typed text. The dialog does not close itself on these clicks, so the listener decides when to
 * call dismiss. Dismissing clears the input box.
 */
package com.aldezo.communityclient.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;

public class GraphVerifyDialog extends Dialog implements View.OnClickListener {
    private ImageView ivImageCode;
    private EditText etInputBox;
    private TextView tvCancel;
    private TextView tvCommit;
    private GraphVerifyListener mListener;
    public GraphVerifyDialog(@NonNull Context context) {
        this(context, R.style.GraphVerifyDialogTheme);
    }

    public GraphVerifyDialog(@NonNull Context context, int themeResId) {
        super(context,themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.graph_verfiy_dialog, null);
        ivImageCode = view.findViewById(R.id.iv_image_code);
        etInputBox = view.findViewById(R.id.et_input_box);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvCommit = view.findViewById(R.id.tv_commit);
        ivImageCode.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        setContentView(view);
    }

    public void setListener(GraphVerifyListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns this so a caller can chain calls, for example setGraphVerifyCode(bitmap).show().
     */
    public GraphVerifyDialog setGraphVerifyCode(Bitmap bitmap) {
        ivImageCode.setImageBitmap(bitmap);
        return this;
    }


    @Override
    public void onClick(View view) {
        // When no listener is set, every click is ignored and the dialog stays open.
        switch (view.getId()) {
            case R.id.iv_image_code: //刷新
                if (mListener != null) {
                    mListener.refreshImage();
                }
                break;
            case R.id.tv_cancel: //取消
                if (mListener != null) {
                    mListener.cancel(GraphVerifyDialog.this);
                }
                break;
            case R.id.tv_commit: //提交
                if (mListener != null) {
                    // The text is passed exactly as typed, without trimming, and may be empty.
                    String code = etInputBox.getText().toString();
                    mListener.commit(GraphVerifyDialog.this, code);
                }
                break;
        }
    }



    public interface GraphVerifyListener {
        void refreshImage();
        void cancel(GraphVerifyDialog dialog);
        void commit(GraphVerifyDialog dialog, String code);
    }

    @Override
    public void dismiss() {
        // Clearing the box before closing means the next show starts empty, whatever caused the
        // dismissal.
        etInputBox.getText().clear();
        super.dismiss();
    }
}
