/*
 * Network facade the models reach through JHHttpFactory: call init once with a Context, then post
 * form requests, bitmap requests or file uploads, each answering through a callback, with tag
 * grouping requests for cancelRequest.
 */
package com.aldezo.communityclient.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * 网络请求框架简单封装，目前其具体实现为OkGo
 */
public interface JHHttp {

    void init(Context context);

    void post(@NonNull String url, @Nullable Object tag, @NonNull String params, @NonNull
            RequestCallBack callBack);

    void postBitmap(String url, @Nullable Object tag, @NonNull String params, @NonNull RequestBitmapCallBack callBack);

    void postFile(String url, @Nullable Object tag, @NonNull String fieldName, @NonNull File
            file, @NonNull RequestCallBack callback);

    void cancelRequest(Object tag);

}
