/*
 * Generic callback that models use to return either the whole BaseResponse or only a failure
 * message.
 */
package com.aldezo.communityclient.interfaces;

import com.aldezo.communityclient.net.BaseResponse;

public interface ModelDataCallBack<T> {
    /**
     * 请求成功
     * @param data
     */
    void requestSuccess( BaseResponse<T> data);

    /**
     * 请求失败
     * @param errMessage
     */
    void requestFailure(String errMessage);
}
