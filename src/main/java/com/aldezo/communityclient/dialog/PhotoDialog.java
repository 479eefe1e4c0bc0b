/*
 * Offers three choices, camera, album and cancel. A tap is forwarded to whichever click listener
 * the caller registered for that choice, and then the dialog closes. The setters return the dialog
 * so calls can be chained. They may be used before or after show, because the listeners are read
 * at click time.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * 选择照片相关的dialog
 */
public class PhotoDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Each listener may stay null; tapping a choice with no listener still dismisses the dialog.
     */
    private View.OnClickListener albumListener, cancleListener, cameraListener;
    TextView mCameraTv;
    TextView mAlbumTv;
    TextView mCancleTv;

    public PhotoDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_photo);

        initView();
    }

    private void initView() {

        mCameraTv = (TextView) findViewById(R.id.photo_camera);
        mAlbumTv = (TextView) findViewById(R.id.photo_album);
        mCancleTv = (TextView) findViewById(R.id.photo_cancle);

        mCameraTv.setOnClickListener(this);
        mAlbumTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_camera:
                if (cameraListener != null) {
                    // The caller's listener runs before dismiss and receives the tapped view.
                    cameraListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.photo_album:
                if (albumListener != null) {
                    albumListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.photo_cancle:
                if (cancleListener != null) {
                    cancleListener.onClick(v);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Any touch not consumed by the three options, such as a tap on empty space in the layout,
     * closes the dialog before the default handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }


    /*
    * 便于外部实现
    * */
    public PhotoDialog setCameraButton(View.OnClickListener listener) {
        this.cameraListener = listener;
        return this;
    }


    public PhotoDialog setAlbumButton(View.OnClickListener listener) {
        this.albumListener = listener;
        return this;
    }


    public PhotoDialog setCancleButton(View.OnClickListener listener) {
        this.cancleListener = listener;
        return this;
    }


}
