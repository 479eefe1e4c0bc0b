/*
 * Receives a photo click with the view, the position and a showCamera flag.
 */
package com.aldezo.communityclient.interfaces;

import android.view.View;

public interface OnPhotoClickListener {
    void onClick(View v, int position, boolean showCamera);

}
