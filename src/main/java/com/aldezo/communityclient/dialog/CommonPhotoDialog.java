/*
 * Lets callers give the camera row and the album row of PhotoDialog each a label together with its
 * click listener. The chained setters store the label and pass the listener to PhotoDialog's own
 * one-argument setter. onCreate then writes the stored labels into mCameraTv and mAlbumTv once the
 * parent's onCreate has run.
 */
package com.aldezo.communityclient.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The photo dialog with the caller's labels on its camera and album rows. The labels are shown in
 * onCreate, so the setters must be called before the first show().
 */
public class CommonPhotoDialog extends PhotoDialog {

    String camera, album;

    public CommonPhotoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing label leaves the row empty but still clickable.
        mCameraTv.setText(camera == null ? "" : camera);
        mAlbumTv.setText(album == null ? "" : album);
    }

    public CommonPhotoDialog setCameraButton(CharSequence sequence, View.OnClickListener listener) {
        // Calls PhotoDialog's one-argument overload, which takes only the listener.
        setCameraButton(listener);
        // String concatenation turns a null label into the text "null", not an empty string.
        this.camera = "" + sequence;
        return this;
    }

    public CommonPhotoDialog setAlbumButton(CharSequence sequence, View.OnClickListener listener) {
        setAlbumButton(listener);
        this.album = "" + sequence;
        return this;
    }
}
