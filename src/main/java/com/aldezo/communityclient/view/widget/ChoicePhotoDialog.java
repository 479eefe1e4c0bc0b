/*
 * Bottom-anchored, full-width dialog offering camera, photo album and cancel, and reporting the
 * choice through an optional ChoiceMenuListener. Taps outside the dialog do not close it, so it
 * leaves through one of its three buttons or through the back key, which Dialog treats as cancel
 * by default.
 */
package com.aldezo.communityclient.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldezo.communityclient.R;

import java.util.Objects;

/**
 * 拍照与相册选照片
 */
public class ChoicePhotoDialog extends Dialog implements View.OnClickListener {
    private TextView tvCamera;
    private TextView tvTakePhoto;
    private TextView tvCancel;
    private ChoiceMenuListener mListener;

    /**
     * Returns this so it can be chained after the constructor, e.g. new
     * ChoicePhotoDialog(ctx).setChoiceMenuListener(l).show().
     */
    public ChoicePhotoDialog setChoiceMenuListener(ChoiceMenuListener listener) {
        mListener = listener;
        return this;
    }

    public ChoicePhotoDialog(Context context) {
        this(context, R.style.GraphVerifyDialogTheme);
    }

    /**
     * Private, so every instance gets the GraphVerifyDialogTheme style passed by the public
     * constructor.
     */
    private ChoicePhotoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_choice_photo);
        tvCamera = findViewById(R.id.tv_camera);
        tvTakePhoto = findViewById(R.id.tv_take_photo);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCamera.setOnClickListener(this);
        tvTakePhoto.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = Objects.requireNonNull(getWindow()).getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

    }

    @Override
    public void onClick(View v) {

        // Each choice notifies the listener if one is set and then dismisses, so the listener runs
        // while the dialog is still showing; cancel only dismisses.
        switch (v.getId()) {
            case R.id.tv_camera:
                if (mListener != null) mListener.getFromCamera();
                dismiss();
                break;
            case R.id.tv_take_photo:
                if (mListener != null) mListener.getFromPhotoAlbum();
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }

    }

    public interface ChoiceMenuListener {
        void getFromCamera();

        void getFromPhotoAlbum();
    }
}
