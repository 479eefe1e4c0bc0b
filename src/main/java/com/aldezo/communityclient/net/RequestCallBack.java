/*
 * Callback for text requests: onStart, then onConvert turns the body into T, then onSuccess or
 * onFailure, then onFinish.
 */
package com.aldezo.communityclient.net;

import android.support.annotation.NonNull;

public interface RequestCallBack<T> {
    void onStart();

    T onConvert(@NonNull String data);

    void onSuccess(@NonNull String requestFlag, @NonNull T response);

    void onFailure(@NonNull String requestFlag, @NonNull Exception t);

    void onFinish();

}
