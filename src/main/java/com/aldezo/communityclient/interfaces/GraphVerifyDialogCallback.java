/*
 * Receives the results of a picture verification step: the image, whether one is needed, or an
 * error message; CheckSmsCodeModel drives all three.
 */
package com.aldezo.communityclient.interfaces;

import android.graphics.Bitmap;

public interface GraphVerifyDialogCallback {
    void setGraphVerifyImage(Bitmap bitmap);
    void needGraphVerify(boolean hasNeedGraphVerify);
    void setUnknownMessage(String errMessage);
}
