/*
 * Only the ApiResponse success and the failure callbacks must be written; the MapResponse,
 * PointResponse and WechatRepo overloads do nothing by default, so a caller of postMap or
 * postPoint has to override the matching one or its reply is dropped.
 */
package com.aldezo.communityclient.utils;

import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.WechatRepo;

/**
 * Receives the outcome of an HttpUtil call on the main thread: the parsed reply, in the type
 * of the call (post: ApiResponse, postMap: MapResponse, postPoint: PointResponse, the WeChat
 * calls: WechatRepo), or a transport failure with its message and code (1001 server busy,
 * 1003 no network, 1004 server error). The first argument is always the call's API name.
 */
public interface HttpOperation {

    void onSuccesOperation(String url, ApiResponse response);

    default void onSuccesOperation(String url, MapResponse response) {
    }

    default void onSuccesOperation(String url, PointResponse response) {
    }

    default void onSuccesOperation(String url, WechatRepo response) {
    }

    void onFailureOperation(String url, String message, int code);
}
