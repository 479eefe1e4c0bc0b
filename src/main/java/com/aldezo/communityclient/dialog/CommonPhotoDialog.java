package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * Bottom choice dialog offering camera, album and cancel. Labels and listeners are read in
 * onCreate, so the setters must be called before the first show().
 */
public class CommonPhotoDialog extends Dialog implements View.OnClickListener {

    private Context context;
    String camera, album;
    private View.OnClickListener cameraListener, albumListener, cancleListener;
    TextView mCameraTv, mAlbumTv, mCancleTv;


    public CommonPhotoDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xiaoqu_issue);
        initView();
    }

    private void initView() {
        mCameraTv = (TextView) findViewById(R.id.photo_camera);
        mAlbumTv = (TextView) findViewById(R.id.photo_album);
        mCancleTv = (TextView) findViewById(R.id.photo_cancle);
        // These registrations are replaced below for camera and album, so those two never reach
        // onClick(View); only cancel is routed through this class's handler.
        mCameraTv.setOnClickListener(this);
        mAlbumTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);

        // A missing label leaves the row empty but still clickable.
        mCameraTv.setText(camera == null ? "" : camera);
        mCameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != cameraListener) {
                    cameraListener.onClick(v);
                }
                dismiss();
            }
        });
        mAlbumTv.setText(album == null ? "" : album);
        mAlbumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != albumListener) {
                    albumListener.onClick(v);
                }
                dismiss();
            }
        });
    }


    /**
     * Any touch event that reaches the dialog itself, including outside the content, closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }

    public CommonPhotoDialog setCameraButton(CharSequence sequence,
                                             View.OnClickListener listener) {
        this.cameraListener = listener;
        // String concatenation turns a null label into the text "null", not an empty string.
        this.camera = "" + sequence;
        return this;
    }

    public CommonPhotoDialog setAlbumButton(CharSequence sequence,
                                            View.OnClickListener listener) {
        this.albumListener = listener;
        this.album = "" + sequence;

        return this;
    }

    public CommonPhotoDialog setCancleButton(View.OnClickListener listener) {
        this.cancleListener = listener;
        return this;
    }

    /**
     * Dispatch for the three rows. Each one calls its optional listener first and then always
     * dismisses.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.photo_camera:
                if (null != cameraListener) {
                    cameraListener.onClick(v);
                }
                dismiss();
                break;


            case R.id.photo_album:
                if (null != albumListener) {
                    albumListener.onClick(v);
                }
                dismiss();
                break;


            case R.id.photo_cancle:
                if (null != cancleListener) {
                    cancleListener.onClick(v);
                }
                dismiss();
                break;

            default:
                break;
        }
    }
}
