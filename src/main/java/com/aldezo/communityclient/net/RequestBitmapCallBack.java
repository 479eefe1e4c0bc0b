/*
 * Receives the outcome of a bitmap request; ImpJHHttp.postBitmap calls only onSuccess and
 * onFailure here.
 */
package com.aldezo.communityclient.net;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * 图片请求回调
 */

public interface RequestBitmapCallBack {
    void onStart();

    void onSuccess(@NonNull String requestFlag, @NonNull Bitmap response);

    void onFailure(@NonNull String requestFlag, @NonNull Exception t);

    void onFinish();

}
